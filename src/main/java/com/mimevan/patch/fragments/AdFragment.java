/*
 * Hosts a banner ad in a fragment. The layout is inflated empty, and once the activity exists the
 * banner from AdManager is moved into the ad_view container. The host activity must implement
 * AdListener, which onAttach enforces. It is told "ggl" when the banner fails to load or when
 * setup throws.
 */
package com.mimevan.patch.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.mimevan.patch.ads.AdManager;
import com.mimevan.patch.config.ResourceIds;

public class AdFragment extends Fragment {
    AdView adContainer;
    AdListener listener;
    AdView adView;

    public static AdFragment newInstance(){
        AdFragment adFragment = new AdFragment();
        Bundle args = new Bundle();
        adFragment.setArguments(args);
        return adFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.layout_ad_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try{
            adView = AdManager.getBanner();
            attachAdView();

            // setAdListener replaces any listener the banner already had, so only this fragment
            // hears about load failures.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    listener.onAdFailed("ggl");
                }
            });

        }catch(Exception exc){
            // Any setup exception, such as a null banner or missing container, is reported the
            // same way as a load failure.
            listener.onAdFailed("ggl");
        }

    }

        public void attachAdView(){
            // A view can have only one parent. The banner is therefore removed from any previous
            // container, for example one from an earlier fragment, before it is added; otherwise
            // addView would throw IllegalStateException.
            adContainer = getView().findViewById(ResourceIds.ad_view);
            if(adView.getParent() != null){
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            adContainer.addView(adView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host without AdListener fail at attach time with a clear
            // message, not later inside an ad callback.
            listener = (AdListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+" must implement AdListener");
        }
    }

    public interface AdListener {
        public void onAdFailed(String type);
    }

}
