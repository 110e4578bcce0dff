/*
 * Stand-in for the ad service's AdListener (an ad service is not rebuilt here). The stand-in
 * never fills an ad, so it calls none of these.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
