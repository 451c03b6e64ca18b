package unnamed;

import android.content.Context;

/**
 * Settings of StartActivity's promo feed and its "more apps" link.
 */
public final class AppUtils {
    public static String appListUrl = "http://backend.example/service/app_list";
    public static String moreAppsUrl = "market://search?q=pub:YOUR_DEVELOPER_NAME";

    public static boolean isInternetAvailable(Context context) {
        return AdsHelper.isNetworkAvailable(context);
    }
}
