/*
 * Runs the app's licensing and activation checks on a dedicated handler thread. When a MSG_RUN
 * message arrives, MessageCallback picks one of two paths. Custom devices send a one-time install
 * event and then validate the OEM build. Other devices either bind the Play billing service and
 * query existing purchases, or run the licensing check through LicenseChecker. Results go into the
 * shared SettingsStore (licensed flag, billing state, OEM code), and checkDone is raised when a
 * check reports. The constructor must run before any message is handled, because it configures the
 * shared ActivatorConfig instance that the later calls read.
 */
package app.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.vending.licensing.LicenseChecker;
import com.velderex.receiver.app.VeldeRexAppImpl;
import com.velderex.receiver.dock.R;

import activator.ActivatorConfig;

import billing.AcknowledgeParams;
import billing.AcknowledgeTask;
import billing.BillingClientBase;
import billing.BillingClientCore;
import billing.BillingEvents;
import billing.PlayServiceConnection;
import billing.SetupListener;
import billing.TimeoutTask;

import billinglog.BillingEvent;
import billinglog.BillingLog;

import callbacks.ListenerAdapter;

import codec.DecodeException;
import codec.TextCodec;

import device.OpenDeviceLimiter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import license.DataObfuscator;
import license.LicenseResultListener;
import license.PreferenceStore;
import license.ResponseValidator;

import listeners.EmptyListener;

import org.json.JSONArray;

import tasks.ResultCallback;

import app.common.Ordinals;

/**
 * HandlerThread whose work messages are handled by messageCallback; callers can watch checkDone to
 * learn that a check path has reported an outcome.
 */
public final class LicenseThread extends HandlerThread {

    /**
     * Receives the outcome of the check started in checkLicense, either directly or through the
     * queued ResponseValidator. Each outcome becomes the stored licensed flag, a toast and, when
     * the device is not activated, the activation screen.
     */
    public final class LicenseCallback implements LicenseResultListener {

        @Override
        public final void onLicensed() {
            // Set before anything else so every outcome, including the early returns below, marks
            // the check as finished.
            checkDone = true;
            settings.setLicensed(true);
        }

        @Override
        public final void onLicenseError(int iResult) {
            checkDone = true;

            // Error code 4 only marks the check done; the stored licensed flag and the UI are left
            // exactly as they were.
            if (iResult == 4) {
                return;
            }

            settings.setLicensed(false);
            Toast.makeText(app, R.string.license_invalid, Toast.LENGTH_LONG).show();

            // The activation screen is only requested when settings report no activation;
            // showActivation repeats this test but also forces the screen for flavor three.
            if (!settings.isActivated()) {
                showActivation();
            }
        }

        @Override
        public final void onLicenseRetryError(int iResult) {
            checkDone = true;

            // For retry code 291, a stored history flag of true keeps the current licensed state.
            // Any exception while reading the store leaves history false, so the failure path
            // below runs.
            if (iResult == 291) {
                boolean history = false;
                try {
                    PreferenceStore store = settings.store;
                    // The flag is kept as the text "true" or "false" in the store, with "false" as
                    // the default when the key is absent.
                    history = Boolean.parseBoolean(store.getString("velderex_license_history", Boolean.toString(false)));
                } catch (Throwable ignored) {
                }
                if (history) {
                    return;
                }
            }

            // Same failure handling as onLicenseError: clear the licensed flag, show the toast,
            // then prompt for activation if needed.
            settings.setLicensed(false);
            Toast.makeText(app, R.string.license_invalid, Toast.LENGTH_LONG).show();

            if (!settings.isActivated()) {
                showActivation();
            }
        }
    }

    /**
     * Handler callback that runs on this thread's looper; it keeps the owning thread so it can
     * pass it to the static helpers below.
     */
    public final class MessageCallback implements Handler.Callback {
        final LicenseThread thread;

        MessageCallback(LicenseThread thread) {
            this.thread = thread;
        }

