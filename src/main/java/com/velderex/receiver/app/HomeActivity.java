/*
 * The main receiver screen: it shows a TV or mobile home fragment, connects a supported USB device
 * and drives the trial prompt. Every USB path ends in requestUsbPermission. That method either
 * asks the system and returns, to be re-entered by permissionReceiver after a grant, or opens the
 * device. A failed open, a detach or a confirmed error schedules reconnectRunnable one second
 * later on the main-thread handler. License polling runs between onResume and onPause, and the
 * trial dialog waits for the license thread's checkDone.
 */
package com.velderex.receiver.app;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velderex.receiver.dock.R;

import airplay.mirror.MirrorTextureView;
import airplay.mirror.SurfaceCallback;
import airplay.mirror.VideoSizeListener;

import app.receiver.BuyClickListener;
import app.receiver.LicenseManager;
import app.receiver.LicenseThread;
import app.receiver.MobileHomeFragment;
import app.receiver.ReceiverApp;
import app.receiver.ReceiverActivity;
import app.receiver.RefreshTask;
import app.receiver.SettingsStore;
import app.receiver.TrialClickListener;
import app.receiver.TvDetector;
import app.receiver.TvHomeFragment;

import license.PreferenceStore;

import receiver.jni.UsbHelper;

import usb.UsbGlobals;

import java.util.HashMap;

public class HomeActivity extends ReceiverActivity implements SurfaceCallback {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the destroyed
     * activity. This keeps an older instance from clearing a newer one. UsbMonitorActivity reads
     * it to avoid launching a second screen.
     */
    public static HomeActivity instance;

    public LicenseThread workerThread;
    public SettingsStore settings;
    public AlertDialog dialog;
    /**
     * True when the screen was launched for a supported device. A detach of that device then
     * finishes the activity instead of waiting to reconnect.
     */
    public boolean fromDeviceIntent;
    /**
     * Created during field initialization on the main thread, so every delayed runnable here runs
     * on the main looper.
     */
    public Handler handler = new Handler();
    public View fragmentContainerView;
    public UsbDevice device;
    public UsbManager usbManager;
    public RelativeLayout rootLayout;
    public VideoSizeListener videoSizeListener;
    public MirrorTextureView mirrorView;
    public Surface surface;

