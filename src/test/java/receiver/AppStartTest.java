/*
 * Checks what application start-up leaves behind: the shared globals, the USB state and the media
 * settings pushed to the engine shadow. It also checks that the preference store reads values back
 * only with the same device and storage key, and never keeps them as plain text.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

import engine.ShadowAppUtils;
import engine.ShadowMediaBridge;
import engine.ShadowUsbHelper;
import globals.AppGlobals;
import license.DataObfuscator;
import license.PreferenceStore;
import usb.UsbGlobals;

public class AppStartTest extends AppTestBase {
    @Test
    public void startSetsTheGlobalsAndPushesTheStoredMediaSettings() {
        assertSame(app, AppGlobals.context);
        assertSame(app, UsbGlobals.context);
        assertSame(app, ShadowAppUtils.context);
        assertNotNull(UsbGlobals.usbManager);
        assertNotNull(UsbGlobals.dock);
        assertNotNull(ShadowUsbHelper.dockPath);
        // With default settings the engine gets MediaCodec on and a 1920 by 1080 size.
        assertSame(app.settings, app.getSettings());
        assertEquals(Boolean.TRUE, ShadowMediaBridge.useMediaCodec);
        assertEquals(1920, ShadowMediaBridge.videoWidth);
        assertEquals(1080, ShadowMediaBridge.videoHeight);

        // commit writes synchronously, so the second onCreate sees MediaCodec off, the resolution
        // setting at "9" and cw and ch at 1000 and 600. It pushes 1000 by 600, so the settings are
        // read on each start.
        app.getSettings().preferences.edit().putBoolean("airmirror_setting_use_mediacodec", false)
                .putString("airmirror_setting_resolution_v3", "9").putString("airmirror_setting_resolution_cw", "1000")
                .putString("airmirror_setting_resolution_ch", "600").commit();
        app.onCreate();
        assertEquals(Boolean.FALSE, ShadowMediaBridge.useMediaCodec);
        assertEquals(1000, ShadowMediaBridge.videoWidth);
        assertEquals(600, ShadowMediaBridge.videoHeight);
    }

    @Test
    public void storedValuesReadBackButAreNotKeptPlain() {
        SharedPreferences file = app.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Same salt, package and device id on both sides: values round-trip, including the int 7
        // as "7", while the file itself never holds "value" in plain form.
        PreferenceStore store = new PreferenceStore(file, new DataObfuscator(AppGlobals.keySeed, "pkg", "device-a"));
        store.putString("key", "value");
        store.putInt("count", 7);
        assertEquals("value", store.getString("key", "none"));
        assertEquals("7", store.getString("count", "none"));
        assertNotEquals("value", file.getString("key", null));

        // device-b feeds a different password into PBKDF2, so the AES key differs, decryption
        // fails and the default comes back.
        PreferenceStore otherDevice = new PreferenceStore(file, new DataObfuscator(AppGlobals.keySeed, "pkg", "device-b"));
        assertEquals("none", otherDevice.getString("key", "none"));
        // Sealed text copied to the name "moved" fails the key-prefix check, and "%%" is not valid
        // Base64, so both read as the default.
        file.edit().putString("moved", file.getString("key", null)).putString("junk", "%%").commit();
        assertEquals("none", store.getString("moved", "none"));
        assertEquals("none", store.getString("junk", "none"));
    }
}
