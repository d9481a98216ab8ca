package fr.talviren.versionchecker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.talviren.androidtoolbox.io.PrefsTools;

/**
 * The version checker's stored state, in the application's default shared preferences.
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static int getInteger(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setInteger(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * @return the value, or null when the key is absent
     */
    public static String getString(Context context, String key) {
        return PrefsTools.getString(context.getApplicationContext(), key);
    }

    /**
     * A null value removes the key.
     */
    public static void setString(Context context, String key, String value) {
        PrefsTools.setString(context.getApplicationContext(), key, value);
    }
}
