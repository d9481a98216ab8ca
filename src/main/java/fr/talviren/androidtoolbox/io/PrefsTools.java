package fr.talviren.androidtoolbox.io;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefsTools {

  /**
   * Read a string from the default shared preferences
   * @return the value, or null when the key is absent
   */
  public static String getString(Context context, String key) {
    return getString(context, key, null);
  }

  public static String getString(Context context, String key, String defaultValue) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
  }

  public static void setString(Context context, String key, String value) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
  }
}
