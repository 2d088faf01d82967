/*
 * Each call opens the named private preferences file and reads or writes one string. Writes use
 * commit, which blocks until the value is on disk.
 */
package zmhy.yimeiquan.com.yimeiquan.utils;

import android.content.Context;

/**
 * Strings in named shared-preference files.
 */
public class PreferencesUtils {
    public static String getStringPreference(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putStringPreference(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
