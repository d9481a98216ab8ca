// Stand-in for the ad SDK's missing class ListenerDispatch: plain, does nothing (has no listener).
package com.bellemex.adspace.listeners;

import com.bellemex.AdSpace;

public class ListenerDispatch {

    public interface MediaSessionEventListener {

        void onMediaSessionStarting(AdSpace adSpace);

        void onMediaSessionFinished(AdSpace adSpace);
    }

    public MediaSessionEventListener getMediaSessionEventListener() {
        return null;
    }
}