        @Override
        public final boolean handleMessage(Message msg) {
            try {
                // Only MSG_RUN does any work; any other code falls through and is still reported
                // as consumed.
                switch (msg.what) {
                    case MSG_RUN:
                        // Custom devices never use Play licensing or billing; the OEM validation
                        // decides instead.
                        if (DeviceProfile.isCustomDevice()) {
                            LicenseThread.sendInstallEvent(thread);
                            LicenseThread.validateOem(thread);
                        } else {
                            Context context = thread.app;
                            int mode = LicenseManager.billingMode;
                            // A billingMode of -1 means no choice yet; the result is cached in the
                            // static LicenseManager.billingMode so later runs skip this test.
                            // Example: deviceType 1 with one of the three listed package names
                            // gives 1 (billing); any other package, or any other device type,
                            // gives 0 (license check).
                            if (mode == -1) {
                                if (DeviceProfile.deviceType == 1) {
                                    String pkgName = context.getPackageName();
                                    if (pkgName.equals("com.velderex.receiver.castapp") ||
                                            pkgName.equals("com.velderex.receiver.dock") ||
                                            pkgName.equals("com.velderex.receiver.lite")) {
                                        LicenseManager.billingMode = 1;
                                    } else {
                                        LicenseManager.billingMode = 0;
                                    }
                                } else {
                                    LicenseManager.billingMode = 0;
                                }
                            }

                            if (LicenseManager.billingMode == 1) {
                                LicenseThread.startBillingConnection(thread);
                            } else {
                                thread.checkLicense();
                            }
                        }
                        break;
                }

            } catch (Throwable ignored) {
            }
            // Every Throwable from a run is swallowed and the message is still consumed, so a
            // failed run leaves checkDone unchanged.
            return true;
        }
    }

    private static final String TAG = "x";
    private static final int MSG_RUN = 100;
    /**
     * Both flags are fixed from DeviceProfile.deviceType when the class loads: type 2 is always
     * treated as licensed, and type 3 uses the activator instead of Play licensing.
     */
    public static final boolean isFlavorTwo;
    public static final boolean isFlavorThree;

    static {
        int type = DeviceProfile.deviceType;
        isFlavorTwo = (type == 2);
        isFlavorThree = (type == 3);
    }

    public final VeldeRexAppImpl app;
    public final SettingsStore settings;
    public final LicenseManager licenseStore;
    public Handler handler;
    /**
     * Raised once any check path reports; nothing shown here resets it.
     */
    public boolean checkDone = false;
    public BillingClientBase billingClient;
    public final MessageCallback messageCallback = new MessageCallback(this);
    public final LicenseCallback licenseCallback;
    /**
     * Purchase-update listener handed to BillingClientCore; startBillingConnection throws if it is
     * null.
     */
    public final ListenerAdapter purchaseListener = new ListenerAdapter(this, 5);

    /**
     * Called when billing setup ends, either directly by startBillingConnection or through the
     * PlayServiceConnection it creates. The billing result is only logged. With a client present
     * it always goes on to query purchases; with no client, or on an exception, it finishes the
     * check itself.
     */
    public final SetupListener billingSetupListener = new SetupListener() {
        public final void onSetupFinished(BillingResult billingResult) {
            try {
                Log.d(TAG, "onBillingSetupFinished: " + billingResult);

                // Without a client no purchases can be queried, so the check simply ends here.
                if (LicenseThread.this.billingClient == null) {
                    LicenseThread.this.checkDone = true;
                    return;
                }

                LicenseThread.this.billingClient.queryPurchases(new ResultCallback(LicenseThread.this, 5));

            } catch (Throwable e) {
                Log.e(TAG, "", e);
                // A billing state of -1 records that the setup or query step threw.
                LicenseThread.this.settings.setBillingState(-1);
                LicenseThread.this.checkDone = true;
            }

        }
    };

