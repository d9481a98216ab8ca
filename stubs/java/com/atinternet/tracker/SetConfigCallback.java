/*
 * Stand-in for the AT Internet analytics service: the callback given with a Tracker's configuration
 * (not called here).
 */
package com.atinternet.tracker;

public interface SetConfigCallback {

    void setConfigEnd();
}
