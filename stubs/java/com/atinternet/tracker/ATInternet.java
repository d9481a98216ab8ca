/*
 * Stand-in for the AT Internet analytics service (not served by any registry here): the
 * Application class the app extends. Plain: it gives a Tracker that sends nothing.
 */
package com.atinternet.tracker;

import android.app.Application;

public class ATInternet extends Application {

    public Tracker getDefaultTracker() {
        return new Tracker();
    }
}
