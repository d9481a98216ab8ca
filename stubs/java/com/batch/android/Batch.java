/*
 * Stand-in for the Batch push-notification service (not served by any registry here): the members
 * the app calls. Plain: no push service is reached and nothing is kept.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public class Batch {

    public static void setConfig(Config config) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static class Messaging {

        public static void setDoNotDisturbEnabled(boolean enabled) {
        }
    }
}
