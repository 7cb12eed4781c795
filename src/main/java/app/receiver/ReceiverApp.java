package app.receiver;

import android.content.Context;

/**
 * What the activities ask of the application.
 */
public interface ReceiverApp {
    Context getAppContext();

    LicenseThread getLicenseThread();

    SettingsStore getSettings();
}
