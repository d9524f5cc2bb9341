/*
 * Tests the support screen's in-app purchases against StoreBillingService, which answers unpaid
 * until sellWith gives it a signing key. open launches the main screen first, because that starts
 * the billing session, and then builds the support screen. buyOneDollar clicks the $1 button,
 * feeds the purchase screen's result straight back and waits for a toast. The @After method puts
 * the service back to unpaid, so a key set in one test can't carry into the next.
 */
package com.mimevan.patch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import com.android.vending.billing.StoreBillingService;
import com.mimevan.patch.Device;
import com.mimevan.patch.config.ResourceIds;
import com.mimevan.patch.purchase.billing.util.AnalyticsSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

@RunWith(RobolectricTestRunner.class)
public class SupportDevTest {

    static SupportDev open() throws Exception {
        Device.setUp(50, 100);
        Device.launch(); // the main screen starts the billing session
        return Robolectric.buildActivity(SupportDev.class).setup().get();
    }

    /** Buys with the $1 button; the store's purchase screen answers at once. */
    static String buyOneDollar(SupportDev screen) throws Exception {
        // Reset so that a toast from an earlier purchase can't be taken as this purchase's answer.
        ShadowToast.reset();
        screen.findViewById(ResourceIds.SupportDev_onedollar).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(screen).getNextStartedActivityForResult();
        // The result passed back is the buy intent itself, which carries the signed purchase data.
        shadowOf(screen).receiveResult(buy.intent, Activity.RESULT_OK, buy.intent);
        // Polls up to 50 times, sleeping 100 ms and idling each time, because the thanks or
        // failure toast comes after the click returns.
        for (int wait = 0; wait < 50; wait++) {
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && (toast.equals("Thank you!") || toast.startsWith("Transaction failed"))) {
                return toast;
            }
            Thread.sleep(100);
            Device.idle(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void unpaidAgain() {
        // The service's key is static, so it has to be cleared after each test.
        StoreBillingService.sellWith(null);
    }

    @Test
    public void eachButtonReachesTheStoreWhichAnswersUnpaid() throws Exception {
        SupportDev screen = open();
        int[] buttons = {ResourceIds.SupportDev_onedollar, ResourceIds.SupportDev_fivedollar,
                ResourceIds.SupportDev_tendollar, ResourceIds.SupportDev_hundreddollar};
        String[] skus = {"iapm_1_dollar", "iapm_5_dollar", "iapm_10_dollar", "iapm_100_dollar"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Device.idle(10);
            // Response 3 is the service's RESULT_BILLING_UNAVAILABLE, which it returns while no
            // key is set.
            assertEquals("Transaction failed:Unable to buy " + skus[i] + " (response: 3)", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aSignedPurchaseIsConsumedAndThanked() throws Exception {
        // A fresh RSA pair; the service signs purchases with its private key.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        StoreBillingService.sellWith(keys.getPrivate());
        SupportDev screen = open();
        // Before the app knows the public key, the purchase fails signature verification.
        assertEquals("Transaction failed:Signature verification failed (response: 6)", buyOneDollar(screen));

        // Giving the app the matching public key, Base64-encoded without line breaks, lets the
        // same purchase end in thanks.
        AnalyticsSession.setKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        assertEquals("Thank you!", buyOneDollar(screen));
    }
}
