// Stand-in for the ad SDK's missing class MessageQueue: a first-in first-out queue of JS messages.
package com.bellemex.adframework;

import java.util.LinkedList;

public class MessageQueue {

    public final LinkedList<String> messages = new LinkedList<String>();

    public void push(String message) {
        messages.add(message);
    }

    public String pop() {
        return messages.poll();
    }

    public boolean hasMessage() {
        return !messages.isEmpty();
    }

    public void clear() {
        messages.clear();
    }
}
