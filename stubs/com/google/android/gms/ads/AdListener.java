/*
 * Stand-in for the ads SDK's AdListener (play-services-ads is not served here): the callbacks an
 * ad view or interstitial reports to; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
