/*
 * Tests the home screen's handling of the dock: which fragment it shows, and how it finds, asks
 * permission for, opens and closes the dock. It also covers how UsbMonitorActivity hands over a
 * newly plugged dock, how the mirror view appears and leaves on engine calls, and the back and
 * volume keys. Each test uses a fake dock built from UsbGlobals' vendor and product ids. USB state
 * is driven through Robolectric's UsbManager shadow, broadcasts and the main looper.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;

import com.velderex.receiver.app.AdvancedSettingActivity;
import com.velderex.receiver.app.HomeActivity;
import com.velderex.receiver.app.UsbMonitorActivity;
import com.velderex.receiver.dock.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.concurrent.atomic.AtomicReference;

import airplay.mirror.MirrorTextureView;
import app.receiver.DeviceProfile;
import app.receiver.MobileHomeFragment;
import app.receiver.TvDetector;
import app.receiver.TvHomeFragment;
import engine.ShadowUsbHelper;
import receiver.jni.UsbHelper;
import usb.UsbGlobals;

public class HomeScreenTest extends AppTestBase {
    private ShadowUsbManager usb;
    private UsbDevice dock;

    @Before
    public void plugIn() {
        usb = shadowOf(app.getSystemService(UsbManager.class));
        dock = usbDevice("/dev/bus/usb/001/002", UsbGlobals.DOCK_VENDOR_ID, UsbGlobals.DOCK_PRODUCT_ID);
    }

    private HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private void broadcast(String action, boolean permission) {
        // The extras mirror the system's USB intents: the device and, for permission results,
        // whether access was granted.
        app.sendBroadcast(new Intent(action).putExtra("device", dock).putExtra("permission", permission));
        idle();
    }

    @Test
    public void homeShowsTheFragmentForTheScreenAndOpensSettings() {
        HomeActivity home = launch();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MobileHomeFragment);
        assertNull(home.getSupportActionBar());
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        home.findViewById(R.id.settingsButton).performClick();
        assertEquals(AdvancedSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The static instance is cleared, as AppTestBase does, before launching again with TV
        // forced, which shows the TV fragment.
        HomeActivity.instance = null;
        TvDetector.forceTv = true;
        assertTrue(launch().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof TvHomeFragment);
    }

    @Test
    public void permittedDockIsProbedAndOpened() {
        // Only the dock matches the ids, so it alone is probed, once, and the descriptor it was
        // probed with is the one opened.
        usb.addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/003", 0x18d1, 0x4ee7), true);
        usb.addOrUpdateUsbDevice(dock, true);
        HomeActivity home = launch();
        assertEquals(dock, home.device);
        assertEquals(1, ShadowUsbHelper.probed.size());
        assertEquals((int) ShadowUsbHelper.probed.get(0), ShadowUsbHelper.openDevice);
    }

    @Test
    public void noDockRetriesEverySecond() {
        // No dock exists at launch, so the dock added afterwards is only found once the clock
        // moves one second.
        HomeActivity home = launch();
        usb.addOrUpdateUsbDevice(dock, true);
        idleFor(1000);
        assertEquals(dock, home.device);
    }

    @Test
    public void dockWithoutPermissionIsAskedAndOpenedOnGrant() throws Exception {
        // Without permission nothing is probed, and the screen is expected to ask through a
        // broadcast PendingIntent on its own USB_PERMISSION action.
        usb.addOrUpdateUsbDevice(dock, false);
        HomeActivity home = launch();
        assertNull(home.device);
        assertTrue(ShadowUsbHelper.probed.isEmpty());

        usb.addOrUpdateUsbDevice(dock, true);
        // the system answers through the app's own PendingIntent, filling in the device and the grant
        PendingIntent asked = PendingIntent.getBroadcast(app, 0,
                new Intent("com.velderex.receiver.USB_PERMISSION").setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // With FLAG_NO_CREATE, getBroadcast gives null unless the screen already created that
        // PendingIntent, so this send also proves the request was made.
        asked.send(app, 0, new Intent().putExtra("device", dock).putExtra("permission", true));
        idle();
        assertEquals(dock, home.device);
    }

    @Test
    public void newDeviceLaunchOpensTheDockInTheRunningScreen() throws Exception {
        // Launched without a dock, the single-task screen receives the later intent carrying the
        // dock through newIntent on the same instance and opens it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        assertNull(controller.get().device);

        usb.addOrUpdateUsbDevice(dock, true);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(launcher.getComponent(), 0).launchMode);
        controller.newIntent(new Intent(launcher).putExtra("device", dock));
        assertEquals(dock, controller.get().device);
        assertEquals((int) ShadowUsbHelper.probed.get(0), ShadowUsbHelper.openDevice);
    }

    @Test
    public void refusedPermissionShowsTheErrorAndRetriesAfterOk() {
        // A refused grant shows the no-permission message. Once the dock gains permission, OK
        // leads to a retry that finds it a second later.
        usb.addOrUpdateUsbDevice(dock, false);
        HomeActivity home = launch();
        broadcast("com.velderex.receiver.USB_PERMISSION", false);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.conntection_failed_no_usb_permission),
                shadowOf(error).getMessage().toString());

        usb.addOrUpdateUsbDevice(dock, true);
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        assertEquals(dock, home.device);
    }

    @Test
    public void detachClosesTheDockAndWaitsAgain() {
        // Detach closes the opened descriptor, drops it from UsbGlobals.connections and shows the
        // fragments again; the screen keeps running to wait for a dock.
        usb.addOrUpdateUsbDevice(dock, true);
        HomeActivity home = launch();
        int fd = ShadowUsbHelper.openDevice;
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, false);
        assertNull(home.device);
        assertEquals(-1, ShadowUsbHelper.openDevice);
        assertFalse(UsbGlobals.connections.containsKey(fd));
        assertEquals(View.VISIBLE, home.fragmentContainerView.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void detachOfTheDeviceThatStartedTheScreenFinishesIt() {
        // A screen started by an intent carrying the device finishes on detach instead of waiting.
        usb.addOrUpdateUsbDevice(dock, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("device", dock)).setup().get();
        assertTrue(home.fromDeviceIntent);
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, false);
        assertTrue(home.isFinishing());
    }

    @Test
    public void pluggingTheDockInStartsHomeOnlyWithoutOne() {
        // The monitor forwards the dock to HomeActivity and finishes. Once a home screen exists, a
        // second attach starts nothing.
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra("device", dock);
        UsbMonitorActivity monitor = Robolectric.buildActivity(UsbMonitorActivity.class, attached).setup().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(dock, started.getParcelableExtra("device"));
        assertTrue(monitor.isFinishing());

        launch();
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(UsbMonitorActivity.class, attached).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void engineCallbacksShowSizeAndEndTheMirror() throws Exception {
        HomeActivity home = launch();
        // After UsbHelper.p and idle, the mirror view is expected in the root layout, acting as
        // the size listener, with the fragments gone. The four-int call then sets its size and
        // rotation.
        UsbHelper.p();
        idle();
        MirrorTextureView mirror = home.mirrorView;
        assertSame(mirror, home.videoSizeListener);
        assertSame(home.rootLayout, mirror.getParent());
        assertEquals(View.GONE, home.fragmentContainerView.getVisibility());

        UsbHelper.o(1920, 1080, 90, 0);
        idle();
        assertEquals(1920, mirror.videoWidth);
        assertEquals(90, mirror.rotation);

        AtomicReference<Surface> handed = new AtomicReference<>();
        // Runs on its own thread so the test can make the texture available while that call is
        // still waiting; join caps the wait at five seconds.
        Thread engine = new Thread(() -> handed.set(UsbHelper.o()));
        engine.start();
        SurfaceTexture texture = new SurfaceTexture(0);
        mirror.surfaceTextureListener.onSurfaceTextureAvailable(texture, 1920, 1080);
        engine.join(5000);
        assertNotNull(handed.get());
        assertSame(home.surface, handed.get());
        // once the view releases it, the activity no longer hands that surface out
        mirror.surfaceTextureListener.onSurfaceTextureDestroyed(texture);
        assertNull(home.surface);

        // After UsbHelper.n the mirror is expected to be detached, the mirror and surface fields
        // cleared and the fragments visible again.
        UsbHelper.n();
        idle();
        assertNull(mirror.getParent());
        assertNull(home.mirrorView);
        assertNull(home.surface);
        assertEquals(View.VISIBLE, home.fragmentContainerView.getVisibility());
    }

    @Test
    public void secondBackWithinFourSecondsCloses() {
        // The first back press only shows the exit toast. The second comes without the clock
        // moving, so it falls inside the window and finishes the screen.
        HomeActivity home = launch();
        home.onBackPressed();
        assertEquals(app.getString(R.string.dlna_setting_double_click_exit_app_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void engineAndVendorKeysAdjustTheVolume() throws Exception {
        HomeActivity home = launch();
        // Waits until the licence thread's check is marked done, as ResultCallback does, before
        // touching the volume.
        waitFor(() -> home.workerThread.checkDone);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // On device type 1, DPAD_UP leaves the music volume at 5, while UsbHelper.j(1) raises it
        // to 6. On type 13 the same key raises it to 7 and starts the volume-overlay service.
        home.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        UsbHelper.j(1);
        idle();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        DeviceProfile.deviceType = 13;
        home.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("ACTION_SHOW_VOLUME_OVERLAY", shadowOf(app).getNextStartedService().getAction());
    }
}
