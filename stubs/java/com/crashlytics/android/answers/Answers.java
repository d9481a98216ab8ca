/*
 * Stand-in for the Answers analytics service (not served by any registry here): the events are
 * written to the Android log; nothing is sent anywhere.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
