package com.velderex.receiver.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import receiver.jni.MediaBridge;
import receiver.jni.AppUtils;
import receiver.jni.UsbHelper;

import app.receiver.LicenseThread;
import app.receiver.ReceiverApp;
import app.receiver.SettingsStore;

import dock.DockController;

import globals.AppGlobals;

import androidx.multidex.MultiDex;

import logging.AppLogHandler;

import license.DataObfuscator;
import license.PreferenceStore;

import usb.UsbGlobals;

import java.util.logging.LogManager;
import java.util.logging.Logger;

public class VeldeRexAppImpl extends Application implements ReceiverApp {
    public static VeldeRexAppImpl instance;

    @Override // app.receiver.ReceiverApp
    public final Context getAppContext() {
        return this;
    }

    public SettingsStore settings;
    public LicenseThread workerThread;

    /**
     * Pushes the stored media choices to the native side; hardware decoding defaults to on.
     * getResolution fills the two-element array that is passed straight to e(int, int).
     */
    public final void applyMediaSettings() {
        SharedPreferences prefs = settings.preferences;
        boolean hwRenderer = prefs.getBoolean("airmirror_setting_use_mediacodec", true);
        MediaBridge.setUseMediaCodec(hwRenderer);

        int[] res = new int[2];
        settings.getResolution(res);
        MediaBridge.e(res[0], res[1]);
    }


    @Override // app.receiver.ReceiverApp
    public final synchronized LicenseThread getLicenseThread() {
        if (workerThread == null) {
            workerThread = new LicenseThread(this);
            workerThread.start();
        }
        return workerThread;
    }

    @Override // app.receiver.ReceiverApp
    public final synchronized SettingsStore getSettings() {
        if (settings == null) {
            settings = new SettingsStore(this);
        }
        return settings;
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed here so classes in secondary dex files load before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;

        AppGlobals.context = getApplicationContext();
        String packageName = getPackageName();

        // AppGlobals.context is assigned first because these preferences are opened through it.
        SharedPreferences prefs = AppGlobals.context.getSharedPreferences("VeldeRexPairedData", MODE_PRIVATE);
        String androidId = Settings.Secure.getString(getContentResolver(), "android_id");

        DataObfuscator obfuscator = new DataObfuscator(AppGlobals.keySeed, packageName, androidId);
        AppGlobals.store = new PreferenceStore(prefs, obfuscator);
        AppGlobals.mainHandler = new Handler(Looper.getMainLooper());

        AppUtils.l(AppGlobals.context);

        String dockPath = getDir("dock", MODE_PRIVATE).toString();
        UsbGlobals.usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        UsbGlobals.context = AppGlobals.context;
        UsbHelper.m(dockPath);
        UsbGlobals.dock = new DockController();

        // Assigned directly, before applyMediaSettings reads the preferences and the resolution.
        settings = new SettingsStore(this);

        Logger logger = LogManager.getLogManager().getLogger("");
        // getHandlers returns an array, so removing handlers inside the loop works. Afterwards
        // AppLogHandler is the root logger's only handler.
        for (java.util.logging.Handler h : logger.getHandlers()) {
            logger.removeHandler(h);
        }
        logger.addHandler(new AppLogHandler());

        // Runs last because it needs settings.
        applyMediaSettings();
    }
}
