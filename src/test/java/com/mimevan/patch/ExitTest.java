/*
 * Checks how the main screen behaves on exit. Each test writes a launch count and a first-launch
 * date into the app's preferences, launches through Device, and presses back twice. Across the two
 * presses the screen shows a toast, pins one shortcut and then goes home and finishes. Once enough
 * launches and days have passed, it shows a rating dialog instead, and that dialog's buttons
 * decide whether the dialog may come back. Preferences stay in place for the whole of a test, so a
 * later call in the same test sees what an earlier call wrote.
 */
package com.mimevan.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The screen keeps launch_count, date_of_launch and dontshowagain in this same file, so edits
     * made here set up what the screen reads, and the screen's own writes can be checked here.
     */
    final SharedPreferences prefs = app.getSharedPreferences("AppPreferences1", Context.MODE_PRIVATE);

    /** Launches with launches earlier launches, the first daysAgo days back, and presses back twice. */
    StartingPoint pressBackTwice(long launches, long daysAgo) throws Exception {
        // commit writes synchronously, so both values are stored before Device.launch starts the
        // screen that reads them.
        prefs.edit().putLong("launch_count", launches)
                .putLong("date_of_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)).commit();
        Device.setUp(50, 100);
        StartingPoint screen = Device.launch().get();
        screen.onBackPressed();
        screen.onBackPressed();
        return screen;
    }

    @Test
    public void firstPressWarnsAndPinsOneShortcutSecondGoesHome() throws Exception {
        StartingPoint screen = pressBackTwice(0, 0);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Sample Radio", pinned.get(0).getShortLabel().toString());
        assertTrue(prefs.getBoolean("PowerfulFlashLightShortcut", false));
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        Intent home = null;
        // Drains the queue of started activities and keeps the last one, so any activity started
        // before the home intent is skipped.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            home = started;
        }
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ratingDialogNeedsTenLaunchesTenDaysAndNoRefusal() throws Exception {
        // Cases near the thresholds: 8 earlier launches plus this one make nine, in under the
        // ten-day span of 11 days; 9 plus this one make ten, but over only 9 days; the third case
        // meets both limits but has the refusal flag set. None of them shows the dialog, while 9
        // launches over 11 days with no flag does show it in the next test.
        pressBackTwice(8, 11);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pressBackTwice(9, 9);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        prefs.edit().putBoolean("dontshowagain", true).commit();
        pressBackTwice(9, 11);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void neverStopsTheDialogForGoodLaterDoesNot() throws Exception {
        StartingPoint screen = pressBackTwice(9, 11);
        // The neutral button works as "later": it leaves the refusal flag false and resets the
        // launch count.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Lets the work posted by the click run before the preferences are read.
        Device.idle(10);
        assertFalse(prefs.getBoolean("dontshowagain", false));
        assertEquals(0, prefs.getLong("launch_count", -1)); // counted afresh until the next time
        assertTrue(screen.isFinishing());

        screen = pressBackTwice(9, 11);
        // The negative button is the refusal. It sets dontshowagain, which the previous test shows
        // is enough to stop the dialog on its own.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle(10);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertTrue(screen.isFinishing());
    }
}
