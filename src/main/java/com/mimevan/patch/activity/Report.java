/*
 * Lets the user pick a canned problem from a spinner and submit it. The spinner listener stores
 * the chosen label in selectedResponse and switches the button text between "Specify" and "Send".
 * Submit compares that label: the placeholder only shows a prompt, "Other - Specify" hands off to
 * EmailSender with "REPORT-Other", and any other label starts a background thread running
 * sendReport, then finishes the activity. sendReport gathers DeviceInfo fields, the app name and
 * version, and posts a JSON "Feedback" item through AppSettings.postData.
 */
package com.mimevan.patch.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mimevan.patch.data.device.DeviceInfo;
import com.mimevan.patch.data.store.DataStore;
import com.mimevan.patch.fragments.AdFragment;
import com.mimevan.patch.fragments.LinkFragment;
import com.mimevan.patch.util.AppSettings;
import com.mimevan.patch.util.EmailSender;
import com.mimevan.patch.config.AppConstants;
import com.mimevan.patch.config.ResourceIds;

import org.json.JSONObject;

public class Report extends AppCompatActivity implements AdFragment.AdListener, LinkFragment.ErrorListener {
	Button submitButton;
	/**
	 * Holds the label text, not the position; if submit runs before any selection callback, the
	 * empty string matches neither checked label and is sent as a report.
	 */
	String selectedResponse = "";

	@Override
	public void onAdFailed(String vendor) {
		if ("ggl".equalsIgnoreCase(vendor)) {
			AppSettings.handleAdFailure(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layoutReport);
		this.getSharedPreferences("AppPreferences", MODE_PRIVATE);
		getCacheDir();
		new AppSettings();

		submitButton = findViewById(ResourceIds.submitButton);
		getIntent().getStringExtra("LIKE_STATUS");

		// Spinner element
		Spinner spinner = findViewById(ResourceIds.reportSpinner);

		// Spinner Drop-down elements
		String[] responses = { "--Select response--", "Improper Content", "No Sound", "Other - Specify" };

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, ResourceIds.spinnerItem,
				responses);
		dataAdapter.setDropDownViewResource(ResourceIds.spinnerDropdownItem);
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("** selected position:" + position);
				System.out.println("**selected itemL" + parent.getItemAtPosition(position).toString());
				selectedResponse = parent.getItemAtPosition(position).toString();
				// Position 3 sets the label to "Specify"; every other position, including the
				// placeholder, sets "Send".
				if (position == 3) {
					updateSubmitLabel(3);
				} else {
					updateSubmitLabel(0);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		final EmailSender emailSender = new EmailSender();
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Context applicationContext = getApplicationContext();
				String message = "";
				// Case-insensitive match against the same literals as the spinner array.
				if ("--Select response--".equalsIgnoreCase(selectedResponse)) {
					message = "Click on Select";
				} else if ("Other - Specify".equalsIgnoreCase(selectedResponse)) {
					try {
						emailSender.sendEmail(Report.this, "REPORT-Other");
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					// Returning skips the toast and keeps the activity open, unlike the report
					// branch.
					return;
				} else {
					// sendReport runs off the UI thread; putting it in finally makes it run even
					// if the sleep is interrupted.
					Thread thrd = new Thread() {
						public void run() {
							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} finally {
								// "REPORT" is sent as likeStatus here, rather than an intent
								// extra.
								sendReport(selectedResponse, "REPORT");
							}
						}
					};
					thrd.start();
					// Called without waiting for the thread, which still uses this activity's
					// getString and package manager after finishing.
					finish();
					message = "Your report has been submitted";
				}
				Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void updateSubmitLabel(int position) {
		if (position == 3) {
			submitButton.setText("Specify");
		} else {
			submitButton.setText("Send");
		}
	}

	private void sendReport(String desc, String likeStatus) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.collect();
		String manufacturer = deviceInfo.getManufacturer();
		String model = deviceInfo.getModel();
		int sdkVersion = deviceInfo.getSdkVersion();
		String androidVersion = deviceInfo.getAndroidVersion();
		String appDetails = getString(ResourceIds.appName);
		try {
			// On failure appDetails keeps only the app name, e.g. "App" instead of "App:1.2".
			appDetails += ":" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// The Id is the current time in milliseconds as a string, e.g. 12345 becomes "12345".
			long now = System.currentTimeMillis();
			// If the DataStore lookup returns null, JSONObject.put removes appUrl instead of
			// storing it.
			JSONObject obj = new JSONObject().put("Item",
					new JSONObject().put("Id", "" + now).put("Desc", desc).put("manufacturer", manufacturer).put("model", model)
							.put("sdkVersion", Integer.toString(sdkVersion)).put("androidVersion", androidVersion)
							.put("appDetails", appDetails).put("appUrl", DataStore.getInstance().get(AppConstants.appUrlKey)).put("likeStatus", likeStatus))
					.put("TableName", "Feedback");
			AppSettings.postData(AppConstants.feedbackUrl, obj.toString(), AppConstants.feedbackUrlKey, 0);
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		AppSettings.loadFragment(this);
	}
}
