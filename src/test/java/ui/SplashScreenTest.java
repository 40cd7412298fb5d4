/*
 * Robolectric tests for the splash screen. They drive it until its posted work has run, then check
 * the toast and dialog it shows and the activities its dialog buttons start. The dialog's positive
 * button opens a market page through ACTION_VIEW. The negative button opens Settings for backup
 * only and finishes the splash.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The beta has expired, so the splash screen never continues to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Idles the looper so the work the splash posts on start runs, and the toast and dialog exist
     * before the tests read them.
     */
    private SplashScreen start() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        Fixture.idle();
        return splash;
    }

    @Test
    public void expiredBetaShowsToastAndDialogAndNeverContinues() {
        SplashScreen splash = start();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("License is not valid."));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The beta license has expired.", shadowOf(dialog).getTitle().toString());

        // neither a tap nor the five-second timer reaches the main menu
        splash.findViewById(com.melvotia.R.id.splashButton).performClick();
        // Six seconds is longer than the five-second timer, so a posted continue would have run by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Neither the tap nor the timer may start the next screen or finish the splash.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void updateOpensTheMarketPage() {
        SplashScreen splash = start();
        Fixture.press(DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The view intent must carry the app's market page as its data.
        assertEquals("http://market.android.com/details?id=com.melvotia", market.getDataString());
    }

    @Test
    public void backupOpensSettingsForBackupOnly() {
        SplashScreen splash = start();
        Fixture.press(DialogInterface.BUTTON_NEGATIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
        // The backUP_ONLY extra tells Settings to open for backup only. The splash finishes behind
        // it.
        assertTrue(settings.getBooleanExtra("backUP_ONLY", false));
        assertTrue(splash.isFinishing());
    }
}
