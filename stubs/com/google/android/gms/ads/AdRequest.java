/*
 * Stand-in for Google Mobile Ads' AdRequest, with only the members the app calls.
 * It asks for nothing: the ads stand-in never serves an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
