/*
 * Static boolean get and set over one private preferences file named after the package, so callers
 * with any Context share the same values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's SharedPreferences.
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and disk in the background, so a read right after sees the
        // new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
