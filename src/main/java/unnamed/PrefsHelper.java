/*
 * Lazily created singleton over one SharedPreferences file named by the app_name string resource.
 * Every getInstance call overwrites the stored context and file name, so reads and writes use the
 * context passed most recently.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortarex.audiovideomixer.R;

 public final class PrefsHelper {

    private static Context appContext;

    private static PrefsHelper instance = null;

    public static String prefsName = null;

    public static PrefsHelper getInstance(Context context) {

        appContext = context;
        prefsName = context.getString(R.string.app_name);

        if (instance == null) {
            instance = new PrefsHelper();
        }

        return instance;
    }

    public final String getValue(String key) {
        if (appContext != null) {
            SharedPreferences preferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // Returns "" both when the key is missing and when no context has been stored yet.
            return preferences.getString(key, "");
        }
        return "";
    }

    public final void putValue(String key, String value) {
        // Needs a prior getInstance call, since appContext is used here without a check; commit
        // writes synchronously on the calling thread.
        SharedPreferences.Editor edit = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }
}
