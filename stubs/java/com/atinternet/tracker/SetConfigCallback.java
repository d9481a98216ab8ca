/*
 * Stand-in for the AT Internet analytics service: called once a Tracker's configuration is set.
 */
package com.atinternet.tracker;

public interface SetConfigCallback {

    void setConfigEnd();
}
