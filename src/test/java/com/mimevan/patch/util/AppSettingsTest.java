/*
 * Tests the timing helpers in AppSettings on the Robolectric application. They cover cache expiry
 * measured from the saved fetch time, AppTaskService being started once per launch and handing
 * back the context, and when a scheduled restart is due. isDue counts a visit on each call, so the
 * repeated calls in the restart test are part of its setup as well as checks.
 */
package com.mimevan.patch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;


import com.mimevan.patch.Device;
import com.mimevan.patch.Splash;
import com.mimevan.patch.services.impl.AppTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = AppSettings.prefs(app);

    @Test
    public void cacheExpiresAfterTheTtlInMinutes() {
        // With no fetch time saved yet, the cache counts as expired.
        assertTrue(AppSettings.isCacheExpired(app, 90));
        // Against a 90-minute ttl, a fetch 89 minutes ago is still fresh, while one 91 minutes ago
        // has expired.
        AppSettings.saveFetchTime(app, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(89));
        assertFalse(AppSettings.isCacheExpired(app, 90));
        AppSettings.saveFetchTime(app, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(91));
        assertTrue(AppSettings.isCacheExpired(app, 90));
    }

    @Test
    public void startingTheAppRunsTheTaskServiceOnceWhichHandsOnTheContext() throws Exception {
        Device.setUp(50, 100);
        Device.launch();
        // Cleared after the launch, so the assertion at the end shows that the service itself sets
        // it.
        AppSettings.appContext = null;
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppTaskService.class.getName(), service.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // startCommand(0, 1) starts the service with no flags and start id 1.
        Robolectric.buildService(AppTaskService.class, service).create().startCommand(0, 1);
        assertSame(app, AppSettings.appContext);
    }

    @Test
    public void restartIsDueAfterTheConfiguredAgeAndVisitsAndDelay() {
        // With configure(1, 3), these three calls are three visits, but at 20 hours old the app is
        // under the one-day age, so none of them is due.
        AppSettings.configure(1, 3);
        prefs.edit().putLong("date_of_launch", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(20)).commit();
        assertFalse(AppSettings.isDue(app, 1));
        assertFalse(AppSettings.isDue(app, 1));
        assertFalse(AppSettings.isDue(app, 1)); // three visits, but the app is not a day old

        prefs.edit().putLong("date_of_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit();
        // At two days old, with the visits already counted, this fourth call is due.
        assertTrue(AppSettings.isDue(app, 1));
        // restart starts Splash from the application context.
        AppSettings.restart();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash.class.getName(), relaunch.getComponent().getClassName());

        for (int visit = 1; visit <= 3; visit++) {
            assertFalse(AppSettings.isDue(app, 1)); // within an hour of the restart
        }
        // With a delay of 0 the same state is due, so the delay of 1 in the calls above is what
        // held the restart back.
        assertTrue(AppSettings.isDue(app, 0));
    }
}
