/*
 * Stand-in for the Crashlytics crash-reporting service (not served by any registry here): the
 * members the app calls. Log lines go to the Android log; nothing is sent anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
