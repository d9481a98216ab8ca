/*
 * Stand-in for the AT Internet analytics service's Tracker. Plain: it keeps no configuration,
 * parameter or hit, sends nothing and tells its listener nothing; it only gives the objects that
 * AtTracker chains on.
 */
package com.atinternet.tracker;

import java.util.Map;

public class Tracker {

    /**
     * The callback given here is never called, unlike the real Tracker, which calls setConfigEnd
     * once the new configuration has been applied; the map and the sync flag are ignored.
     */
    public void setConfig(Map<String, Object> configMap, boolean sync, SetConfigCallback callback) {
    }

    public void setListener(TrackerListener listener) {
    }

    public void setParam(String key, String value) {
    }

    public TrackerContext Context() {
        return new TrackerContext();
    }

    public Players Players() {
        return new Players();
    }

    public CustomVars CustomVars() {
        return new CustomVars();
    }

    public Screens Screens() {
        return new Screens();
    }

    public Gestures Gestures() {
        return new Gestures();
    }

    public class TrackerContext {

        public void setLevel2(int level2) {
        }
    }

    public class Players {

        public MediaPlayer add() {
            return new MediaPlayer();
        }
    }

    public class CustomVars {

        public void add(int index, String value, CustomVar.CustomVarType type) {
        }
    }

    public class Screens {

        public Screen add(String name, String chapter1, String chapter2, String chapter3) {
            return new Screen();
        }
    }

    public class Screen {

        public void sendView() {
        }
    }

    public class Gestures {

        public Gesture add(String name) {
            return new Gesture();
        }

        public Gesture add(String name, String chapter1) {
            return new Gesture();
        }

        public Gesture add(String name, String chapter1, String chapter2) {
            return new Gesture();
        }

        public Gesture add(String name, String chapter1, String chapter2, String chapter3) {
            return new Gesture();
        }
    }

    public class Gesture {

        public void sendTouch() {
        }

        public void sendNavigation() {
        }

        public void sendExit() {
        }
    }
}
