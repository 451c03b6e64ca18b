/*
 * Stand-in for Facebook Audience Network's InterstitialAd: it never holds an ad, so it is never
 * loaded and show does nothing.
 */
package com.facebook.ads;

public class InterstitialAd implements Ad {

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
