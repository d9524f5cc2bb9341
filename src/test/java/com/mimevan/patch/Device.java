package com.mimevan.patch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;


import com.mimevan.patch.ads.AdManager;
import com.mimevan.patch.config.AppConstants;
import com.mimevan.patch.data.store.DataStore;
import com.mimevan.patch.services.impl.RadioPlayer;
import com.mimevan.patch.stubs.LocalWebApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The device's part of a run: battery, a media player that takes the streams, and the local web APIs. */
public class Device {
    public static final String SERVED_STREAM = "https://stream.sample.test/live.mp3";
    public static final String DOWNLOADED_STREAM = "https://backup.sample.test/live.mp3";
    public static final String PLAYER_FALLBACK = "https://streams.radio.co/STATION_ID/listen";
    public static final String DEFAULT_STREAM = "https://stream.example/listen";
    static final String[] STREAMS = {SERVED_STREAM, DOWNLOADED_STREAM, PLAYER_FALLBACK, DEFAULT_STREAM};
    public static final List<MediaPlayer> players = new ArrayList<>();
    static LocalWebApi api;

    /** Sets up the device with the battery at level; preparing a stream takes prepareMillis (-1: never). */
    public static LocalWebApi setUp(int level, int prepareMillis) throws Exception {
        if (api == null) {
            api = new LocalWebApi("stubs");
        }
        AppConstants.appInfoUrl = api.appInfoUrl();
        AppConstants.fallbackUrl = api.downloadUrl();
        AppConstants.feedbackUrl = api.feedbackUrl();
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        for (String url : STREAMS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3_600_000, prepareMillis));
        }
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The app's singletons outlive a test in this JVM: start each run from a fresh process's state.
        RadioPlayer.getInstance().release();
        Field retries = RadioPlayer.class.getDeclaredField("retryCount");
        retries.setAccessible(true);
        retries.setInt(RadioPlayer.getInstance(), 0);
        AdManager.reset();
        AdManager.setContext(app);
        DataStore.getInstance().put(AppConstants.cadUrl, null);
        return api;
    }

    /** Starts the launcher and follows its intent to the main screen. */
    public static ActivityController<StartingPoint> launch() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(StartingPoint.class, next).setup();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Which of the known streams the player was given. */
    public static String dataSource(MediaPlayer player) {
        for (String url : STREAMS) {
            if (DataSource.toDataSource(url).equals(shadowOf(player).getDataSource())) {
                return url;
            }
        }
        return null;
    }
}
