package usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import dock.DockController;

import java.util.HashMap;

/**
 * The USB state the engine's callbacks and the home screen share.
 */
public final class UsbGlobals {
    /** The dock's USB ids, the same pair as res/xml/device_filter.xml. */
    public static final int DOCK_VENDOR_ID = 0x1234;
    public static final int DOCK_PRODUCT_ID = 0x5678;

    public static UsbManager usbManager;
    public static DockController dock;
    public static Context context;
    /** Open connections by their file descriptor. */
    public static final HashMap<Integer, UsbDeviceConnection> connections = new HashMap<>();

    public static boolean isSupported(UsbDevice device) {
        return device.getVendorId() == DOCK_VENDOR_ID && device.getProductId() == DOCK_PRODUCT_ID;
    }

    /** Opens the device and keeps the connection; returns its descriptor, or -1. */
    public static int openConnection(UsbDevice device) {
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return -1;
        }
        synchronized (connections) {
            int fd = connection.getFileDescriptor();
            connections.put(fd, connection);
            return fd;
        }
    }

    public static int findDeviceId(UsbDevice device) {
        return isSupported(device) ? device.getDeviceId() : -1;
    }
}
