/*
 * Tests the comment and report screens, which post feedback to a local web API. Each post is added
 * to the API's Feedback list, and awaitStored polls that list because a post is not there yet when
 * the click returns. Comments go to the feedback URL named in the stored app info, or to
 * AppConstants.feedbackUrl when no app info is stored. A report needs a spinner choice first, and
 * one choice opens an email instead of posting.
 */
package com.mimevan.patch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.mimevan.patch.Device;
import com.mimevan.patch.config.AppConstants;
import com.mimevan.patch.config.ResourceIds;
import com.mimevan.patch.data.store.DataStore;
import com.mimevan.patch.stubs.LocalWebApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** Waits, at most ten seconds, for the feedback API to hold count items. */
    static List<String> awaitStored(LocalWebApi api, int count) throws InterruptedException {
        // Polls every 100 ms, up to 100 times, and returns the list whatever its size, so a caller
        // that indexes past the end fails at that index.
        for (int wait = 0; wait < 100 && api.stored("Feedback").size() < count; wait++) {
            Thread.sleep(100);
        }
        return api.stored("Feedback");
    }

    static void comment(String text) {
        // setup takes the activity through create, start and resume, so its views are ready for
        // input.
        SubmitComment screen = Robolectric.buildActivity(SubmitComment.class).setup().get();
        ((EditText) screen.findViewById(ResourceIds.commentInput)).setText(text);
        screen.findViewById(ResourceIds.submitButton).performClick();
    }

    @Test
    public void commentsArePostedToTheAppInfosFeedbackUrlElseToTheDefault() throws Exception {
        LocalWebApi api = Device.setUp(50, 100);
        // Counting the posts already stored lets the assertions index only this test's posts.
        int before = api.stored("Feedback").size();
        // An empty comment is refused with a toast.
        comment("");
        assertEquals("Type your feedback", ShadowToast.getTextOfLatestToast());

        comment("Great station");
        assertEquals("Your feedback has been submitted", ShadowToast.getTextOfLatestToast());
        // The posted fields are the text in Desc, the device model, the SDK level as a string, and
        // the app name and version joined by a colon.
        JSONObject item = new JSONObject(awaitStored(api, before + 1).get(before));
        assertEquals("Great station", item.getString("Desc"));
        assertEquals(Build.MODEL, item.getString("model"));
        assertEquals("" + Build.VERSION.SDK_INT, item.getString("sdkVersion"));
        assertEquals("Sample Radio:1.0", item.getString("appDetails"));

        Device.launch(); // stores the app info, which names its own feedback url
        // The default URL now points at a path that doesn't exist, yet the post still arrives,
        // which shows it went to the URL in the app info.
        AppConstants.feedbackUrl = api.baseUrl() + "/nowhere";
        comment("Louder please");
        assertEquals("Louder please", new JSONObject(awaitStored(api, before + 2).get(before + 1)).getString("Desc"));
    }

    @Test
    public void reportsAreChosenThenPostedOrEmailed() throws Exception {
        LocalWebApi api = Device.setUp(50, 100);
        int before = api.stored("Feedback").size();
        Report screen = Robolectric.buildActivity(Report.class).setup().get();
        Spinner spinner = screen.findViewById(ResourceIds.reportSpinner);
        Button submit = screen.findViewById(ResourceIds.submitButton);
        // Lets the spinner's selection callbacks run before the click.
        Device.idle(100);
        // With nothing selected, the click shows a toast and posts nothing.
        submit.performClick();
        assertEquals("Click on Select", ShadowToast.getTextOfLatestToast());
        assertEquals(before, api.stored("Feedback").size());

        // Position 3 relabels the button "Specify", and the click opens an email with REPORT-Other
        // in its subject.
        spinner.setSelection(3);
        Device.idle(100);
        assertEquals("Specify", submit.getText().toString());
        submit.performClick();
        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals("Sample Radio REPORT-Other", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // Stores an app URL in DataStore, which the report carries as appUrl.
        DataStore.getInstance().put(AppConstants.appUrlKey, Device.SERVED_STREAM);
        // Position 2 posts "No Sound" with likeStatus REPORT, then finishes the screen.
        spinner.setSelection(2);
        Device.idle(100);
        submit.performClick();
        assertEquals("Your report has been submitted", ShadowToast.getTextOfLatestToast());
        JSONObject item = new JSONObject(awaitStored(api, before + 1).get(before));
        assertEquals("No Sound", item.getString("Desc"));
        assertEquals("REPORT", item.getString("likeStatus"));
        assertEquals(Device.SERVED_STREAM, item.getString("appUrl"));
        assertTrue(screen.isFinishing());
    }
}
