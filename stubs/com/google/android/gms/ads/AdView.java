/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It is not an ad
 * service: it never fills an ad, calls no listener back, and lets the app's code run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty banner. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub, unlike the SDK, which fetches a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
