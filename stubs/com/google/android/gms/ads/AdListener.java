/*
 * Stand-in for Google Mobile Ads' AdListener, with only the member the app overrides.
 * The ads stand-in never serves an ad, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
