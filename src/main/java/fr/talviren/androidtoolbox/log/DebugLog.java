/*
 * Passes debug-level messages straight to Android's Log.d under the given tag.
 */
package fr.talviren.androidtoolbox.log;

import android.util.Log;

public class DebugLog {

  /**
   * Debug-level log
   */
  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }
}
