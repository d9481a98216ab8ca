// Stand-in for the ad SDK's missing class AdQueueHandler: the queue of fetched ads.
package com.bellemex.adspace.handlers;

import com.bellemex.AdInfo;

import java.util.LinkedList;

public class AdQueueHandler {

    private final LinkedList<AdInfo> queue = new LinkedList<AdInfo>();

    public void clearQueue() {
        queue.clear();
    }

    public AdInfo getNextElement() {
        return queue.peek();
    }

    public boolean isQueueEmpty() {
        return queue.isEmpty();
    }

    public AdInfo poll() {
        return queue.poll();
    }
}
