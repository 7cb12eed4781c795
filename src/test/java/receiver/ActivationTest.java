/*
 * Tests licence and activation against a local server that refuses requests and records each
 * request path. Each test first sets the device id to device-a. It then gets the licence thread
 * from the app, so the activator's server URL can point at the local server before the test
 * triggers any request. Static device and billing state comes reset from AppTestBase.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.velderex.receiver.app.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import activation.ActivationDialog;
import activation.ActivationText;
import activation.ActivationValues;
import activationserver.RefusingActivationServer;
import activator.ActivatorConfig;
import app.receiver.DeviceProfile;
import app.receiver.LicenseThread;
import receiver.jni.PlatformInfo;

public class ActivationTest extends AppTestBase {
    private RefusingActivationServer server;

    @Before
    public void startServer() throws Exception {
        // Robolectric's settings provider lets the test fix android_id; the dialog test later
        // expects this value in its text.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "device-a");
        server = new RefusingActivationServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The licence thread as the app starts it, its activator pointed at the local server. */
    private LicenseThread licenseThread() {
        LicenseThread thread = app.getLicenseThread();
        // The URL is set after getLicenseThread returns, so only requests the test triggers
        // afterwards reach the local server.
        ActivatorConfig.instance.serverUrl = server.url();
        return thread;
    }

    @Test
    public void installationKeepsOneUuidAndDropsAnotherDevicesId() {
        licenseThread();
        String uuid = ActivatorConfig.instance.store.getString("installation_UUID", "");
        assertNotEquals("", uuid);
        // Stores another device's id and marks the installation activated, a state that a new
        // LicenseThread is expected to undo.
        ActivatorConfig.instance.store.putString("uniqueid", "device-b");
        ActivatorConfig.setActivated(true);

        // A second thread repeats the start-up checks. The test expects the installation UUID to
        // survive, the saved id that is not device-a's to be cleared, and activation to be
        // dropped.
        new LicenseThread(app);
        assertEquals(uuid, ActivatorConfig.instance.store.getString("installation_UUID", ""));
        assertEquals("", ActivatorConfig.getSavedId());
        assertFalse(ActivatorConfig.isActivated());
    }

    @Test
    public void listedOemDeviceAsksTheServerAndKeepsItsStoredLicence() throws Exception {
        // This OEM string maps to device type 17, which deviceTableAnswersForEachType maps to
        // device code 250.
        DeviceProfile.setDeviceTypeFromOem("OEM_SBERBANK");
        assertEquals(17, DeviceProfile.deviceType);
        LicenseThread thread = licenseThread();
        // A stored OEM licence of 5 must still read back as "5" after the server refuses.
        thread.settings.store.putInt("oem_license", 5);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The licence work runs on its own thread, so the test polls the recorded paths instead of
        // idling the main looper, then quits and joins the thread before checking.
        waitFor(() -> server.requests.contains("/oem"));
        thread.quitSafely();
        thread.join(5000);
        // Only the register and OEM requests are expected, in that order, and the install-event
        // flag stays unset.
        assertEquals(Arrays.asList("/register", "/oem"), server.requests);
        assertFalse(thread.settings.preferences.getBoolean("airreceiver_install_event_sent", false));
        assertEquals("5", thread.settings.store.getString("oem_license", ""));
    }

    @Test
    public void activationDialogShowsTheDeviceIdAndARefusedKeyActivatesNothing() {
        licenseThread();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean finished = new AtomicBoolean();
        ActivatorConfig.prepare();
        ActivatorConfig.instance.onFinish = () -> finished.set(true);
        TextView info = new TextView(activity);
        // The text is set only when ActivationValues.get(null) is empty; after show the assertion
        // expects it to contain the device id.
        info.setText(ActivationValues.get(null).equals("") ? ActivationText.get(2) : null);
        ActivationDialog dialog = new ActivationDialog(activity, true, false, info);
        dialog.show();
        assertTrue(info.getText().toString().contains("device-a"));

        dialog.keyField.setText("KEY-1");
        // Pressing OK with KEY-1 is expected to send a single /check request. After the refusal
        // the key is kept, activation stays off and onFinish has not run.
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("/check"), server.requests);
        assertEquals("KEY-1", ActivatorConfig.getActivationKey());
        assertFalse(ActivatorConfig.isActivated());
        assertFalse(finished.get());
        // The refusal leaves a dialog showing; its negative button ends the flow, setting handled
        // and finally running onFinish.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());

        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ActivatorConfig.instance.handled);
        assertTrue(finished.get());
    }

    @Test
    public void deviceTableAnswersForEachType() {
        assertEquals(Build.MODEL, DeviceProfile.getDeviceName());
        assertEquals(0, DeviceProfile.findDeviceCode());
        assertTrue(PlatformInfo.aad());

        DeviceProfile.deviceType = 17;
        assertEquals(250, DeviceProfile.findDeviceCode());
        assertTrue(PlatformInfo.aad());
        DeviceProfile.deviceType = 14;
        assertEquals(DeviceProfile.kylinAltModel, DeviceProfile.getDeviceName());
        assertTrue(PlatformInfo.aad());
        DeviceProfile.deviceType = 6;
        assertEquals(Build.ID, DeviceProfile.getDeviceName());
        DeviceProfile.deviceType = 5;
        assertFalse(PlatformInfo.aad());
        DeviceProfile.deviceType = 4;
        assertFalse(PlatformInfo.aad());

        // After a known OEM string sets type 15, a null or unknown string is expected to leave
        // that type unchanged.
        DeviceProfile.setDeviceTypeFromOem("OEM_ALPINE");
        assertEquals(15, DeviceProfile.deviceType);
        DeviceProfile.setDeviceTypeFromOem(null);
        DeviceProfile.setDeviceTypeFromOem("OEM_UNKNOWN");
        assertEquals(15, DeviceProfile.deviceType);
    }
}
