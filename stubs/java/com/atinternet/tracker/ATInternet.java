/*
 * Stand-in for the AT Internet analytics service (not served by any registry here): the
 * Application class the app extends, giving the default Tracker that AtTracker drives.
 */
package com.atinternet.tracker;

import android.app.Application;

public class ATInternet extends Application {

    private Tracker defaultTracker;

    public Tracker getDefaultTracker() {
        if (defaultTracker == null) {
            defaultTracker = new Tracker();
        }
        return defaultTracker;
    }
}
