/*
 * Stand-in for the AT Internet analytics service's audio. Plain: no action is sent.
 */
package com.atinternet.tracker;

public class Audio {

    public void sendPlay(int refreshDuration) {
    }

    public void sendPause() {
    }

    public void sendStop() {
    }

    public void sendMove() {
    }
}
