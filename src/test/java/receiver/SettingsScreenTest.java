/*
 * Robolectric tests of AdvancedSettingFragment, hosted by AdvancedSettingActivity. The tests check
 * that each preference shows its stored value, and that a change is written to SharedPreferences
 * and, for video options, pushed to ShadowMediaBridge. Changes are driven the way a user makes
 * them: clicking a preference, or picking a row in a list preference's dialog. Resolution entry 9
 * opens a second dialog for a custom width and height. Accepting that dialog keeps the size;
 * cancelling it, or entering a size out of range, restores the earlier entry. The rotation option
 * is enabled or disabled depending on whether the resolution is landscape.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.velderex.receiver.app.AdvancedSettingActivity;
import com.velderex.receiver.app.UsbMonitorActivity;
import com.velderex.receiver.dock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.receiver.AdvancedSettingFragment;
import engine.ShadowMediaBridge;
import usb.UsbGlobals;

public class SettingsScreenTest extends AppTestBase {
    /**
     * Set by open, and read by pref, so open must run before pref, choose or customSize.
     */
    private AdvancedSettingFragment fragment;

    private SharedPreferences settings() {
        return app.getSettings().preferences;
    }

    private AdvancedSettingFragment open() {
        AdvancedSettingActivity activity = Robolectric.buildActivity(AdvancedSettingActivity.class).setup().get();
        // The activity places the settings fragment in android.R.id.content, so the fragment is
        // looked up by that container id.
        fragment = (AdvancedSettingFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment;
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    /** Picks an entry of a list preference as the user does, in its dialog. */
    private void choose(String key, int index) {
        pref(key).performClick();
        idle();
        // List preferences show an androidx AlertDialog, which is not an android.app.AlertDialog,
        // so it is taken from ShadowDialog and cast rather than fetched from ShadowAlertDialog.
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(index);
        idle();
    }

    private void customSize(String width, String height, int button) {
        // Entry 9 of the resolution list is the custom size; picking it opens a platform
        // AlertDialog with width and height fields.
        choose("airmirror_setting_resolution_v3", 9);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextWidth)).setText(width);
        ((EditText) dialog.findViewById(R.id.editTextHeight)).setText(height);
        // The button is BUTTON_POSITIVE to accept the size or BUTTON_NEGATIVE to cancel.
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void opensWithEveryPreferenceBoundToTheStoredSettings() {
        // Seeds stored values before opening, so the summaries must come from storage. Orientation
        // "2" shows Portrait and resolution "1" shows 1280x720, while the unset vertical overscan
        // falls back to 0.
        settings().edit().putString("airreceiver_horizontal_overscan_v3", "7").putString("airmirror_setting_orientation_v3", "2")
                .putBoolean("airmirror_setting_use_mediacodec", false).putString("airmirror_setting_resolution_v3", "1")
                .putBoolean("airreceiver_automatically_start", false).commit();
        open();
        assertEquals("7 (px)", pref("airreceiver_horizontal_overscan_v3").getSummary());
        assertEquals("0 (px)", pref("airreceiver_vertical_overscan_v3").getSummary());
        assertEquals("Portrait", pref("airmirror_setting_orientation_v3").getSummary());
        assertFalse(((CheckBoxPreference) pref("airmirror_setting_use_mediacodec")).isChecked());
        assertEquals("1280x720", pref("airmirror_setting_resolution_v3").getSummary());
        assertFalse(((CheckBoxPreference) pref("airreceiver_automatically_start")).isChecked());
        for (String key : new String[]{"airreceiver_horizontal_overscan_v3", "airreceiver_vertical_overscan_v3",
                "airmirror_setting_orientation_v3", "airmirror_setting_use_mediacodec", "airmirror_setting_resolution_v3",
                "airreceiver_automatically_start"}) {
            // Every listed preference reports its changes to the fragment itself, which stores
            // them and pushes them on.
            assertSame(key, fragment, pref(key).getOnPreferenceChangeListener());
        }
    }

    @Test
    public void overscanKeepsTheLastNumber() {
        Preference overscan = open().findPreference("airreceiver_vertical_overscan_v3");
        // callChangeListener only runs the listener, so the stored "12" shows the fragment writes
        // the value itself. The non-numeric "x" is refused and leaves 12 in place.
        overscan.callChangeListener("12");
        overscan.callChangeListener("x");
        assertEquals("12", settings().getString("airreceiver_vertical_overscan_v3", null));
        assertEquals("12 (px)", overscan.getSummary());
    }

    @Test
    public void orientationIsStoredAndShown() {
        open();
        choose("airmirror_setting_orientation_v3", 0);
        assertEquals("0", settings().getString("airmirror_setting_orientation_v3", null));
        assertEquals("Auto", pref("airmirror_setting_orientation_v3").getSummary());
    }

    @Test
    public void hardwareDecodingIsPushedToTheEngine() {
        open();
        // The click flips the checkbox from checked; the new false value reaches both the settings
        // and ShadowMediaBridge.
        pref("airmirror_setting_use_mediacodec").performClick();
        assertFalse(settings().getBoolean("airmirror_setting_use_mediacodec", true));
        assertEquals(Boolean.FALSE, ShadowMediaBridge.useMediaCodec);
    }

    @Test
    public void listedResolutionIsStoredShownAndPushed() {
        open();
        // Entry 2 stores index 2 and pushes a width of 854 and a height of 480 to the engine
        // bridge.
        choose("airmirror_setting_resolution_v3", 2);
        assertEquals(2, app.getSettings().getResolutionIndex());
        assertEquals("854x480", pref("airmirror_setting_resolution_v3").getSummary());
        assertEquals(854, ShadowMediaBridge.videoWidth);
        assertEquals(480, ShadowMediaBridge.videoHeight);
    }

    @Test
    public void customResolutionOkKeepsAndPushesTheSize() {
        open();
        choose("airmirror_setting_resolution_v3", 9);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The custom dialog starts at a width of 1920. It is dismissed unused so that customSize
        // can open a fresh one.
        assertEquals("1920", ((EditText) dialog.findViewById(R.id.editTextWidth)).getText().toString());
        dialog.dismiss();

        customSize("1000", "600", DialogInterface.BUTTON_POSITIVE);
        assertEquals(9, app.getSettings().getResolutionIndex());
        assertEquals("Custom(1000x600)", pref("airmirror_setting_resolution_v3").getSummary());
        assertEquals(1000, ShadowMediaBridge.videoWidth);
        assertEquals(600, ShadowMediaBridge.videoHeight);
        // A landscape custom size, wider than it is tall, keeps the rotation option enabled.
        assertTrue(pref("airmirror_setting_support_rotation").isEnabled());
    }

    @Test
    public void customResolutionCancelOrOutOfRangePutsTheEarlierEntryBack() {
        settings().edit().putString("airmirror_setting_resolution_v3", "1").commit();
        open();
        // Cancelling returns the list to the entry stored before, index 1, even though the list
        // had first picked 9.
        customSize("1000", "600", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, app.getSettings().getResolutionIndex());
        assertEquals("1", ((androidx.preference.ListPreference) pref("airmirror_setting_resolution_v3")).getValue());

        // A width of 50 is out of range, so OK is refused in the same way, and no custom width is
        // written under airmirror_setting_resolution_cw.
        customSize("50", "600", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, app.getSettings().getResolutionIndex());
        assertEquals("1280x720", pref("airmirror_setting_resolution_v3").getSummary());
        assertNull(settings().getString("airmirror_setting_resolution_cw", null));
    }

    @Test
    public void rotationFollowsTheResolution() {
        open();
        // A portrait size, taller than it is wide, disables rotation; picking listed entry 0
        // enables it again.
        customSize("600", "1000", DialogInterface.BUTTON_POSITIVE);
        assertFalse(pref("airmirror_setting_support_rotation").isEnabled());
        choose("airmirror_setting_resolution_v3", 0);
        assertTrue(pref("airmirror_setting_support_rotation").isEnabled());
    }

    @Test
    public void autoStartOffLeavesThePluggedDockAlone() {
        open();
        // The click turns auto start off from its default of on.
        pref("airreceiver_automatically_start").performClick();
        assertFalse(settings().getBoolean("airreceiver_automatically_start", true));

        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra("device", usbDevice("/dev/bus/usb/001/002", UsbGlobals.DOCK_VENDOR_ID, UsbGlobals.DOCK_PRODUCT_ID));
        // Drops activities started while opening the settings, so only an activity started by the
        // USB screen could show up below.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(UsbMonitorActivity.class, attached).setup();
        // With auto start off, attaching a device with the dock's vendor and product ids starts no
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
