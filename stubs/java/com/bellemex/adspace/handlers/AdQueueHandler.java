// Stand-in for the ad SDK's missing class AdQueueHandler: plain, does nothing (holds no ads).
package com.bellemex.adspace.handlers;

import com.bellemex.AdInfo;

public class AdQueueHandler {

    public void clearQueue() {
    }

    public AdInfo getNextElement() {
        return null;
    }

    public boolean isQueueEmpty() {
        return false;
    }

    public AdInfo poll() {
        return null;
    }
}
