package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Job-result store in the default shared preferences: 2 = success, 3 = failure, 1 = reset.
 */
public final class SuccessFlagPrefs {
    public static String successFlagKey = "success_flag_video";
    public static String viewModeKey = "view_mode";

    private static SuccessFlagPrefs instance = null;

    private SharedPreferences prefs;

    public static SuccessFlagPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SuccessFlagPrefs();
        }
        // Like PrefsHelper, the latest caller's context serves all holders.
        instance.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return instance;
    }

    /**
     * setSuccessFlag(1) resets the flag.
     */
    public void setSuccessFlag(int flag) {
        prefs.edit().putInt(successFlagKey, flag).commit();
    }

    public int getSuccessFlagVideo() {
        return prefs.getInt(successFlagKey, 1);
    }

    public int getViewMode() {
        return prefs.getInt(viewModeKey, 1);
    }
}
