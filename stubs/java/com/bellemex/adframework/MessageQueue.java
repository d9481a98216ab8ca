// Stand-in for the ad SDK's missing class MessageQueue: plain, does nothing (holds no messages).
package com.bellemex.adframework;

import java.util.LinkedList;

public class MessageQueue {

    public LinkedList<String> messages;

    public void push(String message) {
    }

    public String pop() {
        return null;
    }

    public boolean hasMessage() {
        return false;
    }

    public void clear() {
    }
}
