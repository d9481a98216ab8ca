/*
 * Forwards messages with a tag to the Crashlytics log at the info, error or warning Android log
 * priority, so they are kept with crash reports.
 */
package fr.talviren.rfpodcasts.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class CrashLyticsLog {

    public static void logInfo(String tag, String message) {
        Crashlytics.log(Log.INFO, tag, message);
    }

    public static void logError(String tag, String message) {
        Crashlytics.log(Log.ERROR, tag, message);
    }

    public static void logWarn(String tag, String message) {
        Crashlytics.log(Log.WARN, tag, message);
    }

}
