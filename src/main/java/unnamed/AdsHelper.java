/*
 * Keeps one shared interstitial ad that starts loading as soon as it is set up and requests a
 * fresh load after each failed attempt, and separately reports whether the device has a connected
 * active network. initAds writes the static interstitialAd field, so calling it again replaces the
 * earlier ad and its listener.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AdsHelper {
    public static String bannerAdId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeAdId = "YOUR_NATIVE_PLACEMENT_ID";
    public static InterstitialAd2 interstitialAd;

    //------------------Admob------------------
    public static void initAds(final Context context, final String adId) {
        interstitialAd = new InterstitialAd2(context);
        interstitialAd.setAdUnitId(adId);

        interstitialAd.loadAd(new AdRequest2.Builder().build());

        // The listener is attached after the first loadAd call; each failure it hears immediately
        // issues another load request for the same ad unit.
        interstitialAd.setAdListener(new AdListener2() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitialAd.loadAd(new AdRequest2.Builder().build());
            }
            @Override
            public void onAdClosed() {
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean hasNet = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            hasNet = true;
        }
        return hasNet;
    }
}