    /**
     * Builds the app-level stores and configures the shared ActivatorConfig instance: its context,
     * private prefs, store, server URL, app name, device code, retry and timeout values. The
     * initializing flag stays true for the whole setup and is cleared only at the end.
     */
    public LicenseThread(Context context) {
        super("");

        // The application object must be the app's own Application subclass; otherwise this cast
        // throws ClassCastException.
        app = (VeldeRexAppImpl) context.getApplicationContext();
        licenseCallback = new LicenseCallback();
        settings = app.getSettings();
        licenseStore = new LicenseManager(app);

        int deviceId = DeviceProfile.findDeviceCode();
        // The instance is created once and then reused, but every construction of this thread
        // overwrites its fields.
        if (ActivatorConfig.instance == null) {
            ActivatorConfig.instance = new ActivatorConfig();
        }
        ActivatorConfig.instance.context = app.getApplicationContext();
        ActivatorConfig.instance.prefs = app.getSharedPreferences("VeldeRexActivatorData", Context.MODE_PRIVATE);
        String androidId = Settings.Secure.getString(app.getContentResolver(), "android_id");
        DataObfuscator obfuscator = new DataObfuscator(ActivatorConfig.SALT, app.getPackageName(), androidId);
        ActivatorConfig cfg = ActivatorConfig.instance;
        cfg.store = new PreferenceStore(cfg.prefs, obfuscator);
        cfg.serverUrl = "http://www.activation.example";
        cfg.appName = "AirReceiver";
        cfg.deviceCode = deviceId;
        cfg.initializing = true;
        cfg.retryCount = 7;
        cfg.retryDelay = 10;
        cfg.connectTimeout = 2000;
        cfg.readTimeout = 5000;
        cfg.debug = false;
        if (TextUtils.isEmpty("AirReceiver")) {
            cfg.appName = cfg.context.getPackageManager().getApplicationLabel(cfg.context.getApplicationInfo()).toString();
        }
        // An empty stored value means no installation UUID yet; a random one is saved once, and
        // later runs keep it.
        if (ActivatorConfig.instance.store.getString("installation_UUID", "").equals("")) {
            String uuid = UUID.randomUUID().toString();
            ActivatorConfig.instance.store.putString("installation_UUID", uuid);
        }
        // Drop a stored id that no longer matches this device.
        String savedId = ActivatorConfig.getSavedId();
        // An empty saved id is left alone. A non-empty one that differs from the current device id
        // clears the activated flag and blanks "uniqueid", so activation has to be done again.
        if (!savedId.equals("") && !ActivatorConfig.getDeviceId().equals(savedId)) {
            ActivatorConfig.setActivated(false);
            ActivatorConfig.instance.store.putString("uniqueid", "");
        }
        ActivatorConfig.instance.initializing = false;
    }

    /**
     * Sends the install event at most once. It returns early while the preference flag is set, and
     * it sets the flag only after the sender reports success, so any failed or skipped attempt is
     * retried on the next run.
     */
    public static void sendInstallEvent(final LicenseThread hThread) {
        boolean success = false;

        if (hThread.settings.preferences.getBoolean("airreceiver_install_event_sent", false)) {
            return;
        }

        String type = DeviceProfile.getDeviceName();

        // The activator must be enabled, the network available and the app registered; otherwise
        // nothing is sent and the flag stays unset.
        if (ActivatorConfig.isEnabled() && ActivatorConfig.isNetworkAvailable() && ActivatorConfig.isRegistered()) {
            // Uses the saved id when there is one and falls back to the current device id.
            String id = ActivatorConfig.getSavedId();
            if (id.equals("")) {
                id = ActivatorConfig.getDeviceId();
            }

            ActivatorConfig.CheckThread checker = ActivatorConfig.instance
                    .new CheckThread(id);
            checker.start();
            // Blocks this handler thread, polling every 50 ms (0x32) until the checker reports
            // done; interrupts are ignored and polling continues.
            while (!checker.done) {
                try {
                    Thread.sleep(0x32L);
                } catch (InterruptedException ignored) {
                }
            }

            if (checker.success) {
                // The id is read again after the check, with the same fallback, before the install
                // event is sent with the device name.
                id = ActivatorConfig.getSavedId();
                if (id.equals("")) {
                    id = ActivatorConfig.getDeviceId();
                }
                ActivatorConfig.InstallEventThread sender = new ActivatorConfig.InstallEventThread(id, type);
                sender.start();
                while (!sender.done) {
                    try {
                        Thread.sleep(0x32L);
                    } catch (InterruptedException ignored) {
                    }
                }

                success = sender.success;
            }
        }


        if (success) {
            SharedPreferences.Editor ed = hThread.settings.preferences.edit();
            ed.putBoolean("airreceiver_install_event_sent", true);
            ed.apply();
        }
    }

