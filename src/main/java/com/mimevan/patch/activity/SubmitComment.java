/*
 * Collects free-text feedback and posts it in the background. Creation fills the header, focuses
 * the input and reads the "LIKE_STATUS" intent extra once. Submit shows a prompt when the input is
 * empty; otherwise it starts a thread running sendComment, finishes the activity and confirms with
 * a toast. sendComment builds the same "Feedback" JSON item as the report screen, without appUrl,
 * and posts it through AppSettings.postData.
 */
package com.mimevan.patch.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mimevan.patch.data.device.DeviceInfo;
import com.mimevan.patch.fragments.AdFragment;
import com.mimevan.patch.fragments.LinkFragment;
import com.mimevan.patch.util.AppSettings;
import com.mimevan.patch.config.AppConstants;
import com.mimevan.patch.config.ResourceIds;

import org.json.JSONObject;

public class SubmitComment extends AppCompatActivity implements AdFragment.AdListener, LinkFragment.ErrorListener {
	TextView headerText;
	EditText commentInput;
	Button submitButton;

	@Override
	public void onAdFailed(String vendor) {
		if("ggl".equalsIgnoreCase(vendor)) {
			AppSettings.handleAdFailure(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layoutSubmitComment);
		this.getSharedPreferences("AppPreferences", MODE_PRIVATE);
		this.getCacheDir();
		new AppSettings();
		
		headerText = findViewById(ResourceIds.commentHeader);
		headerText.setText(getString(ResourceIds.commentHeaderText));
		commentInput = findViewById(ResourceIds.commentInput);
		// Places the cursor in the input as soon as the screen opens.
		commentInput.requestFocus();

		submitButton = findViewById(ResourceIds.submitButton);
		// Read once at creation and made final for the listener; when the extra is absent it is
		// null, and JSONObject.put then leaves likeStatus out of the item.
		final String likeStatus = getIntent().getStringExtra("LIKE_STATUS");
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Context applicationContext = getApplicationContext();
				String message = "";
				// Only an exact empty string is refused; whitespace such as "  " passes and is
				// sent.
				if ("".equalsIgnoreCase(commentInput.getText().toString())) {
					message = "Type your feedback";
				} else {
					Thread thrd = new Thread() {
						public void run() {
							try {
								// The finally block makes sendComment run even if this sleep is
								// interrupted.
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} finally {
								// The text is read on the background thread after finish, not
								// captured when the button was clicked.
								sendComment(commentInput.getText().toString(), likeStatus);
							}
						}
					};
					thrd.start();
					// Closes the screen without waiting for the post to complete.
					finish();
					message = "Your feedback has been submitted";
				}
				Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void sendComment(String desc, String likeStatus) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.collect();
		String manufacturer = deviceInfo.getManufacturer();
		String model = deviceInfo.getModel();
		int sdkVersion = deviceInfo.getSdkVersion();
		String androidVersion = deviceInfo.getAndroidVersion();
		String appDetails = getString(ResourceIds.appName);
		try {
			// On failure appDetails stays as just the app name.
			appDetails += ":" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// The Id is the millisecond clock as a string, so two comments in the same millisecond
			// share an Id.
			long now = System.currentTimeMillis();
			JSONObject obj = new JSONObject().put("Item",
					new JSONObject().put("Id", "" + now).put("Desc", desc).put("manufacturer", manufacturer).put("model", model)
							.put("sdkVersion", Integer.toString(sdkVersion)).put("androidVersion", androidVersion)
							.put("appDetails", appDetails).put("likeStatus", likeStatus))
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
