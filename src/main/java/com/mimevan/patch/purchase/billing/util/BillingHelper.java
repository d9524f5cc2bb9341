/*
 * Runs one in-app purchase at a time. startSetup checks that billing is supported,
 * launchPurchaseFlow asks the store for a buy intent and opens it, and handleActivityResult, fed
 * the activity's result, checks the RSA signature of the purchase JSON before handing a Purchase
 * to the listener. The request code and listener are kept from the launch until that result is
 * taken. consumeAsync runs the consume call on its own thread, and asyncInProgress stops a second
 * one from overlapping it.
 */
package com.mimevan.patch.purchase.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.StoreBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Buys and consumes in-app products through the store's billing service. Each purchase the store
 * reports is checked against the store's base64 public key before it is handed on.
 */
public class BillingHelper {
    /**
     * Codes compared with the store's answers; RESULT_ERROR is also produced locally when
     * verification fails or the purchase data is bad.
     */
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ERROR = 6;
    static final String RESPONSE_CODE = "RESPONSE_CODE";

    Context context;
    String publicKey;
    /**
     * Set only by startSetup; launchPurchaseFlow throws while it is false.
     */
    boolean setupDone;
    boolean asyncInProgress;
    /**
     * The request code and listener of the purchase in flight, matched and then cleared by
     * handleActivityResult.
     */
    int requestCode;
    OnPurchaseFinishedListener purchaseListener;

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    void startSetup() {
        setupDone = StoreBillingService.isBillingSupported(context.getPackageName()) == RESULT_OK;
    }

    void dispose() {
        setupDone = false;
        purchaseListener = null;
    }

    /**
     * Asks the store to sell sku. A refusal reaches listener at once; otherwise the store's
     * purchase screen opens and its answer comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnPurchaseFinishedListener listener, String payload) {
        if (!setupDone) {
            throw new IllegalStateException("Billing is not set up.");
        }
        Bundle buy = StoreBillingService.getBuyIntent(context.getPackageName(), sku, payload);
        // On a non-OK code the listener gets a null purchase and nothing is stored, so no activity
        // result is awaited.
        int response = buy.getInt(RESPONSE_CODE);
        if (response != RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Unable to buy " + sku), null);
            return;
        }
        // Stored before the store screen opens, because its answer arrives later through
        // handleActivityResult.
        this.requestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult((Intent) buy.getParcelable("BUY_INTENT"), requestCode);
    }

    /** Takes the store's answer to a purchase; false when the result is not one. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no pending purchase, means the result is not this helper's,
        // so the caller must handle it.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the callback, so the same result cannot be delivered twice.
        purchaseListener = null;
        // A canceled activity, missing data or a non-OK RESPONSE_CODE extra all count as canceled;
        // a missing extra defaults to OK.
        if (resultCode != Activity.RESULT_OK || data == null || data.getIntExtra(RESPONSE_CODE, RESULT_OK) != RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(RESULT_USER_CANCELED, "Purchase canceled"), null);
            return true;
        }
        String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (!verify(json, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            listener.onPurchaseFinished(new BillingResult(RESULT_ERROR, "Signature verification failed"), null);
            return true;
        }
        try {
            listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), new Purchase(json));
        } catch (Exception ex) {
            listener.onPurchaseFinished(new BillingResult(RESULT_ERROR, "Bad purchase data"), null);
        }
        return true;
    }

    /** True when signature is the store's signature of data, by the public key. */
    boolean verify(String data, String signature) {
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            return false;
        }
        // Any failure to decode the key or the signature, and any crypto error, returns false
        // instead of throwing.
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(key);
            check.update(data.getBytes("UTF-8"));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception ex) {
            return false;
        }
    }

    /** Uses up a bought product so that it can be bought again; listener hears on another thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws BillingException {
        if (asyncInProgress) {
            throw new BillingException("Another async operation in progress.");
        }
        asyncInProgress = true;
        new Thread() {
            public void run() {
                int response = StoreBillingService.consumePurchase(context.getPackageName(), purchase.token);
                // Cleared before the callback, so the listener may start another consume; the
                // callback runs on this worker thread, not on the main thread.
                asyncInProgress = false;
                listener.onConsumeFinished(purchase, new BillingResult(response, "Consuming " + purchase.getSku()));
            }
        }.start();
    }
}
