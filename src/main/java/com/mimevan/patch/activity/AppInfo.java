/*
 * Shows the app's about screen and wires its upgrade, contact and ad buttons. The version line is
 * built from the installed package's version name and string resources. The upgrade button is
 * hidden when the pro flag resource parses as true; otherwise it opens a market link for the
 * package id with "pro" appended. The ad button shows the interstitial held by AdManager and asks
 * it to load another once closed. Ad failures from vendor "ggl" go to AppSettings.handleAdFailure,
 * and every resume calls AppSettings.loadFragment.
 */
package com.mimevan.patch.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.mimevan.patch.fragments.AdFragment;
import com.mimevan.patch.fragments.LinkFragment;
import com.mimevan.patch.util.AppSettings;
import com.mimevan.patch.util.EmailSender;
import com.mimevan.patch.ads.AdManager;
import com.mimevan.patch.config.ResourceIds;

public class AppInfo extends AppCompatActivity implements AdFragment.AdListener, LinkFragment.ErrorListener {
	TextView versionText;
	TextView promptText;
	Button pickButton;
	Button emailButton;
	Button adButton;
	private InterstitialAd interstitialAd;
	/**
	 * Stays false unless the parse in onCreate yields true; onCreate reads it right after to
	 * choose whether the upgrade button is hidden.
	 */
	boolean proVersion = false;

	@Override
	public void onAdFailed(String vendor) {
		// Calling equalsIgnoreCase on the literal means a null vendor simply fails the test; any
		// other vendor is ignored.
		if ("ggl".equalsIgnoreCase(vendor)) {
			AppSettings.handleAdFailure(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layoutAppInfo);
		this.getSharedPreferences("AppPreferences", MODE_PRIVATE);
		try {
			// Boolean.parseBoolean is true only for "true" in any case, so a value like "yes" or
			// "1" leaves proVersion false.
			proVersion = getString(ResourceIds.proFlag) != null
					&& Boolean.parseBoolean(getString(ResourceIds.proFlag)) ? true : false;
			// A failure here or below is swallowed; proVersion keeps whatever was already set and
			// button wiring still runs.
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String versionName = packageInfo.versionName;
			versionText = findViewById(ResourceIds.appInfoText);
			versionText.setText(getString(ResourceIds.appName) + " Version : " + versionName
					+ "\n\n" + getString(ResourceIds.appInfoDetails));
		} catch (Exception ex) {
		}
		pickButton = findViewById(ResourceIds.upgradeButton);
		if (proVersion) {
			// INVISIBLE keeps the button's space in the layout, and the upgrade text is left as
			// the layout defines it.
			pickButton.setVisibility(View.INVISIBLE);
		} else {
			promptText = findViewById(ResourceIds.upgradeText);
			promptText.setText(getString(ResourceIds.upgradeMessage));
			pickButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					boolean paidAppNotFound = true;
					try {
						Intent openGooglePlayLink = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + getString(ResourceIds.packageId) + "pro"));
						// Throws ActivityNotFoundException when nothing handles the market scheme,
						// which skips the flag reset and shows the toast.
						startActivity(openGooglePlayLink);
						paidAppNotFound = false;
					} catch (Exception exe) {
					}
					// Google Play could not be opened
					if (paidAppNotFound) {
						Toast.makeText(getApplicationContext(), "Unable to open Google Play", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		emailButton = findViewById(ResourceIds.contactButton);
		final EmailSender emailSender = new EmailSender();
		emailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					emailSender.sendEmail(AppInfo.this, "-");
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		adButton = findViewById(ResourceIds.adButton);
		adButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is attached on every click, replacing any earlier one on the same
				// ad object.
				interstitialAd = AdManager.getInterstitial();
				interstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						// Requests a new interstitial after the current one closes so a later
						// click can show it.
						AdManager.loadInterstitial();
					}
				});
				// When the ad is not loaded yet, the click does nothing visible.
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Runs on every resume, including returning from the market or email app.
		AppSettings.loadFragment(this);
	}
}