    /**
     * Checks that the device matches the allowed names for its OEM type. On a mismatch it turns
     * off the five feature switches and ends the process. On a match it gets an OEM license code
     * from the activator server or from the store, and a code of -1 hands over to the regular
     * license check.
     */
    public static void validateOem(final LicenseThread hThread) {
        boolean valid;
        int licenseCode;

        // The switch uses the value returned by Ordinals.ordinal for deviceType, not deviceType
        // itself.
        switch (Ordinals.ordinal(DeviceProfile.deviceType)) {
            case 3:
                valid = false;

                // Each list check is a case-insensitive equality against any listed name; case 3
                // also accepts any board starting with "Novo", and that test is case-sensitive.
                for (String name : DeviceProfile.boardModelNames) {
                    if (DeviceProfile.board.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }

                if (!valid) {
                    if (DeviceProfile.board.startsWith("Novo")) {
                        valid = true;
                    }
                }
                break;

            case 4:
                valid = false;

                for (String name : DeviceProfile.a23Names) {
                    if (DeviceProfile.boardName.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }
                break;

            case 5:
                valid = false;

                for (String name : DeviceProfile.cb100Names) {
                    if (DeviceProfile.buildId.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }
                break;

            case 6:
                valid = false;

                String[] names = DeviceProfile.mbxNames;

                for (String name : names) {
                    if (DeviceProfile.mbxBuildId.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }
                break;

            case 7:
                valid = false;

                for (String name : DeviceProfile.jdqNames) {
                    if (DeviceProfile.jdqModel.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }
                break;

            case 8:
                valid = false;

                for (String name : DeviceProfile.enjoyNames) {
                    if (DeviceProfile.enjoyModel.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }
                break;

            case 9:
                valid = false;

                for (String name : DeviceProfile.vendorNames) {
                    if (DeviceProfile.vendorManufacturer.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }
                break;

            case 10:
                valid = false;

                for (String name : DeviceProfile.brandNames) {
                    if (DeviceProfile.manufacturer.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }
                break;

            case 11:
                valid = false;

                for (String name : DeviceProfile.modelNames) {
                    if (DeviceProfile.model.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }
                break;

            case 12:
                valid = false;

                for (String name : DeviceProfile.brandedModelNames) {
                    if (DeviceProfile.brandedModel.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }

                if (!valid) {
                    // Fallback for case 12: a branded model that contains the first listed name is
                    // also accepted. This reads index 0, so an empty list would throw, and
                    // handleMessage would swallow the exception.
                    if (DeviceProfile.brandedModel.contains(DeviceProfile.brandedModelNames[0])) {
                        valid = true;
                    }
                }
                break;

            case 13:
                valid = false;

                for (String name : DeviceProfile.kylinNames) {
                    if (DeviceProfile.kylinModel.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }
                break;

            case 14:
                for (String name : DeviceProfile.kylinAltNames) {
                    if (DeviceProfile.kylinAltModel.equalsIgnoreCase(name)) {
                        break;
                    }
                }

                // Accepted whether or not the model is listed.
                valid = true;
                break;

            case 15:
                valid = false;

                for (String name : DeviceProfile.seriesNames) {
                    if (DeviceProfile.seriesModel.equalsIgnoreCase(name)) {
                        valid = true;
                        break;
                    }
                }

                if (!valid) {
                    // Model prefixes "NPX" and "PPX" are accepted after the list fails; the prefix
                    // test is case-sensitive.
                    if (DeviceProfile.seriesModel.startsWith("NPX")) {
                        valid = true;
                    } else if (DeviceProfile.seriesModel.startsWith("PPX")) {
                        valid = true;
                    }
                }
                break;

            case 16:
                // Type 16 is accepted without any check, while the default case rejects every
                // unlisted type.
                valid = true;
                break;

            default:
                valid = false;
                break;
        }

        // A rejected device has its AirPlay, Chromecast, DLNA renderer, AirTunes and DIAL switches
        // turned off, each with its own editor and apply. System.exit then ends the whole process,
        // so the return below is never reached.
        if (!valid) {
            Log.e(TAG, "!!!AirReceiver OEM Version For " + DeviceProfile.getDeviceName() + " Invalid!!!");

            SharedPreferences.Editor ed1 = hThread.settings.preferences.edit();
            ed1.putBoolean("airplay_setting_enable", false);
            ed1.apply();

            ed1 = hThread.settings.preferences.edit();
            ed1.putBoolean("dlna_chromecast_enable", false);
            ed1.apply();

            ed1 = hThread.settings.preferences.edit();
            ed1.putBoolean("dlna_renderer_enable", false);
            ed1.apply();

            ed1 = hThread.settings.preferences.edit();
            ed1.putBoolean("airtunes_setting_enable", false);
            ed1.apply();

            ed1 = hThread.settings.preferences.edit();
            ed1.putBoolean("dlna_open_dial_enable", false);
            ed1.apply();

            System.exit(-1);
            return;
        }

        final String DeviceType = DeviceProfile.getDeviceName();

        // The server is asked only when the activator is enabled, the network is available and the
        // app is registered; otherwise the code is 0.
        if (ActivatorConfig.isEnabled() && ActivatorConfig.isNetworkAvailable() && ActivatorConfig.isRegistered()) {
            String id = ActivatorConfig.getSavedId();
            if (id.equals("")) {
                id = ActivatorConfig.getDeviceId();
            }

            ActivatorConfig.OemLicenseThread thread = new ActivatorConfig.OemLicenseThread(id, DeviceType);
            thread.start();
            // Same 50 ms polling wait as the install event, blocking this thread until the server
            // thread reports done.
            while (!thread.done) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException ignored) {
                }
            }

            licenseCode = thread.licenseCode;

        } else {
            licenseCode = 0;
        }

        // A code of 0 means no server answer, so the stored "oem_license" text is parsed instead,
        // and a parse failure also gives 0. A non-zero server code is saved. Example: server gives
        // 0 and the store holds "-1", so licenseCode becomes -1 and checkLicense runs.
        if (licenseCode == 0) {
            PreferenceStore store = hThread.settings.store;
            int storedCode = 0;
            try {
                storedCode = Integer.parseInt(store.getString("oem_license", Integer.toString(0)));
            } catch (Throwable ignored) {
            }
            licenseCode = storedCode;
        } else {
            hThread.settings.store.putInt("oem_license", licenseCode);
        }

        // Only -1 leads to the Play license check; any other code ends validation here, and
        // checkDone is not touched.
        if (licenseCode == -1) {
            hThread.checkLicense();
        }
    }

    /**
     * Picks the license path by flavor: flavor two is simply marked licensed, flavor three asks
     * the activator, and every other build goes through LicenseChecker.
     */
    public final void checkLicense() {
        if (isFlavorTwo) {
            settings.setLicensed(true);
        } else if (isFlavorThree) {
            // Refreshes the activator state first, so the isActivated test below sees the current
            // value.
            ActivatorConfig.refreshActivation();
            checkDone = true;

            if (!ActivatorConfig.isActivated()) {
                showActivation();
            }
        } else {
            LicenseManager manager = licenseStore;
            Context context = app;
            LicenseCallback callback = licenseCallback;
            String packageName = context.getPackageName();
            // With no checker, the check fails through onLicenseRetryError with 561; only 291 has
            // the history exception, so this always takes the failure branch.
            if (manager.checker == null) {
                callback.onLicenseRetryError(561);
            } else if ("com.velderex.receiver.lite".equals(packageName)) {
                callback.onLicensed();
            } else {
                LicenseChecker checker = manager.checker;
                // The checker's lock is held while its policy, service binding and pending queue
                // are read and changed.
                synchronized (checker) {
                    // A cached policy that allows access ends the check at once, without any
                    // service call.
                    if (checker.mPolicy.allowAccess()) {
                        Log.i("LicenseChecker", "Using cached license response");
                        callback.onLicensed();
                    } else {
                        // The validator carries a random nonce from LicenseChecker.RANDOM, the
                        // package name and the version code, and it reports back to
                        // licenseCallback.
                        ResponseValidator validator = new ResponseValidator(checker.mPolicy, new OpenDeviceLimiter(), callback,
                                LicenseChecker.RANDOM.nextInt(), checker.mPackageName, checker.mVersionCode);
                        // With no service bound yet, the code binds to the licensing service in
                        // the Play Store package and queues the validator; if binding fails, the
                        // checker's connection error handling gets the validator.
                        if (checker.mService == null) {
                            Log.i("LicenseChecker", "Binding to licensing service.");
                            try {
                                // The action string comes from TextCodec; a DecodeException is
                                // only printed.
                                Intent intent = new Intent(new String(TextCodec.decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuSUxpY2Vuc2luZ1NlcnZpY2U=")));
                                intent.setPackage("com.android.vending");
                                if (checker.mContext.bindService(intent, checker, Context.BIND_AUTO_CREATE)) {
                                    checker.mPendingChecks.offer(validator);
                                } else {
                                    Log.e("LicenseChecker", "Could not bind to service.");
                                    checker.handleServiceConnectionError(validator);
                                }
                            } catch (SecurityException e) {
                                // A SecurityException during binding is reported as error 6, which
                                // goes through the failure handling in onLicenseError.
                                callback.onLicenseError(6);
                            } catch (DecodeException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When the service is already bound, the validator is queued and the
                            // checks run right away.
                            checker.mPendingChecks.offer(validator);
                            checker.runChecks();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first purchase whose product ids include the app's product id, ignoring case. It
     * reads the "productIds" array when that key exists and otherwise the single "productId". A
     * null list, or no match, returns null.
     */
    public final Purchase findOwnedPurchase(final List<Purchase> purchasesList) {
        String sku = LicenseManager.getProductId(app);

        if (purchasesList != null) {
            for (Purchase p: purchasesList) {
                ArrayList<String> products = new ArrayList<>();
                if (p.c.has("productIds")) {
                    JSONArray ids = p.c.optJSONArray("productIds");
                    if (ids != null) {
                        for (int i = 0; i < ids.length(); i++) {
                            products.add(ids.optString(i));
                        }
                    }
                } else if (p.c.has("productId")) {
                    products.add(p.c.optString("productId"));
                }
                for (String item: products) {
                    if (sku.equalsIgnoreCase(item)) {
                        return p;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Creates the billing client only once. The new client is stored on the thread before setup,
     * so the setup listener always finds it non-null. If the client is already ready, setup is
     * reported as done. If it is connecting (state 1) or closed (state 3), a failure is reported.
     * Otherwise it binds the Play billing service.
     */
    public static void startBillingConnection(LicenseThread licenseThread) {
        if (licenseThread.billingClient == null) {
            VeldeRexAppImpl context = licenseThread.app;
            // The failure code logged below starts at 1 and is replaced in each branch. Example: a
            // first resolved service whose serviceInfo is null changes no code, so 1 is logged.
            int responseCode = 1;
            TextCodec pendingParams = new TextCodec();
            ListenerAdapter purchasesListener = licenseThread.purchaseListener;
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (purchasesListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            BillingClientCore billingClientImpl = new BillingClientCore(pendingParams, context, purchasesListener);
            licenseThread.billingClient = billingClientImpl;
            SetupListener billingSetupListener = licenseThread.billingSetupListener;
            if (billingClientImpl.isReady()) {
                BillingLog.debug("BillingClient", "Service connection is valid. No need to re-initialize.");
                billingClientImpl.logSuccess(BillingEvents.success(6));
                billingSetupListener.onSetupFinished(com.android.billingclient.api.b_2.j);
            } else {
                BillingResult result;

                // As the log messages state, state 1 means a connection attempt is in progress and
                // state 3 means the client was closed.
                if (billingClientImpl.connectionState == 1) {
                    BillingLog.warn("BillingClient", "Client is already in the process of connecting to billing service.");
                    responseCode = 37;
                    result = com.android.billingclient.api.b_2.d;

                } else if (billingClientImpl.connectionState == 3) {
                    BillingLog.warn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                    responseCode = 38;
                    result = com.android.billingclient.api.b_2.k;

                } else {
                    // The client is marked as connecting before binding, and it is set back to 0
                    // on every failure path further down.
                    billingClientImpl.connectionState = 1;
                    BillingLog.debug("BillingClient", "Starting in-app billing setup.");
                    billingClientImpl.serviceConnection = new PlayServiceConnection(billingClientImpl, billingSetupListener);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    List<ResolveInfo> resolveInfos = billingClientImpl.context.getPackageManager().queryIntentServices(intent, 0);

                    // Only the first resolved service is used, and it must belong to the Play
                    // Store package and have a class name.
                    if (resolveInfos != null  && !resolveInfos.isEmpty()) {
                        ServiceInfo serviceInfo = resolveInfos.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String serviceName = serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && serviceName != null) {
                                ComponentName componentName = new ComponentName(packageName, serviceName);
                                Intent intent2 = new Intent(intent);
                                intent2.setComponent(componentName);
                                intent2.putExtra("playBillingLibraryVersion", billingClientImpl.libraryVersion);
                                // After a successful bind the method returns without calling the
                                // listener here; the listener was handed to PlayServiceConnection
                                // instead.
                                if (billingClientImpl.context.bindService(intent2, billingClientImpl.serviceConnection, Context.BIND_AUTO_CREATE)) {
                                    BillingLog.debug("BillingClient", "Service was bonded successfully.");
                                    return;
                                }
                                BillingLog.warn("BillingClient", "Connection to Billing service is blocked.");
                                // Response codes: 39 means the bind was refused, 40 means the
                                // service is not from the Play Store, and 41 means no service was
                                // resolved.
                                responseCode = 39;

                            } else {
                                BillingLog.warn("BillingClient", "The device doesn't have valid Play Store.");
                                responseCode = 40;
                            }
                        }

                    } else {
                        responseCode = 41;
                    }

                    billingClientImpl.connectionState = 0;
                    BillingLog.debug("BillingClient", "Billing service unavailable on device.");
                    result = com.android.billingclient.api.b_2.c;
                }

                // Every failure is logged and passed to the setup listener. Because billingClient
                // is already set, that listener still goes on to query purchases.
                billingClientImpl.logFailure(BillingEvents.failure(responseCode, 6, result));
                billingSetupListener.onSetupFinished(result);
            }
        }
    }

    /**
     * Handle a new purchase.
     */
    public final void handlePurchase(Purchase p) {
        // Starts an acknowledgement for an unacknowledged purchase that is not pending, then
        // always records the billing state from the purchase state.
        BillingEvent event;
        Log.d(TAG, "handlePurchase: " + p);

        // Without a client, nothing happens and the stored billing state stays as it was.
        if (billingClient == null) {
            return;
        }

        // A missing "acknowledged" key counts as true, so no acknowledgement is attempted for it.
        boolean acknowledged = p.c.optBoolean("acknowledged", true);
        // purchaseState 4 means pending; anything else counts as purchased.
        if (!acknowledged && (p.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            // The token is read from "token", with "purchaseToken" as the fallback; an empty token
            // is caught by the isEmpty branch below.
            String purchaseToken = p.c.optString("token", p.c.optString("purchaseToken"));
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            AcknowledgeParams params = new AcknowledgeParams();
            params.purchaseToken = purchaseToken;

            BillingClientBase tmp = billingClient;
            EmptyListener responseListener = EmptyListener.INSTANCE;
            final BillingClientCore client = (BillingClientCore) tmp;

            // Every rejection is logged with operation 3: 2 when the client is not ready, 26 when
            // the token is empty, 25 when executeAsync returns null, and 27 when acknowledgement
            // is not supported.
            if (!client.isReady()) {
                event = BillingEvents.failure(2, 3, com.android.billingclient.api.b_2.k);
                client.logFailure(event);

            } else if (TextUtils.isEmpty(params.purchaseToken)) {
                BillingLog.warn("BillingClient", "Please provide a valid purchase token.");
                event = BillingEvents.failure(26, 3, com.android.billingclient.api.b_2.h);
                client.logFailure(event);

            } else if (client.supportsAcknowledge) {
                // The acknowledgement runs asynchronously with a 30000 ms timeout; its result goes
                // to EmptyListener, so this method never sees it.
                if (client.executeAsync(new AcknowledgeTask(client, params), 30000L, new TimeoutTask(client, responseListener, 1), client.getHandler()) == null) {
                    event = BillingEvents.failure(25, 3, client.getConnectionResult());
                    client.logFailure(event);
                }

            } else {
                event = BillingEvents.failure(27, 3, com.android.billingclient.api.b_2.b);
                client.logFailure(event);
            }
        }

        // A missing purchaseState counts as 1. Example: state 4 (pending) stores billing state 0,
        // while 0, 1 or a missing value stores 1.
        if ((p.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            settings.setBillingState(1);
        } else {
            settings.setBillingState(0);
        }
    }

    /**
     * Opens the activation screen when the device is not activated, and always for flavor three.
     * NEW_TASK is needed because the start comes from the application context, CLEAR_TOP reuses an
     * existing instance, and any failure to start is ignored.
     */
    public final void showActivation() {
        if (!settings.isActivated() || isFlavorThree) {
            try {
                Intent intent = new Intent("com.velderex.receiver.ACTIVATION");
                intent.setClass(app, LicenseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                app.startActivity(intent);
            } catch (Throwable tx) {

            }
        }
    }
}
