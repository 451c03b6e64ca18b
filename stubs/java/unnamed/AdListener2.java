/*
 * Stand-in for the interstitial listener of AdsHelper (Google Mobile Ads' AdListener), with the
 * callbacks AdsHelper implements.
 */
package unnamed;

public abstract class AdListener2 {

    public abstract void onAdFailedToLoad(int errorCode);

    public abstract void onAdClosed();
}
