/*
 * Wires four menu buttons to start AppInfo, AppLinks, SubmitComment and SupportDev, and loads an
 * ad fragment after every resume. When the ad reports a "ggl" failure, the link fragment replaces
 * it in the same container.
 */
package com.mimevan.patch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.appcompat.app.AppCompatActivity;

import com.mimevan.patch.fragments.AdFragment;
import com.mimevan.patch.fragments.LinkFragment;
import com.mimevan.patch.util.AppSettings;
import com.mimevan.patch.config.ResourceIds;

/**
 * The main screen's menu: opens the side screens.
 */
public class Menu extends AppCompatActivity implements AdFragment.AdListener, LinkFragment.ErrorListener {

	@Override
	public void onAdFailed(String vendor) {
		// Failures from any other vendor are ignored, and the match ignores case.
		if ("ggl".equalsIgnoreCase(vendor)) {
			AppSettings.handleAdFailure(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layoutMenu);
		opens(ResourceIds.menuAppInfoButton, AppInfo.class);
		opens(ResourceIds.menuAppLinksButton, AppLinks.class);
		opens(ResourceIds.menuCommentButton, SubmitComment.class);
		opens(ResourceIds.menuSupportButton, SupportDev.class);
	}

	/**
	 * Each click starts a fresh instance of screen; the parameter is final so that the anonymous
	 * listener can capture it.
	 */
	private void opens(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(Menu.this, screen));
			}
		});
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		AppSettings.loadFragment(this);
	}
}
