// Stand-in for the native engine library (stubs/robolectric, see README): the UsbHelper natives the
// app calls: m(String) init, m(int) probe, m(int, boolean) reset, k(int) open, and close().
// A descriptor that UsbGlobals holds a connection for probes as the dock; closing gives the
// descriptor back through UsbHelper.n(int), as the engine does.
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import receiver.jni.UsbHelper;
import usb.UsbGlobals;

@Implements(value = UsbHelper.class, isInAndroidSdk = false)
public class ShadowUsbHelper {
    public static String dockPath;
    public static final List<Integer> probed = new ArrayList<>();
    public static final List<Integer> resets = new ArrayList<>();
    /** The open device's descriptor, -1 when none. */
    public static int openDevice = -1;

    @Implementation
    protected static void m(String path) {
        dockPath = path;
    }

    @Implementation
    protected static boolean m(int fd) {
        probed.add(fd);
        synchronized (UsbGlobals.connections) {
            return UsbGlobals.connections.containsKey(fd);
        }
    }

    @Implementation
    protected static void k(int fd) {
        openDevice = fd;
    }

    @Implementation
    protected static void m(int fd, boolean allowed) {
        resets.add(fd);
    }

    @Implementation
    protected static void close() {
        if (openDevice != -1) {
            UsbHelper.n(openDevice);
            openDevice = -1;
        }
    }
}
