/*
 * A short-lived activity that finishes at once. It first launches HomeActivity with the reported
 * device, but only when the extra is present, the device is supported, the auto-start preference
 * is on (default true) and no HomeActivity instance exists.
 */
package com.velderex.receiver.app;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.receiver.ReceiverApp;
import app.receiver.SettingsStore;

import usb.UsbGlobals;

public class UsbMonitorActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("UsbMonitorActivity", "onCreate: " + getIntent());

        ReceiverApp app = (ReceiverApp) getApplication();
        SettingsStore settingsStore = app.getSettings();

        UsbDevice usbDevice = getIntent().getParcelableExtra("device");
        if (usbDevice != null &&
                UsbGlobals.isSupported(usbDevice) &&
                settingsStore.preferences.getBoolean("airreceiver_automatically_start", true) &&
                HomeActivity.instance == null) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("device", usbDevice);
            startActivity(intent);
        }

        finish();
    }
}
