/*
 * Stand-in for the interstitial of AdsHelper (Google Mobile Ads' InterstitialAd): it never loads
 * an ad, so isLoaded is false and show does nothing. The callers ask the loaded state as
 * impl.isLoaded() and loader.isLoaded(); both name the one state below.
 *
 * A load reports "no fill" (3) through onAdFailedToLoad on the main thread, but only for the first
 * loadAd of each instance: AdsHelper's listener asks for a new load on every failure, so a report
 * per load would repeat without end. Later loads stay unanswered, like a request still pending.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd2 {

    private static final int ERROR_CODE_NO_FILL = 3;

    public final State impl = new State();
    public final State loader = impl;
    private AdListener2 adListener;
    private boolean failureReported;

    public static final class State {

        public boolean isLoaded() {
            return false;
        }
    }

    public InterstitialAd2(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener2 listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest2 request) {
        if (failureReported) {
            return;
        }
        failureReported = true;
        // AdsHelper attaches its listener only after the first loadAd, so it is read when the
        // report runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
    }
}
