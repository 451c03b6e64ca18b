/*
 * Stores and reads crash-recovery values (a crash flag, a crash time, a total time and input and
 * output paths) in the app's default SharedPreferences. Each setter writes one value and commits
 * at once. Each getter reads only when its key argument equals, ignoring case, the constant it
 * serves, and otherwise returns a fixed default. The key constants are public and non-final, and
 * the getters compare against whatever values they hold at call time.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class CrashPrefs {
    public static String crashFlagKey = "Crash_Flag";
    public static String crashTimeKey = "Crash_Time";
    public static String totalTimeKey = "TotalTime_string";
    public static String inputPathKey = "inputfilepath_string";
    public static String outputPathKey = "outputfilepath_string";

    /**
     * A null bool throws NullPointerException when putBoolean unboxes it; the same holds for the
     * Long setters.
     */
    public static void setBoolean(Context context, String key, Boolean bool) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, bool);
        // commit() writes synchronously and returns a success flag that is ignored here.
        editor.commit();
    }

    /**
     * Accepts any key; setCrashTime performs the same write under another name.
     */
    public static void setLongValue(Context context, String key, Long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Example: getCrashFlag(ctx, "crash_flag") reads the stored flag because the match ignores
     * case, while getCrashFlag(ctx, "Crash_Time") returns false without reading; an absent flag
     * also gives false.
     */
    public static Boolean getCrashFlag(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (key.equalsIgnoreCase(crashFlagKey)) {
            return Boolean.valueOf(prefs.getBoolean(key, false));
        }
        return Boolean.valueOf(false);
    }

    /**
     * Returns 0 both for an absent value and for any key other than totalTimeKey, so callers
     * cannot tell the two apart.
     */
    public static Long getTotalTime(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (key.equalsIgnoreCase(totalTimeKey)) {
            return Long.valueOf(prefs.getLong(key, 0));
        }
        return Long.valueOf(0);
    }

    /**
     * Same rule keyed on crashTimeKey; FirstActivity writes 0 here on each creation, which reads
     * the same as no crash time.
     */
    public static Long getCrashTime(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (key.equalsIgnoreCase(crashTimeKey)) {
            return Long.valueOf(prefs.getLong(key, 0));
        }
        return Long.valueOf(0);
    }

    /**
     * Returns "0" when a path key has no stored value and "" for any other key, so an unset path
     * comes back as "0", not empty.
     */
    public static String getFilePath(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String path = "";
        if (key.equalsIgnoreCase(inputPathKey)) {
            path = prefs.getString(key, "0");
        }
        if (key.equalsIgnoreCase(outputPathKey)) {
            path = prefs.getString(key, "0");
        }
        return path;
    }

    public static void setCrashTime(Context context, String key, Long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
