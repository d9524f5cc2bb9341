/*
 * Builds three user-facing actions for an activity: a rating dialog whose buttons report the
 * choice back to that activity, an email draft whose subject is the app name plus a tag, and the
 * app's store page. rateApp tries the market: scheme first and falls back to the web page when no
 * activity handles it.
 */
package com.mimevan.patch.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mimevan.patch.config.ResourceIds;

/**
 * Email to the developer, the store page and the rating dialog.
 */
public class EmailSender {

    /** Told how the rating dialog was left: "rated_app", "never_ask_again" or "later". */
    public interface RatingListener {
        void onRateDismissed(String value);
    }

    public void showRatingDialog(final Activity activity) {
        // The activity itself must implement RatingListener, or this cast throws
        // ClassCastException before the dialog is shown.
        final RatingListener listener = (RatingListener) activity;
        // The dialog is not cancelable, so Back or a tap outside cannot close it without one of
        // the three answers reaching the listener.
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + activity.getString(ResourceIds.appName))
                .setMessage("If you enjoy the app, please take a moment to rate it.")
                .setCancelable(false)
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(activity);
                        listener.onRateDismissed("rated_app");
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRateDismissed("never_ask_again");
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRateDismissed("later");
                    }
                })
                .show();
    }

    /** Opens an email to write, its subject naming the app and the tag. */
    public void sendEmail(Activity activity, String tag) {
        // A bare mailto: URI with ACTION_SENDTO restricts the choice to email apps; no recipient
        // is set, so the user fills it in.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(ResourceIds.appName) + " " + tag);
        activity.startActivity(email);
    }

    /** Opens this app's store page, in the store app or else on the web. */
    public void rateApp(Activity activity) {
        String id = activity.getPackageName();
        try {
            // ActivityNotFoundException here means no installed app handles market: URIs, so the
            // https store page opens in a browser instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException ex) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
