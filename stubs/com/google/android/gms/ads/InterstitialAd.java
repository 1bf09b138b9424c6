/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It is not an ad
 * service: it never fills an ad, calls no listener back, and lets the app's code run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** No ad is ever loaded. */
    public boolean isLoaded() {
        // Fixed false here; in the SDK this becomes true after a load.
        return false;
    }

    public void show() {
    }
}
