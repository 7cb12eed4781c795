/*
 * Robolectric tests of the licence flow. Opening HomeActivity starts a check on its worker thread,
 * which stores "1" or "0" under the velderex_iab_license setting. Later resumes of that screen, or
 * a LicenseActivity it starts, react to the stored value. Tests set the static
 * LicenseManager.billingMode, or seed owned purchases through BillingClientCore.addOwnedPurchase,
 * before opening the screen, because the check runs during setup. Each test must call openHome
 * first, since the controller field it fills is what the pause and resume steps use.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.velderex.receiver.app.HomeActivity;
import com.velderex.receiver.dock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.receiver.LicenseActivity;
import app.receiver.LicenseManager;
import billing.BillingClientCore;

public class LicenseTest extends AppTestBase {
    /**
     * Kept so a test can pause and resume the same HomeActivity instance and see the dialog that
     * the resume shows.
     */
    private ActivityController<HomeActivity> home;

    /** Opens the home screen and waits for the check its resume starts. */
    private HomeActivity openHome() throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The check runs on the worker thread, so reading the stored state before checkDone is set
        // would race with it.
        waitFor(() -> home.get().workerThread.checkDone);
        return home.get();
    }

    private String storedState() {
        // The "none" default tells a setting that was never written apart from a check that wrote
        // "0".
        return app.getSettings().store.getString("velderex_iab_license", "none");
    }

    @Test
    public void unpaidBillingShowsTheTrialDialogOnTheNextResume() throws Exception {
        HomeActivity screen = openHome();
        assertEquals(1, LicenseManager.billingMode);
        assertNotNull(screen.workerThread.billingClient);
        // With mode 1 and no owned purchase the check stores "0", yet the first open shows no
        // dialog; the dialog appears only on the next resume.
        assertEquals("0", storedState());
        assertNull(screen.dialog);

        ShadowAlertDialog.reset();
        home.pause().resume();
        idleFor(1000);
        AlertDialog trial = screen.dialog;
        assertTrue(trial.isShowing());
        assertEquals(app.getString(R.string.license_trial), shadowOf(trial).getMessage().toString());
        // The trial dialog cannot be dismissed with back or an outside touch; the user has to pick
        // a button.
        assertFalse(shadowOf(trial).isCancelable());

        trial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(trial.isShowing());
        assertNull(screen.dialog);

        // The negative button is clicked on the already dismissed dialog; its handler still runs
        // and opens the store page of this package.
        trial.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void ownedPurchaseLicensesAndNoDialogShows() throws Exception {
        BillingClientCore.addOwnedPurchase(new Purchase("{\"productId\":\"" + LicenseManager.getProductId(app) + "\",\"purchaseState\":1}"));
        HomeActivity screen = openHome();
        assertEquals("1", storedState());
        home.pause().resume();
        // Waits twice as long as the unpaid case does, so the missing dialog is not just the
        // result of a short wait.
        idleFor(2000);
        assertNull(screen.dialog);
    }

    @Test
    public void otherProductOrPendingPurchaseDoesNotLicense() throws Exception {
        // A purchase that lists only another product does not count. Below, a purchase in state 4
        // that is not acknowledged also leaves the stored state at "0".
        BillingClientCore.addOwnedPurchase(new Purchase("{\"productIds\":[\"other\"],\"purchaseState\":1}"));
        HomeActivity screen = openHome();
        assertEquals("0", storedState());
        screen.workerThread.handlePurchase(new Purchase("{\"productId\":\"x\",\"purchaseState\":4,\"acknowledged\":false}"));
        assertEquals("0", storedState());
    }

    @Test
    public void refusedLicenceOpensTheExpiredDialogWhoseCancelTurnsTheServicesOff() throws Exception {
        LicenseManager.billingMode = 0;
        openHome();
        // With billing mode 0 the check refuses the licence, shows the license_invalid toast and
        // starts LicenseActivity; the test waits for that start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("0", storedState());
        assertEquals(app.getString(R.string.license_invalid), ShadowToast.getTextOfLatestToast());
        Intent activation = shadowOf(app).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), activation.getComponent().getClassName());

        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, activation).setup().get();
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.license_expired), shadowOf(expired).getMessage().toString());
        // Cancelling the expired dialog, rather than pressing a button, is what turns the three
        // receiver services off and finishes the activity.
        expired.cancel();
        idle();
        SharedPreferences settings = app.getSettings().preferences;
        for (String key : new String[]{"airplay_setting_enable", "dlna_renderer_enable", "dlna_chromecast_enable"}) {
            // The default of true makes any key that was never written fail, so each one must have
            // been stored as false.
            assertFalse(key, settings.getBoolean(key, true));
        }
        assertTrue(licence.isFinishing());
    }

    @Test
    public void licenceActivityFinishesWhenTheLicenceIsValid() {
        app.getSettings().setLicensed(true);
        // With the licence already valid, LicenseActivity finishes during setup and never builds
        // the expired dialog.
        assertTrue(Robolectric.buildActivity(LicenseActivity.class).setup().get().isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
