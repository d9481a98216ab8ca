package fr.talviren.androidtoolbox.log;

import android.util.Log;

public class DebugLog {

  /**
   * Debug-level log, written only when the tag is loggable at DEBUG level
   */
  public static void d(String tag, String msg) {
    if (Log.isLoggable(tag, Log.DEBUG)) {
      Log.d(tag, msg);
    }
  }
}