    /**
     * Posted from onResume. The lock on the thread object stops two first callers from each
     * creating a handler on its looper. After sending message 100, it schedules the dialog check
     * one second later if the trial already reads as expired.
     */
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public final void run() {
            LicenseThread thread = workerThread;
            Handler threadHandler;
            // the license thread's handler is created on first use
            synchronized (thread) {
                if (thread.handler == null) {
                    thread.handler = new Handler(thread.getLooper(), thread.messageCallback);
                }
                threadHandler = thread.handler;
            }
            threadHandler.sendEmptyMessage(100);
            if (isTrialExpired(HomeActivity.this)) {
                handler.postDelayed(trialDialogRunnable, 1000);
            }
        }
    };

    /**
     * Re-posts itself every second until checkDone is set, then reads the trial flag again. Any
     * open dialog is dismissed first, so only one is shown. The new dialog cannot be cancelled and
     * closes only through its try or buy button.
     */
    public final Runnable trialDialogRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!workerThread.checkDone) {
                handler.postDelayed(this, 1000);
            } else if (isTrialExpired(HomeActivity.this)) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                String resourceString = getResources().getString(R.string.buy);
                dialog = new AlertDialog.Builder(HomeActivity.this)
                        .setTitle(R.string.license_trial_title)
                        .setMessage(R.string.license_trial)
                        .setCancelable(false)
                        .setPositiveButton(R.string.try_it, new TrialClickListener(HomeActivity.this))
                        .setNegativeButton(resourceString, new BuyClickListener(HomeActivity.this))
                        .create();
                dialog.show();
            }
        }
    };

    /**
     * Posted after one second whenever no supported device is found, an open fails, the open
     * device is detached or a connection error is confirmed.
     */
    public final RefreshTask reconnectRunnable = new RefreshTask(this, 0);

    /**
     * Worked cases: billingMode 1 gives a default of 0, and any other mode gives 1. Only a value
     * of 1 returns false. So with mode 1 and nothing stored the trial counts as expired, and with
     * mode 2 it does not. An unparsable stored value keeps the default.
     */
    public static boolean isTrialExpired(HomeActivity homeActivity) {
        SettingsStore settings = homeActivity.settings;
        // stored license flag; without one, the build's license mode decides
        int license = (LicenseManager.billingMode == 1 ? 1 : 0) ^ 1;
        PreferenceStore store = settings.store;
        try {
            license = Integer.parseInt(store.getString("velderex_iab_license", Integer.toString(license)));
        } catch (Throwable th) {
        }
        return license != 1;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("HomeActivity", "onCreate: " + getIntent());
        instance = this;
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        settings = ((ReceiverApp) getApplication()).getSettings();
        workerThread = ((ReceiverApp) getApplication()).getLicenseThread();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setBackgroundDrawable(null);

        setContentView(R.layout.home);

        rootLayout = findViewById(R.id.root);
        fragmentContainerView = findViewById(R.id.fragmentContainer);

        // Only on first creation; after recreation the fragment manager restores the earlier
        // fragment, and replacing it would discard its state.
        if (bundle == null) {
            // forceTv skips detection. Otherwise the UI mode is queried once and cached in the
            // static tvMode: -1 not yet known, 1 television, 0 anything else. A query error counts
            // as not a television.
            boolean forceTv = TvDetector.forceTv;
            boolean useTv = forceTv;
            if (!forceTv) {
                try {
                    if (TvDetector.tvMode == -1) {
                        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                            TvDetector.tvMode = 1;
                        } else {
                            TvDetector.tvMode = 0;
                        }
                    }
                } catch (Throwable th) {
                    TvDetector.tvMode = 0;
                }
                useTv = (TvDetector.tvMode == 1);
            }
            Fragment fragment = useTv ? new TvHomeFragment() : new MobileHomeFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, fragment);
            transaction.commit();
        }

        IntentFilter filter = new IntentFilter("com.velderex.receiver.USB_PERMISSION");
        // From API 33 a receiver must declare whether other apps may reach it. The permission
        // result is this app's own package-scoped broadcast and stays unexported. The detach
        // broadcast comes from the system.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(permissionReceiver, filter, RECEIVER_NOT_EXPORTED);
            registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED), RECEIVER_EXPORTED);
        } else {
            registerReceiver(permissionReceiver, filter);
            registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
        }

        UsbDevice parcelExtra = getIntent().getParcelableExtra("device");
        if (parcelExtra != null && UsbGlobals.isSupported(parcelExtra)) {
            fromDeviceIntent = true;
            requestUsbPermission(parcelExtra);
        } else {
            findUsbDevice();
        }
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        Log.d("HomeActivity", "onDestroy");
        // Drops pending polls, dialog checks and reconnects, so none of them runs against the
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(permissionReceiver);
        unregisterReceiver(detachReceiver);
        if (instance == this) {
            instance = null;
            if (device != null) {
                device = null;
                UsbHelper.close();
            }
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Two passes. Without permission, it asks the system and returns; permissionReceiver calls it
     * again after a grant. With permission, it passes the id from UsbGlobals.openConnection to
     * UsbHelper.m. A true result records the device and calls UsbHelper.k. Otherwise it calls
     * UsbHelper.m(id, true) and retries one second later.
     */
    public final void requestUsbPermission(UsbDevice usbDevice) {
        if (!usbManager.hasPermission(usbDevice)) {
            // The system fills in the device and grant extras, so the intent stays mutable;
            // FLAG_MUTABLE exists only from API 31. The explicit package limits the result
            // broadcast to this app.
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            Intent permissionIntent = new Intent("com.velderex.receiver.USB_PERMISSION");
            permissionIntent.setPackage(getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, permissionIntent, flags);
            usbManager.requestPermission(usbDevice, pendingIntent);
            return;
        }

        int usbGlobalId = UsbGlobals.openConnection(usbDevice);
        if (UsbHelper.m(usbGlobalId)) {
            device = usbDevice;
            UsbHelper.k(usbGlobalId);
        } else {
            UsbHelper.m(usbGlobalId, true);
            handler.postDelayed(reconnectRunnable, 1000);
        }
    }

    /**
     * A grant re-enters requestUsbPermission with the granted device. A denial shows an error
     * dialog whose OK button schedules a reconnect.
     */
    public final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.velderex.receiver.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    UsbDevice parcelExtra = intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false)) {
                        Log.d("HomeActivity", "permission granted for device " + parcelExtra);
                        if (parcelExtra != null) {
                            requestUsbPermission(parcelExtra);
                        }
                    } else {
                        Log.d("HomeActivity", "permission denied for device " + parcelExtra);
                        showConnectionError(R.string.conntection_failed_no_usb_permission);
                    }
                }
            }
        }
    };

    /**
     * Acts only when the detached device is the open one. It closes that device, then either
     * finishes or shows the fragment container again and schedules a reconnect. Other detaches are
     * only logged.
     */
    public final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice parcelExtra = intent.getParcelableExtra("device");
                if (parcelExtra != null) {
                    Log.d("HomeActivity", "device is detached: " + parcelExtra);
                    if (device != null && device.equals(parcelExtra)) {
                        UsbHelper.close();
                        device = null;
                        if (fromDeviceIntent) {
                            finish();
                        } else {
                            fragmentContainerView.setVisibility(View.VISIBLE);
                            handler.postDelayed(reconnectRunnable, 1000);
                        }
                    }
                }
            }
        }
    };

    /**
     * Does nothing while a device is open. Otherwise it requests the first supported device in the
     * HashMap's unordered iteration. If there is no list or no match, it retries one second later.
     */
    public final void findUsbDevice() {
        if (device != null) {
            return;
        }
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList == null) {
            handler.postDelayed(reconnectRunnable, 1000);
            return;
        }
        for (UsbDevice usbDevice : deviceList.values()) {
            if (UsbGlobals.isSupported(usbDevice)) {
                Log.d("HomeActivity", "usb device: " + usbDevice.getDeviceName());
                Log.d("HomeActivity", "hasPermission: " + usbManager.hasPermission(usbDevice));
                requestUsbPermission(usbDevice);
                return;
            }
        }
        handler.postDelayed(reconnectRunnable, 1000);
    }

    /**
     * Only OK schedules a reconnect. The dialog is cancelable, so leaving it with the back key
     * schedules nothing.
     */
    public final void showConnectionError(int messageId) {
        new AlertDialog.Builder(this)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.postDelayed(reconnectRunnable, 1000);
                    }
                })
                .show();
    }

    @Override // android.app.Activity
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("HomeActivity", "onNewIntent: " + intent);
        UsbDevice parcelExtra = intent.getParcelableExtra("device");
        if (parcelExtra != null && UsbGlobals.isSupported(parcelExtra)) {
            requestUsbPermission(parcelExtra);
        }
    }

    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
        Log.d("HomeActivity", "onPause");
        // Only polling stops here. A pending dialog check or reconnect still runs until onDestroy
        // clears the handler.
        handler.removeCallbacks(pollRunnable);
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        Log.d("HomeActivity", "onResume");
        handler.post(pollRunnable);
    }

    @Override // android.app.Activity
    public final void onStart() {
        super.onStart();
        Log.d("HomeActivity", "onStart");
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
        Log.d("HomeActivity", "onStop");
    }
}
