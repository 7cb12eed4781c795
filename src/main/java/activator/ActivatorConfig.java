/*
 * Holds the activation client's settings and state in one static instance that the static helpers
 * dereference. isActivated and isEnabled are the only helpers that tolerate a null instance.
 * Persistent state lives in a PreferenceStore under string keys: activated, uniqueid,
 * activation_key and installation_UUID. Each Request subclass makes one server call on its own
 * thread through ask, which posts form fields to serverUrl plus an action path and retries on I/O
 * errors. complete sets handled and runs onFinish; prepare resets both.
 */
package activator;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import license.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The activation client: its settings (set by LicenseThread), its obfuscated store, and the
 * threads that ask the activation server. A thread sets done last.
 */
public final class ActivatorConfig {
    /**
     * Shared by every static method; any helper other than isActivated and isEnabled throws
     * NullPointerException while this is unset.
     */
    public static ActivatorConfig instance;
    /** Salt of the activator store's key. */
    public static final byte[] SALT = {
            57, -112, 13, 91, -64, 27, 4, 118, -85, 42, 101, -7, 66, -20, 33, 80, -121, 9, 74, -39
    };

    public Context context;
    public SharedPreferences prefs;
    public PreferenceStore store;
    public String serverUrl;
    public String appName;
    /**
     * Sent as the device field of every request.
     */
    public int deviceCode;
    /**
     * While true, isEnabled reports false, so needsActivation is false and refreshActivation does
     * nothing.
     */
    public boolean initializing;
    /**
     * Number of tries per request; zero or a negative value still gives one try.
     */
    public int retryCount;
    /** Seconds between tries while the server can't be reached. */
    public int retryDelay;
    /**
     * Both in milliseconds, handed unchanged to each HttpURLConnection, where 0 means no limit.
     */
    public int connectTimeout;
    public int readTimeout;
    /**
     * When true, each failed try is logged at debug level with its exception.
     */
    public boolean debug;
    /**
     * Volatile so a thread other than the one that called complete sees the flag.
     */
    public volatile boolean handled;
    /**
     * Run by complete on whichever thread calls it; prepare clears it, so it has to be set after
     * prepare.
     */
    public Runnable onFinish;
    public boolean demoMode;

    /** The device id activation was saved for, "" if none. */
    public static String getSavedId() {
        return instance.store.getString("uniqueid", "");
    }

    public static String getDeviceId() {
        // Reads the system android_id setting; a null result reaches the server as an empty field
        // through encode.
        return Settings.Secure.getString(instance.context.getContentResolver(), "android_id");
    }

    public static void setActivated(boolean activated) {
        // Kept as the text "true" or "false" so that isActivated can parse it back.
        instance.store.putString("activated", Boolean.toString(activated));
    }

    public static boolean isActivated() {
        // parseBoolean is true only for "true" in any case, so a missing or unreadable value
        // counts as not activated.
        return instance != null && Boolean.parseBoolean(instance.store.getString("activated", "false"));
    }

