package unnamed;

import android.content.Context;

/**
 * Settings of StartActivity's promo feed and its "more apps" link.
 */
public final class AppUtils {
    public static String appListUrl = "http://backend.example/service/app_list";
    public static String moreAppsUrl = "market://details?id=com.tortarex.audiovideomixer";

    public static boolean isInternetAvailable(Context context) {
        return AdsHelper.isNetworkAvailable(context);
    }
}
