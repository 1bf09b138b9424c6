/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It is not an ad
 * service: it never fills an ad, calls no listener back, and lets the app's code run.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
