/*
 * Stand-in for the ads SDK's entry point (play-services-ads is not served here): it keeps the app
 * id that it is given, and there is no ad server to tell.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
