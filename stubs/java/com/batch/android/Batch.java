/*
 * Stand-in for the Batch push-notification service (not served by any registry here): the members
 * the app calls. No push service is reached; the calls only keep what they are given.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public class Batch {

    private static Config config;

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static class Messaging {

        private static boolean doNotDisturb;

        public static void setDoNotDisturbEnabled(boolean enabled) {
            doNotDisturb = enabled;
        }
    }
}
