package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Job-result store in the default shared preferences: 2 = success, 3 = failure, 1 = reset. Each
 * worker reports under its own method name; all of them store the value.
 */
public final class AdHelper {
    public static String successFlagKey = "success_flag_video";
    public static String viewModeKey = "view_mode";

    private static AdHelper instance = null;

    private SharedPreferences prefs;

    public static AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper();
        }
        // Like PrefsHelper, the latest caller's context serves all holders.
        instance.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return instance;
    }

    private void store(int flag) {
        prefs.edit().putInt(successFlagKey, flag).commit();
    }

    public void setFlag(int flag) {
        store(flag);
    }

    public void handleResult(int flag) {
        store(flag);
    }

    public void showAd(int flag) {
        store(flag);
    }

    public void setResultFlag(int flag) {
        store(flag);
    }

    public void onTaskFinished(int flag) {
        store(flag);
    }

    public void setStatus(int flag) {
        store(flag);
    }

    /**
     * cancel(1) resets the flag.
     */
    public void cancel(int flag) {
        store(flag);
    }

    public int getSuccessFlagVideo() {
        return prefs.getInt(successFlagKey, 1);
    }

    public int getViewMode() {
        return prefs.getInt(viewModeKey, 1);
    }
}
