/*
 * Stand-in for the AT Internet analytics service's media player. Plain: it keeps no audio and
 * gives the objects that AtTracker chains on.
 */
package com.atinternet.tracker;

public class MediaPlayer {

    public Audios Audios() {
        return new Audios();
    }

    public class Audios {

        public void removeAll() {
        }

        public Audio add(String name, int duration) {
            return new Audio();
        }
    }
}
