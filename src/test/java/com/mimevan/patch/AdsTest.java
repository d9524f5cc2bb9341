/*
 * Robolectric tests of the ad screens. After launch, the main screen must show an animated link
 * button whose click views a fixed offer URL. On AppInfo, the ad button must make AdManager create
 * an interstitial that has not loaded yet.
 */
package com.mimevan.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.mimevan.patch.activity.AppInfo;
import com.mimevan.patch.ads.AdManager;
import com.mimevan.patch.config.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void failedBannerGivesWayToTheAnimatedLinkAdOfTheServedCadUrl() throws Exception {
        // Device.setUp resets the app's singletons and points the app at the local stub APIs
        // before each launch.
        Device.setUp(50, 100);
        StartingPoint screen = Device.launch().get();
        Device.idle(100);
        View link = screen.findViewById(ResourceIds.link_button);
        AnimationDrawable frames = (AnimationDrawable) link.getBackground();
        assertTrue(frames.isRunning());
        assertTrue(frames.getNumberOfFrames() >= 2);
        link.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // Other activities may be started before the click's view intent, so started intents are
        // skipped until the first ACTION_VIEW one.
        while (!Intent.ACTION_VIEW.equals(opened.getAction())) {
            opened = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("https://offers.sample.test/radio", opened.getDataString());
    }

    @Test
    public void adButtonAsksAdManagerForTheInterstitial() throws Exception {
        Device.setUp(50, 100);
        AppInfo screen = Robolectric.buildActivity(AppInfo.class).setup().get();
        screen.findViewById(ResourceIds.adButton).performClick();
        Device.idle(100);
        // The interstitial exists after the click but is still not loaded after the 100 ms of idle
        // time.
        assertNotNull(AdManager.getInterstitial());
        assertFalse(AdManager.getInterstitial().isLoaded());
    }
}
