/*
 * Stand-in for the AT Internet analytics service's media player: the audios it tracks, each of
 * whose actions is sent as a hit through its Tracker.
 */
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    private final Tracker tracker;
    private final List<Audio> audios = new ArrayList<>();

    MediaPlayer(Tracker tracker) {
        this.tracker = tracker;
    }

    public Audios Audios() {
        return new Audios();
    }

    public class Audios {

        public void removeAll() {
            audios.clear();
        }

        public Audio add(String name, int duration) {
            Audio audio = new Audio(tracker, name, duration);
            audios.add(audio);
            return audio;
        }
    }
}
