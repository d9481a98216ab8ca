/*
 * Stand-in for the AT Internet analytics service's Tracker: it keeps its configuration,
 * parameters and custom variables and builds each hit as a line of text that it hands to its
 * listener as built and "sent"; no measurement server is reached.
 */
package com.atinternet.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, Object> config = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<Integer, String> customVars = new LinkedHashMap<>();
    private TrackerListener listener;
    private int level2;

    public void setConfig(Map<String, Object> configMap, boolean sync, SetConfigCallback callback) {
        config.putAll(configMap);
        if (callback != null) {
            callback.setConfigEnd();
        }
    }

    public void setListener(TrackerListener listener) {
        this.listener = listener;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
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

    /**
     * Builds the hit from the parameters and custom variables set so far, then clears the
     * variables, which belong to one hit.
     */
    void send(String type, String name) {
        String hit = "type=" + type + "&name=" + name + "&site=" + config.get("site") + "&s2=" + level2
                + "&params=" + params + "&vars=" + customVars;
        customVars.clear();
        if (listener != null) {
            listener.buildDidEnd(TrackerListener.HitStatus.Success, hit);
            listener.sendDidEnd(TrackerListener.HitStatus.Success, hit);
        }
    }

    static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (builder.length() > 0) {
                builder.append("::");
            }
            builder.append(part);
        }
        return builder.toString();
    }

    public class TrackerContext {

        public void setLevel2(int level2) {
            Tracker.this.level2 = level2;
        }
    }

    public class Players {

        public MediaPlayer add() {
            return new MediaPlayer(Tracker.this);
        }
    }

    public class CustomVars {

        public void add(int index, String value, CustomVar.CustomVarType type) {
            customVars.put(index, value);
        }
    }

    public class Screens {

        public Screen add(String name, String chapter1, String chapter2, String chapter3) {
            return new Screen(join(chapter1, chapter2, chapter3, name));
        }
    }

    public class Screen {

        private final String name;

        Screen(String name) {
            this.name = name;
        }

        public void sendView() {
            send("screen", name);
        }
    }

    public class Gestures {

        public Gesture add(String name) {
            return new Gesture(name);
        }

        public Gesture add(String name, String chapter1) {
            return new Gesture(join(chapter1, name));
        }

        public Gesture add(String name, String chapter1, String chapter2) {
            return new Gesture(join(chapter1, chapter2, name));
        }

        public Gesture add(String name, String chapter1, String chapter2, String chapter3) {
            return new Gesture(join(chapter1, chapter2, chapter3, name));
        }
    }

    public class Gesture {

        private final String name;

        Gesture(String name) {
            this.name = name;
        }

        public void sendTouch() {
            send("touch", name);
        }

        public void sendNavigation() {
            send("navigation", name);
        }

        public void sendExit() {
            send("exit", name);
        }
    }
}
