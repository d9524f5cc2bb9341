package com.mimevan.patch.purchase.billing.util;

import android.content.Context;

/**
 * The app's billing session: the one BillingHelper, from the main screen's start to its end. A
 * relaunched main screen starts before the old one ends, so the sessions are counted.
 */
public class AnalyticsSession {
    static BillingHelper billingHelper;
    static int sessions;

    public static void startSession(Context context) {
        sessions++;
        billingHelper = new BillingHelper(context);
    }

    /** The store's base64 public key, which checks each purchase. */
    public static void setKey(String base64Key) {
        billingHelper.publicKey = base64Key;
    }

    /** Connects the session to the store's billing service. */
    public static void sendEvents() {
        billingHelper.startSetup();
    }

    public static void endSession() {
        if (sessions > 0 && --sessions == 0) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    public static BillingHelper getBillingHelper() {
        return billingHelper;
    }
}
