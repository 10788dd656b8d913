/*
 * Stand-in for Google Mobile Ads' InterstitialAd, with only the members the app calls.
 * An ad service is not rebuilt here: this stand-in never serves an ad, so loadAd never
 * calls the listener's onAdLoaded and show() has nothing to show.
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

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
