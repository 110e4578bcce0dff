/*
 * Stand-in for the ad service's InterstitialAd (an ad service is not rebuilt here). No ad ever
 * fills: loadAd asks nothing of anyone, isLoading and isLoaded stay false and show does nothing,
 * so every screen goes on the way its code goes when no ad is ready.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
