/*
 * Keeps one ad request, banner view and interstitial in static fields and hands them out on
 * demand, building each lazily from the stored context and the unit ids read from AppSettings.
 * setContext must run before getBanner, initialize or the interstitial methods, because all of
 * them pass ctx along. reset drops the cached ads so the next getter builds new ones.
 */
package com.mimevan.patch.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mimevan.patch.util.AppSettings;

public class AdManager {
 
    static AdRequest request;
    static InterstitialAd interstitial;
    static AdView banner;
    static Context ctx;

    public static void buildRequest() {
        request = new AdRequest.Builder().build();
    }

    public static void setContext(Context context) {
        ctx = context;
    }

    public static void reset() {
        // The context is kept, so the getters can rebuild straight away after a reset.
        request = null;
        interstitial = null;
        banner = null;
    }

    private static AdRequest getRequest() {
        if(null == request) {
            buildRequest();
        }
        return request;
    }

    public static AdView getBanner() {
        if(null == banner) {
            // Without a context no banner is made and null is returned; a later call tries again.
            if(null != ctx) {
                banner = new AdView(ctx);
                banner.setAdSize(AdSize.BANNER);
                banner.setAdUnitId(AppSettings.getBannerAdUnitId(ctx));
                banner.loadAd(getRequest());
            }
        }
        return banner;
    }

    public static InterstitialAd getInterstitial() {
        // Reloads whenever there is no interstitial or it is not loaded.
        if(null == interstitial || !interstitial.isLoaded()) {
            loadInterstitial();
        }
        return interstitial;
    }

    public static void initialize() {
        MobileAds.initialize(ctx, AppSettings.getAppId(ctx));        
    }

    private static void createInterstitial() {
        request = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(ctx);
        interstitial.setAdUnitId(AppSettings.getInterstitialAdUnitId(ctx));
    }
    
    public static void loadInterstitial() {
        if (null == interstitial) {
            createInterstitial();
        }
        // Each load uses a fresh request instead of the shared one, so the request rebuilt in
        // createInterstitial is only used by a banner built later.
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
