/*
 * Gives every app test the application Robolectric builds from the manifest and resets the static
 * state one test could leave for the next. Before each test it returns device type, billing mode,
 * the home instance, TV detection, owned purchases and the USB shadow's records to start values.
 * After each test it quits the app's worker thread. It also builds fake USB devices and offers
 * helpers to run the main looper and to wait on other threads.
 */
package receiver;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.os.Looper;

import com.velderex.receiver.app.HomeActivity;
import com.velderex.receiver.app.VeldeRexAppImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.receiver.DeviceProfile;
import app.receiver.LicenseManager;
import app.receiver.TvDetector;
import billing.BillingClientCore;
import engine.ShadowUsbHelper;

/** The app as Robolectric starts it from the manifest, with the statics a run leaves reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected VeldeRexAppImpl app;

    @Before
    public void startApp() {
        app = (VeldeRexAppImpl) RuntimeEnvironment.getApplication();
        DeviceProfile.deviceType = 1;
        LicenseManager.billingMode = -1;
        HomeActivity.instance = null;
        TvDetector.forceTv = false;
        TvDetector.tvMode = -1;
        BillingClientCore.clearOwnedPurchases();
        ShadowUsbHelper.probed.clear();
        // -1 means no dock is open, the value HomeScreenTest expects after a detach.
        ShadowUsbHelper.openDevice = -1;
    }

    @After
    public void stopLicenseThread() {
        // A test may end before the app has made a worker thread, so the field can still be null.
        if (app.workerThread != null) {
            app.workerThread.quit();
        }
    }

    protected static UsbDevice usbDevice(String name, int vendorId, int productId) {
        // A device with no configurations whose serial reader always answers "1"; only the name
        // and the vendor and product ids differ between tests.
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "maker", "dock", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    protected static void idle() {
        // Runs everything already queued on the paused main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the fake clock forward, running delayed posts such as a one-second retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, up to 500 times (about five seconds), then checks once more so a
        // condition met during the last sleep still passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
