/*
 * Shows a screen with four buttons, each of which starts a purchase of a fixed product id through
 * the BillingHelper that AnalyticsSession provides in onCreate. The purchase flow's result comes
 * back through onActivityResult, which hands it to the helper first. The helper reports a finished
 * purchase to purchaseListener. If that purchase succeeded and has one of the four ids, it is
 * consumed, and consumeListener reports the outcome. All user feedback goes through showToast.
 */
package com.mimevan.patch.activity;

import androidx.fragment.app.FragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevan.patch.config.ResourceIds;
import com.mimevan.patch.purchase.billing.util.AnalyticsSession;
import com.mimevan.patch.purchase.billing.util.BillingHelper;
import com.mimevan.patch.purchase.billing.util.BillingResult;
import com.mimevan.patch.purchase.billing.util.Purchase;

public class SupportDev extends FragmentActivity {
    TextView titleText;
    TextView subtitleText;
    TextView messageText;
    TextView footerText;
    Button oneDollarButton;
    Button fiveDollarButton;
    Button tenDollarButton;
    Button hundredDollarButton;
    BillingHelper billing;
    Toast toast = null;
    /**
     * Failed or rejected purchases only show a toast and return, so nothing is consumed. Only the
     * four ids the buttons start are consumed; any other id is left as is.
     */
    BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {

            // Every later step calls billing, so a missing helper ends the callback here.
            if (billing == null) return;

            if (result.isFailure()) {
                showToast("Transaction failed:" + result.getMessage());
                return;
            } else if (!isPurchaseValid(purchase)) {
                showToast("Error in verification");
                return;
            }

            if (purchase.getSku().equals("iapm_1_dollar")
                    || purchase.getSku().equals("iapm_5_dollar")
                    || purchase.getSku().equals("iapm_10_dollar")
                    || purchase.getSku().equals("iapm_100_dollar")) {
                try {
                    // Consumption runs asynchronously and its outcome arrives in consumeListener.
                    // A BillingException, raised here when another async operation is running,
                    // becomes a toast.
                    billing.consumeAsync(purchase, consumeListener);
                } catch (BillingHelper.BillingException e) {
                    showToast("Error. Another async operation in progress.");
                }
            }
        }
    };
    /**
     * The consume result only picks the toast text; there is no retry on failure.
     */
    BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            if (billing == null) return;
            if (result.isSuccess()) {
                showToast("Thank you!");
            } else {
                showToast("Transaction failed");
            }
        }
    };

    /**
     * Posts the work with runOnUiThread so callers on any thread can use it. One Toast is created
     * on first use with the application context, and afterwards only its text is replaced.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
                toast.setText(message);
                toast.show();
            }
        });
    }

    boolean isPurchaseValid(Purchase purchase) {
        return true;
    }

    /**
     * Any exception while starting the flow, including a NullPointerException when billing is
     * null, is caught and becomes a toast plus a stack trace instead of a crash.
     */
    public void startPurchase(final String id) {
        try {
            billing.launchPurchaseFlow(SupportDev.this, id, 65530, purchaseListener, "");
        } catch (Exception e) {
            showToast("  Transaction failed. Please check your payment settings  ");
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SupportDev", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // With no helper, the result is dropped and is not passed to super either.
        if (billing == null) return;

        // handleActivityResult returns false when the helper did not process the result; only then
        // does the superclass get it.
        if (!billing.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("SupportDev", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout_support_dev);
        getSharedPreferences("AppPreferences", MODE_PRIVATE);
        getCacheDir();
        // This may be null; the listeners and onActivityResult check for that, and startPurchase
        // relies on its catch.
        billing = AnalyticsSession.getBillingHelper();

        // Each lookup result is used without a null check, so all four text views and four buttons
        // must exist in layout_support_dev.
        titleText = (TextView) findViewById(ResourceIds.SupportDev_title);
        titleText.setText(getString(ResourceIds.SupportDev_title_value));

        subtitleText = (TextView) findViewById(ResourceIds.SupportDev_subtitle);
        subtitleText.setText(getString(ResourceIds.SupportDev_subtitle_value));

        messageText = (TextView) findViewById(ResourceIds.SupportDev_message);
        messageText.setText(getString(ResourceIds.SupportDev_message_value));

        footerText = (TextView) findViewById(ResourceIds.SupportDev_footer);
        footerText.setText(getString(ResourceIds.SupportDev_footer_value));

        oneDollarButton = (Button) findViewById(ResourceIds.SupportDev_onedollar);
        // Each button's id must appear in the list checked in purchaseListener, or its purchase is
        // never consumed.
        oneDollarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SupportDev", "**CLicked 1 Dllrs.");
                startPurchase("iapm_1_dollar");
            }
        });
        fiveDollarButton = (Button) findViewById(ResourceIds.SupportDev_fivedollar);
        fiveDollarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SupportDev", "**CLicked 5 Dllrs.");
                startPurchase("iapm_5_dollar");
            }
        });
        tenDollarButton = (Button) findViewById(ResourceIds.SupportDev_tendollar);
        tenDollarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SupportDev", "**CLicked 12 Dllrs.");
                startPurchase("iapm_10_dollar");
            }
        });
        hundredDollarButton = (Button) findViewById(ResourceIds.SupportDev_hundreddollar);
        hundredDollarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SupportDev", "**CLicked 100 Dllrs.");
                startPurchase("iapm_100_dollar");
            }
        });
    }
}
