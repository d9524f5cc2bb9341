/*
 * Drives the main screen's recovery from playback failures. Errors are raised on the newest
 * MediaPlayer that Device has recorded. The screen answers each error with a new player, rebuilds
 * the player at a further error, and past that restarts the app through Splash, keeping the
 * restart counts in preferences. A second restart sets the play-default flag; the next launch then
 * plays the default stream and clears the flag and the counter. Other tests cover the wait
 * animation acting as a restart timer, an address that can't be opened, the total count refreshing
 * the fetch time, and a headset unplug.
 */
package com.mimevan.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.mimevan.patch.config.AppConstants;
import com.mimevan.patch.config.ResourceIds;
import com.mimevan.patch.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    static void failCurrentPlayer() {
        // Device.players lists players in the order they were created, so the last entry is the
        // screen's current player. The error arrives through that player's own error listener,
        // just as a real failure would.
        MediaPlayer player = Device.players.get(Device.players.size() - 1);
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }

    /** Runs the status text's waiting animation through cycles repeats, as drawn frames would. */
    static void waitCycles(StartingPoint screen, int cycles) {
        Animation fade = screen.findViewById(ResourceIds.statusTextId).getAnimation();
        for (int cycle = 0; cycle < cycles; cycle++) {
            // An animation set to start on its first frame has no start time yet; a call at time 0
            // gives it one, so the jump below is measured from a real start.
            if (fade.getStartTime() == Animation.START_ON_FIRST_FRAME) {
                fade.getTransformation(0, new Transformation());
            }
            // Each call jumps 1100 ms past the current start time, which the doc comment above
            // counts as one repeat of the animation.
            fade.getTransformation(fade.getStartTime() + 1100, new Transformation());
        }
    }

    @Test
    public void rebuildsThePlayerThenRestartsTheAppThenPlaysTheDefault() throws Exception {
        Device.setUp(50, -1);
        StartingPoint screen = Device.launch().get();
        // Each error makes the screen create a new player, so the initial player plus five errors
        // gives the six asserted below.
        for (int error = 1; error <= 5; error++) {
            failCurrentPlayer();
        }
        assertEquals("Wait for connection..", ((TextView) screen.findViewById(ResourceIds.statusTextId)).getText().toString());
        assertEquals(6, Device.players.size());
        failCurrentPlayer(); // the 6th: the screen rebuilds the player too
        // The sixth error adds two players, not one.
        assertEquals(8, Device.players.size());
        // Index 5 is the player that took the sixth error; it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(Device.players.get(5)).getState());
        // Errors seven to eleven lead to the first restart: the restart count becomes 1, the
        // screen finishes and Splash is started.
        for (int error = 7; error <= 11; error++) {
            failCurrentPlayer();
        }
        assertEquals(1, AppSettings.getIntPref(screen.prefs, AppConstants.restartCountKey));
        assertTrue(screen.isFinishing());
        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        while (relaunch.getComponent() == null) { // going home
            relaunch = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(Splash.class.getName(), relaunch.getComponent().getClassName());

        screen.onStatusChange(AppConstants.failedRestartNow); // the second restart
        // After the second restart the play-default flag is set for the next launch.
        assertEquals(Boolean.TRUE, AppSettings.getPref(screen.prefs, AppConstants.playDefaultPrefKey));
        // A fresh setup and launch with the flag set: the first player gets the default stream,
        // and the flag and the restart count go back to FALSE and 0.
        Device.setUp(50, 100);
        StartingPoint next = Device.launch().get();
        assertEquals(Device.DEFAULT_STREAM, Device.dataSource(Device.players.get(0)));
        assertEquals(Boolean.FALSE, AppSettings.getPref(next.prefs, AppConstants.playDefaultPrefKey));
        assertEquals(0, AppSettings.getIntPref(next.prefs, AppConstants.restartCountKey));
    }

    @Test
    public void eachWaitRestartsTheAppAfterTenCyclesOfItsOwn() throws Exception {
        Device.setUp(50, 2000);
        StartingPoint screen = Device.launch().get();
        // Six cycles of a first wait come to less than ten. The test then shows that each wait
        // keeps its own count: 6 + 5 would already be eleven, yet the restart comes only at the
        // new wait's tenth cycle.
        waitCycles(screen, 6);
        Device.idle(2000); // playing: the wait ends
        failCurrentPlayer(); // a new wait
        waitCycles(screen, 5);
        assertEquals(0, AppSettings.getIntPref(screen.prefs, AppConstants.restartCountKey));
        waitCycles(screen, 5);
        assertEquals(1, AppSettings.getIntPref(screen.prefs, AppConstants.restartCountKey));
        // An eleventh cycle of the same wait leaves the count at 1.
        waitCycles(screen, 1);
        assertEquals(1, AppSettings.getIntPref(screen.prefs, AppConstants.restartCountKey));
    }

    @Test
    public void aStreamAddressThatCannotBeOpenedLeavesTheScreenWaiting() throws Exception {
        Device.setUp(50, 100);
        // ShadowMediaPlayer throws this IOException when a player is given the served address, so
        // opening the stream fails the way an unreachable address would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Device.SERVED_STREAM), new IOException("unreachable"));
        StartingPoint screen = Device.launch().get();
        // After half a second the screen is still not playing and shows the wait text, rather than
        // stopping.
        Device.idle(500);
        assertFalse(screen.player.isPlaying());
        assertEquals("Wait for connection..", ((TextView) screen.findViewById(ResourceIds.statusTextId)).getText().toString());
    }

    @Test
    public void restartCountersGrowAndRefreshTheUrlAtFiftyRestarts() throws Exception {
        Device.setUp(50, 100);
        StartingPoint screen = Device.launch().get();
        // A first restart counts only in restartCountKey; the total stays at 0 and play-default
        // stays unset.
        screen.onStatusChange(AppConstants.failedRestartNow);
        assertEquals(1, AppSettings.getIntPref(screen.prefs, AppConstants.restartCountKey));
        assertEquals(0, AppSettings.getIntPref(screen.prefs, AppConstants.totalRestartCountKey));
        assertEquals(null, AppSettings.getPref(screen.prefs, AppConstants.playDefaultPrefKey));

        // With the total set to 48, one restart brings it to 49 and the restart count to 2.
        AppSettings.setPref(screen.prefs, AppConstants.totalRestartCountKey, 48);
        screen.onStatusChange(AppConstants.failedRestartNow);
        assertEquals(2, AppSettings.getIntPref(screen.prefs, AppConstants.restartCountKey));
        assertEquals(49, AppSettings.getIntPref(screen.prefs, AppConstants.totalRestartCountKey));

        // The fetch time is set to 1; the restart that takes the total to 50 resets the total to 0
        // and records a new fetch time later than 1.
        AppSettings.saveFetchTime(screen, 1);
        screen.onStatusChange(AppConstants.failedRestartNow);
        assertEquals(0, AppSettings.getIntPref(screen.prefs, AppConstants.totalRestartCountKey));
        assertTrue(AppSettings.getLastFetchTime(screen) > 1);
    }

    @Test
    public void headsetUnplugPausesTheStream() throws Exception {
        Device.setUp(50, 100);
        StartingPoint screen = Device.launch().get();
        Device.idle(500);
        assertTrue(screen.player.isPlaying());
        // A state of 0 in ACTION_HEADSET_PLUG means unplugged; the broadcast is sent through the
        // application context.
        screen.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Device.idle(100);
        assertFalse(screen.player.isPlaying());
    }
}
