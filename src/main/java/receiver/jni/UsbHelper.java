/*
 * Java side of the USB path. Native code asks it for the display surface, for ids of permitted
 * attached devices, and to open or close connections, and it forwards events to HomeActivity's
 * handler. UsbGlobals holds the USB manager, context and open connections. Most methods return
 * early, null or -1 until the context or manager is set, or while no activity instance exists. The
 * static block loads the native library before the native declarations bind.
 */
package receiver.jni;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.view.Surface;

import com.velderex.receiver.app.HomeActivity;

import app.receiver.EngineCallbackTask;
import app.receiver.RefreshTask;
import app.receiver.SurfaceSizeTask;
import app.receiver.VolumeTask;

import usb.UsbGlobals;

import java.util.HashMap;

public class UsbHelper {
    static {
        LibraryLoader.load();
    }

    public static native void j();
    public static native void l();
    public static native void m(String aDevice);
    public static native boolean m(int aDevice);
    public static native void m(int aDevice, boolean aAllowed);
    public static native void k(int aDevice);
    public static native void close();
    /**
     * If no surface exists yet, the caller blocks for up to 5 seconds on the activity's monitor,
     * and a notify on the activity ends the wait early. After a timeout or interrupt, whatever
     * surface is present is returned, which may be null.
     */
    public static Surface o() {
        if (UsbGlobals.context != null) {
            HomeActivity activity = HomeActivity.instance;
            if (activity != null) {
                synchronized (activity) {
                    if (activity.surface == null) {
                        try {
                            activity.wait(5000);
                        } catch (InterruptedException ie) { }
                    }
                }
                return activity.surface;
            }
        }
        return null;
    }

    /**
     * A full-size array is filled only with devices that have permission and a known id, then
     * trimmed. For example, three devices of which two qualify give a two-element array. No match
     * returns null rather than an empty array.
     */
    public static int[] q() {
        if (UsbGlobals.usbManager != null) {
            HashMap<String, UsbDevice> deviceList = UsbGlobals.usbManager.getDeviceList();
            if (deviceList != null) {
                int counter = 0;
                int ids[] = new int[deviceList.size()];
                for (UsbDevice device : deviceList.values()) {
                    if (UsbGlobals.usbManager.hasPermission(device)) {
                        int id = UsbGlobals.findDeviceId(device);
                        if (id != -1) {
                            ids[counter++] = id;
                        }
                    }
                }
                if (counter > 0) {
                    int r[] = new int[counter];
                    System.arraycopy(ids, 0, r, 0, counter);
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * aMask is passed unchanged to VolumeTask on the activity's handler, so the work runs on that
     * handler's thread.
     */
    public static void j(int aMask) {
        if (UsbGlobals.context != null) {
            HomeActivity activity = HomeActivity.instance;
            if (activity != null) {
                activity.handler.post(new VolumeTask(activity, aMask));
            }
        }
    }

    public static void p() {
        if (UsbGlobals.context != null) {
            HomeActivity activity = HomeActivity.instance;
            if (activity != null) {
                activity.handler.post(new RefreshTask(activity, 1));
            }
        }
    }

    /**
     * Only the first three values reach SurfaceSizeTask, and d is ignored.
     */
    public static void o(int a, int b, int c, int d) {
        if (UsbGlobals.context != null) {
            HomeActivity activity = HomeActivity.instance;
            if (activity != null) {
                activity.handler.post(new SurfaceSizeTask(activity, a, b, c));
            }
        }
    }

    public static void n() {
        if (UsbGlobals.context != null) {
            HomeActivity activity = HomeActivity.instance;
            if (activity != null) {
                activity.handler.post(new EngineCallbackTask(activity, 7));
            }
        }
    }

    /**
     * name is a key of getDeviceList, which maps device names to devices. The method returns -1
     * when the manager, the device or the permission is missing, and otherwise returns whatever
     * UsbGlobals.openConnection returns.
     */
    public static int n(String name) {
        if (UsbGlobals.usbManager != null) {
            HashMap<String, UsbDevice> map = UsbGlobals.usbManager.getDeviceList();
            if (map != null) {
                UsbDevice device = map.get(name);
                if (!(device == null || !UsbGlobals.usbManager.hasPermission(device))) {
                    return UsbGlobals.openConnection(device);
                }
            }
        }
        return -1;
    }

    /**
     * Closes and drops the connection stored under aFd while holding the connections lock. An fd
     * with no stored connection does nothing.
     */
    public static void n(int aFd) {
        synchronized (UsbGlobals.connections) {
            UsbDeviceConnection connection = UsbGlobals.connections.get(aFd);
            if (connection != null) {
                connection.close();
                UsbGlobals.connections.remove(Integer.valueOf(aFd));
            }
        }
    }
}
