/*
 * Shows the links screen with rate, share and report buttons. Rate goes to EmailSender.rateApp,
 * share builds a plain-text send intent shown through a chooser, and report starts an implicit
 * "REPORT" intent for a result. During creation it also calls AppSettings.configure(1, 3) and,
 * when AppSettings.isDue reports true for AppConstants.restartDelay, AppSettings.restart. Ad
 * failures and resumes are handled the same way as in the other activities.
 */
package com.mimevan.patch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mimevan.patch.fragments.AdFragment;
import com.mimevan.patch.fragments.LinkFragment;
import com.mimevan.patch.util.AppSettings;
import com.mimevan.patch.util.EmailSender;
import com.mimevan.patch.config.AppConstants;
import com.mimevan.patch.config.ResourceIds;

public class AppLinks extends AppCompatActivity implements AdFragment.AdListener, LinkFragment.ErrorListener {
	Button rateButton;
	Button shareButton;
	Button reportButton;
	TextView statusText;
	/**
	 * Created in onCreate and used only by the report click to resolve which activity should
	 * receive the report intent.
	 */
	AppSettings utils;

	@Override
	public void onAdFailed(String vendor) {
		if ("ggl".equalsIgnoreCase(vendor)) {
			AppSettings.handleAdFailure(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layoutAppLinks);
		// Captured as final so the anonymous report listener can pass it to resolveActivity.
		final Context applicationContext = this.getApplicationContext();
		this.getSharedPreferences("AppPreferences", MODE_PRIVATE);
		utils = new AppSettings();

		rateButton = findViewById(ResourceIds.rateButton);
		final EmailSender emailSender = new EmailSender();
		rateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				emailSender.rateApp(AppLinks.this);
			}
		});

		shareButton = findViewById(ResourceIds.shareButton);
		shareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Prepare the share intent
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// No separator is added, so shareText must end with whatever should come before
				// the package id.
				String shareBody = getString(ResourceIds.shareText)
						+ getString(ResourceIds.packageId);
				share.putExtra(Intent.EXTRA_SUBJECT, getString(ResourceIds.appName));
				share.putExtra(Intent.EXTRA_TEXT, shareBody);
				// The chooser shows the picker titled "Share via" each time instead of using a
				// remembered default app.
				startActivity(Intent.createChooser(share, "Share via"));
			}
		});

		// Runs on every creation of this activity, including recreation after a configuration
		// change, so isDue is checked each time.
		AppSettings.configure(1, 3);
		if (AppSettings.isDue(this, AppConstants.restartDelay)) {
			AppSettings.restart();
		}

		statusText = findViewById(ResourceIds.statusText);
		reportButton = findViewById(ResourceIds.reportButton);
		reportButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// If a handler is found its package is pinned so only that app receives the
				// intent; if none is found the intent stays implicit.
				Intent reportIntent = new Intent("com.mimevan.patch.activity.REPORT");
				ResolveInfo rInfo = utils.resolveActivity(applicationContext, reportIntent);
				if (rInfo != null) {
					reportIntent.setPackage(rInfo.activityInfo.packageName);
				}
				// With no matching activity at all, startActivityForResult throws
				// ActivityNotFoundException.
				startActivityForResult(reportIntent, ResourceIds.reportRequestCode);
			}
		});
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		AppSettings.loadFragment(this);
	}

}