    public static boolean isEnabled() {
        // Needs init to be finished and a non-empty server URL.
        return instance != null && !instance.initializing && !TextUtils.isEmpty(instance.serverUrl);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The installation has its UUID. */
    public static boolean isRegistered() {
        return !instance.store.getString("installation_UUID", "").equals("");
    }

    public static String getActivationKey() {
        return instance.store.getString("activation_key", "");
    }

    public static boolean needsActivation() {
        return isEnabled();
    }

    /** A stored key is checked online until it has activated this device. */
    public static boolean needsOnlineCheck() {
        return !isActivated();
    }

    /** Asks the server about the stored key again; only an answer changes the state. */
    public static void refreshActivation() {
        // Runs only with a stored key, the client enabled and a connected network; otherwise the
        // stored state stays as it is.
        if (!getActivationKey().equals("") && isEnabled() && isNetworkAvailable()) {
            // run() is called directly, not start(), so the check with its retries and sleeps
            // blocks the caller and has finished when this returns.
            instance.new CheckThread().run();
        }
    }

    public static void prepare() {
        instance.handled = false;
        instance.onFinish = null;
    }

    public static void complete() {
        instance.handled = true;
        // Read into a local so that the null test and the call use the same runnable.
        Runnable finish = instance.onFinish;
        if (finish != null) {
            finish.run();
        }
    }

    /** Posts one request; the body of a 200 answer, null when refused, IOException without an answer. */
    static String ask(String action, String id, String value) throws IOException {
        ActivatorConfig cfg = instance;
        // Example: appName "A", deviceCode 3, id "a b" and a null value give
        // app=A&device=3&id=a+b&value=&uuid= followed by the encoded UUID, since URLEncoder turns
        // a space into a plus sign.
        String body = "app=" + encode(cfg.appName) + "&device=" + cfg.deviceCode + "&id=" + encode(id)
                + "&value=" + encode(value) + "&uuid=" + encode(cfg.store.getString("installation_UUID", ""));
        IOException failure = new IOException("no tries");
        // With retryCount 3 and retryDelay 5, a server that can't be reached costs three tries and
        // two 5-second waits, plus the timeouts.
        for (int attempt = 0; attempt < Math.max(1, cfg.retryCount); attempt++) {
            if (attempt > 0) {
                try {
                    // An interrupt during the wait stops retrying, and the last I/O error is
                    // thrown.
                    Thread.sleep(cfg.retryDelay * 1000L);
                } catch (InterruptedException e) {
                    break;
                }
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(cfg.serverUrl + "/" + action).openConnection();
                connection.setConnectTimeout(cfg.connectTimeout);
                connection.setReadTimeout(cfg.readTimeout);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // Any status other than 200 counts as a refusal: null is returned at once, with no
                // retry.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return null;
                }
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the stream; the test for more than 0 also
                    // stops on a zero-length read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        answer.write(buffer, 0, n);
                    }
                }
                // Trimmed so that an answer with a trailing newline still equals "1".
                return answer.toString("UTF-8").trim();
            } catch (IOException e) {
                failure = e;
                if (cfg.debug) {
                    Log.d("ActivatorConfig", action + " try " + attempt, e);
                }
            }
        }
        throw failure;
    }

    static String encode(String value) throws UnsupportedEncodingException {
        // null becomes an empty field instead of the text "null".
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** A server request about an id (and a device type) on its own thread; done is set last. */
    public abstract static class Request extends Thread {
        /**
         * A null id selects the key check in CheckThread.
         */
        final String id;
        final String type;
        /**
         * Volatile and set in finally after the result fields, so a thread polling from elsewhere
         * that sees done true also sees the results.
         */
        public volatile boolean done;

        Request(String id, String type) {
            this.id = id;
            this.type = type;
        }

        abstract void ask() throws IOException;

        /**
         * Final, so subclasses put their work in ask and can't skip setting done.
         */
        @Override
        public final void run() {
            try {
                // Network errors and runtime errors, such as a non-numeric OEM answer, are logged
                // and not rethrown; the result fields keep their defaults of false and 0.
                ask();
            } catch (IOException | RuntimeException e) {
                Log.w("ActivatorConfig", "activation server: " + e);
            } finally {
                done = true;
            }
        }
    }

    /** Without an id it checks the stored key (result); with one, that the id is known (success). */
    public final class CheckThread extends Request {
        public volatile boolean result;
        public volatile boolean success;

        /**
         * An inner class, so it is built as instance.new CheckThread(), and the store it writes is
         * that instance's.
         */
        public CheckThread() {
            super(null, null);
        }

        public CheckThread(String id) {
            super(id, null);
        }

        @Override
        void ask() throws IOException {
            if (id != null) {
                success = "1".equals(ActivatorConfig.ask("register", id, ""));
                return;
            }
            // The check sends this device's android_id as the id and the stored key as the value.
            String answer = ActivatorConfig.ask("check", getDeviceId(), getActivationKey());
            result = "1".equals(answer);
            // State is written only when the server answered; a refusal (null) leaves activated
            // and uniqueid as they were, while an answer such as "0" writes activated false.
            if (answer != null) {
                setActivated(result);
                // Records the device the activation belongs to, or clears it when the answer was
                // not "1".
                store.putString("uniqueid", result ? getDeviceId() : "");
            }
        }
    }

    public static final class InstallEventThread extends Request {
        public volatile boolean success;

        public InstallEventThread(String id, String type) {
            super(id, type);
        }

        @Override
        void ask() throws IOException {
            // True only when the server's trimmed answer is exactly "1".
            success = "1".equals(ActivatorConfig.ask("install", id, type));
        }
    }

    /** licenseCode stays 0 without an answer. */
    public static final class OemLicenseThread extends Request {
        public volatile int licenseCode;

        public OemLicenseThread(String id, String type) {
            super(id, type);
        }

        @Override
        void ask() throws IOException {
            String answer = ActivatorConfig.ask("oem", id, type);
            if (answer != null) {
                // A non-numeric answer throws NumberFormatException, which run catches, so
                // licenseCode stays 0.
                licenseCode = Integer.parseInt(answer);
            }
        }
    }
}
