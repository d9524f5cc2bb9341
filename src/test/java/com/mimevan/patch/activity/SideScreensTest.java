package com.mimevan.patch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;


import com.mimevan.patch.Device;
import com.mimevan.patch.StartingPoint;
import com.mimevan.patch.config.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    static Intent click(Activity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        // Takes the next intent from the shadow's queue; this is null if the click started
        // nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void menuButtonOpensTheMenuWhichOpensEachSideScreen() throws Exception {
        Device.setUp(50, 100);
        StartingPoint main = Device.launch().get();
        main.findViewById(ResourceIds.menuButtonId).performClick();
        // The menu is started for a result with menuRequestCode, and the test checks that code.
        ShadowActivity.IntentForResult menu = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Menu.class.getName(), menu.intent.getComponent().getClassName());
        assertEquals(ResourceIds.menuRequestCode, menu.requestCode);

        // Builds Menu from the captured intent, as the system would when starting it.
        Menu screen = Robolectric.buildActivity(Menu.class, menu.intent).setup().get();
        assertEquals(AppInfo.class.getName(), click(screen, ResourceIds.menuAppInfoButton).getComponent().getClassName());
        assertEquals(AppLinks.class.getName(), click(screen, ResourceIds.menuAppLinksButton).getComponent().getClassName());
        assertEquals(SubmitComment.class.getName(), click(screen, ResourceIds.menuCommentButton).getComponent().getClassName());
        assertEquals(SupportDev.class.getName(), click(screen, ResourceIds.menuSupportButton).getComponent().getClassName());
    }

    @Test
    public void appInfoShowsTheVersionAndOpensTheStoreAndEmail() {
        AppInfo screen = Robolectric.buildActivity(AppInfo.class).setup().get();
        String text = ((TextView) screen.findViewById(ResourceIds.appInfoText)).getText().toString();
        assertTrue(text, text.startsWith("Sample Radio Version : 1.0\n\n"));
        // Upgrade opens the store page for com.mimevan.patchpro, while the rate button below opens
        // the one for com.mimevan.patch.
        assertEquals("market://details?id=com.mimevan.patchpro", click(screen, ResourceIds.upgradeButton).getDataString());
        Intent email = click(screen, ResourceIds.contactButton);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("Sample Radio -", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities(true), Robolectric throws when a started intent resolves to no
        // activity, so the upgrade click can't reach the store and the screen shows a toast
        // instead.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(ResourceIds.upgradeButton).performClick();
        assertEquals("Unable to open Google Play", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLinksRatesSharesAndReports() {
        AppLinks screen = Robolectric.buildActivity(AppLinks.class).setup().get();
        assertEquals("market://details?id=com.mimevan.patch", click(screen, ResourceIds.rateButton).getDataString());
        Intent share = click(screen, ResourceIds.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text sits in the inner intent that the chooser wraps, and it ends with the
        // package name.
        String shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith("com.mimevan.patch"));

        screen.findViewById(ResourceIds.reportButton).performClick();
        ShadowActivity.IntentForResult report = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ResourceIds.reportRequestCode, report.requestCode);
        // The report intent is checked through the package manager, so the test only requires that
        // it resolves to Report.
        assertEquals(Report.class.getName(), screen.getPackageManager()
                .resolveActivity(report.intent, 0).activityInfo.name);
    }
}
