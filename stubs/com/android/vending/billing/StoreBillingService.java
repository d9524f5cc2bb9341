/*
 * Stand-in for the store's in-app billing service, which can't be had here. It answers unpaid
 * (billing unavailable) to every purchase. Only a test's own call to sellWith makes it sell: it
 * then signs each purchase with the key the test gives, and its purchase screen's answer is the
 * BUY_INTENT itself.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class StoreBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    static PrivateKey signingKey;
    static final Set<String> owned = new HashSet<String>();

    /** For tests only: sell from now on, signing with key; null answers unpaid again. */
    public static void sellWith(PrivateKey key) {
        signingKey = key;
    }

    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    public static Bundle getBuyIntent(String packageName, String sku, String payload) {
        Bundle buy = new Bundle();
        if (signingKey == null) {
            buy.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return buy;
        }
        try {
            String token = UUID.randomUUID().toString();
            String data = new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("developerPayload", payload)
                    .put("purchaseToken", token).toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(signingKey);
            signer.update(data.getBytes("UTF-8"));
            Intent answer = new Intent("com.android.vending.billing.PURCHASE")
                    .putExtra("RESPONSE_CODE", RESULT_OK)
                    .putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
            synchronized (owned) {
                owned.add(token);
            }
            buy.putInt("RESPONSE_CODE", RESULT_OK);
            buy.putParcelable("BUY_INTENT", answer);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return buy;
    }

    public static int consumePurchase(String packageName, String token) {
        synchronized (owned) {
            return owned.remove(token) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
        }
    }
}
