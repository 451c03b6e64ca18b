/*
 * Stand-in for the ad request that AdsHelper builds for its interstitial (Google Mobile Ads'
 * AdRequest); the ad SDK can't be had here and the request carries nothing.
 */
package unnamed;

public final class AdRequest2 {

    public static final class Builder {

        public AdRequest2 build() {
            return new AdRequest2();
        }
    }
}
