/*
 * Tests how the main screen picks its stream address, and tests its controls. The app info is
 * fetched from AppConstants.appInfoUrl. Pointing that at an unknown name on the local web API
 * makes the screen use the download at fallbackUrl; when that is missing too, the player's own
 * address is played. A download cut off midway leaves the stored app info empty. A cached fetch is
 * reused until cacheTtl minutes have passed. The play toggle, the battery text and the home button
 * are checked on a launched screen.
 */
package com.mimevan.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mimevan.patch.config.AppConstants;
import com.mimevan.patch.config.ResourceIds;
import com.mimevan.patch.stubs.LocalWebApi;
import com.mimevan.patch.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartingPointTest {

    @Test
    public void fallsBackToTheDownloadThenToThePlayersOwnAddress() throws Exception {
        LocalWebApi api = Device.setUp(50, 100);
        // The prefix "unknown-" makes the app info request miss, so the stream comes from the
        // download instead.
        AppConstants.appInfoUrl = api.appInfoUrl() + "unknown-";
        StartingPoint screen = Device.launch().get();
        assertEquals(Device.DOWNLOADED_STREAM, Device.dataSource(Device.players.get(0)));

        // Clears the preferences so the app info stored by the first launch can't decide what the
        // second launch plays.
        screen.prefs.edit().clear().commit();
        Device.setUp(50, 100);
        AppConstants.appInfoUrl = api.appInfoUrl() + "unknown-";
        // With the download missing as well, the player falls back to its own address.
        AppConstants.fallbackUrl = api.baseUrl() + "/uc/missing";
        Device.launch();
        assertEquals(Device.PLAYER_FALLBACK, Device.dataSource(Device.players.get(0)));
    }

    @Test
    public void aDownloadCutOffMidwayIsNotKeptAsTheAppInfo() throws Exception {
        LocalWebApi api = Device.setUp(50, 100);
        // A single-connection server on a free loopback port that answers one request by hand.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    // Reads request header lines up to the blank line that ends them.
                    while (!request.readLine().isEmpty()) {
                    }
                    // Announces a chunk of 0x400 bytes but sends only the start of a JSON body;
                    // the socket then closes at the end of the try block, so the response stops
                    // midway.
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "400\r\n{\"appUrl\": \"https://backup").getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            }).start();
            AppConstants.appInfoUrl = api.appInfoUrl() + "unknown-";
            AppConstants.fallbackUrl = "http://localhost:" + server.getLocalPort() + "/uc/appinfo-download.json";
            StartingPoint screen = Device.launch().get();
            // The cut-off body is not kept: the stored app info is an empty string.
            assertEquals("", AppSettings.getPref(screen.prefs, AppConstants.appInfoKey));
        }
    }

    @Test
    public void fetchesTheAppInfoAgainOnlyOnceTheCacheHasExpired() throws Exception {
        Device.setUp(50, 100);
        StartingPoint screen = Device.launch().get();
        SharedPreferences prefs = screen.prefs;
        // The first launch fetches the app info and records a fetch time greater than zero.
        long fetched = AppSettings.getLastFetchTime(screen);
        assertTrue(fetched > 0);

        // A second launch within the ttl leaves the fetch time unchanged.
        Device.launch();
        assertEquals(fetched, AppSettings.getLastFetchTime(screen));

        // One minute past cacheTtl, so the cache counts as expired. The next launch then writes a
        // newer time and takes the stream URL from the served app info.
        long expired = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(AppConstants.cacheTtl + 1);
        AppSettings.saveFetchTime(screen, expired);
        Device.launch();
        assertTrue(AppSettings.getLastFetchTime(screen) > expired);
        assertEquals(Device.SERVED_STREAM, AppSettings.getStreamUrl(prefs));
    }

    @Test
    public void toggleAndHomeButtons() throws Exception {
        Device.setUp(50, 100);
        StartingPoint screen = Device.launch().get();
        Device.idle(500);
        ImageButton toggle = screen.findViewById(ResourceIds.playToggleId);
        // A sticky broadcast stays on hand for receivers; level 20 on a scale of 100 shows as
        // "Battery 20 %".
        screen.getApplicationContext().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));

        // After 500 ms the screen is playing, so the first click pauses and shows idleIcon, and
        // the second click resumes with playingIcon.
        toggle.performClick();
        assertFalse(screen.player.isPlaying());
        assertSame(screen.idleIcon, toggle.getDrawable());
        assertEquals("Battery 20 %", ((TextView) screen.findViewById(ResourceIds.batteryLevelId)).getText().toString());

        toggle.performClick();
        assertTrue(screen.player.isPlaying());
        assertSame(screen.playingIcon, toggle.getDrawable());

        // The home button starts an intent in the home category.
        screen.findViewById(ResourceIds.homeButtonId).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
