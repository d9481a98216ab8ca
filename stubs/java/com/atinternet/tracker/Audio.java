/*
 * Stand-in for the AT Internet analytics service's audio: each action is sent as a hit through
 * its Tracker.
 */
package com.atinternet.tracker;

public class Audio {

    private final Tracker tracker;
    private final String name;
    private final int duration;

    Audio(Tracker tracker, String name, int duration) {
        this.tracker = tracker;
        this.name = name;
        this.duration = duration;
    }

    public void sendPlay(int refreshDuration) {
        tracker.send("audio.play", name + "/" + duration);
    }

    public void sendPause() {
        tracker.send("audio.pause", name);
    }

    public void sendStop() {
        tracker.send("audio.stop", name);
    }

    public void sendMove() {
        tracker.send("audio.move", name);
    }
}
