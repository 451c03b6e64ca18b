/*
 * Holds app-wide static settings that other classes read and write: the backend base URL and app
 * id that AppLinkLoader joins into request URLs, the exit and splash path suffixes, a save folder,
 * and lists filled at runtime. privacyLink and acLink start empty and are overwritten by a
 * successful splash response.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public final class AppConfig {
    public static String privacyLink = "";
    public static String acLink = "";
    public static String storeUrl = "https://play.google.com/store/apps/details?id=com.di.logomaker";
    public static String logoAppName = "Logo Maker";
    public static String mixerAppName = "Audio Video Mixer";
    public static String baseUrl = "http://backend.example/service";
    public static String appId = "2";
    public static String exitPath = "/app_link/photo_editor_exit";
    public static String splashPath = "/app_link/photo_editor_splash";
    /**
     * Built once when the class loads, from the external storage root at that moment.
     */
    public static File saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Shayari");
    public static ArrayList<AppLink> exitApps = new ArrayList<>();
    public static ArrayList<AppLink> splashApps = new ArrayList<>();
    public static ArrayList<String> savedPaths = new ArrayList<>();

    /**
     * Same check as AdsHelper.isNetworkAvailable, returned boxed; false when there is no active
     * network.
     */
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
