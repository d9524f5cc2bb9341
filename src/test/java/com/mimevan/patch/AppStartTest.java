/*
 * Launches the app through Splash with the battery at 80 and a 1500 ms stream prepare time. It
 * checks the main screen's labels before and after the stream is ready and prints them each time.
 */
package com.mimevan.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mimevan.patch.config.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The README's start: launches the app and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static String text(StartingPoint screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void print(StartingPoint screen) {
        System.out.println("  station label: " + text(screen, ResourceIds.stationLabelId));
        System.out.println("  battery:       " + text(screen, ResourceIds.batteryLevelId));
        // The date view holds two lines; the newline is flattened so that the printout stays on
        // one line.
        System.out.println("  date:          " + text(screen, ResourceIds.dateTextId).replace("\n", " "));
        System.out.println("  status text:   " + text(screen, ResourceIds.statusTextId));
        System.out.println("  last toast:    " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        // The 1500 ms prepare time keeps the stream unprepared during the first checks, so the
        // status still shows the waiting text.
        Device.setUp(80, 1500);
        StartingPoint screen = Device.launch().get();
        System.out.println("Main screen, started through Splash:");
        print(screen);
        assertEquals("Sample Radio live", text(screen, ResourceIds.stationLabelId));
        assertEquals("Battery 80 %", text(screen, ResourceIds.batteryLevelId));
        Date now = new Date();
        // The expected text is built from the current date: the weekday, a newline, then the
        // abbreviated month and day, in the default locale.
        assertEquals(new SimpleDateFormat("EEEE").format(now) + "\n" + new SimpleDateFormat("MMM dd").format(now),
                text(screen, ResourceIds.dateTextId));
        assertEquals("Wait for connection..", text(screen, ResourceIds.statusTextId));

        // The served app info names the stream; once it is prepared, the status clears.
        assertEquals(Device.SERVED_STREAM, Device.dataSource(Device.players.get(0)));
        // Idling 2000 ms of main looper time passes the 1500 ms prepare delay, so the player
        // becomes prepared and starts.
        Device.idle(2000);
        System.out.println("Once the stream " + Device.SERVED_STREAM + " is prepared:");
        print(screen);
        assertEquals("", text(screen, ResourceIds.statusTextId));
        assertEquals("Playing ", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.player.isPlaying());
    }
}
