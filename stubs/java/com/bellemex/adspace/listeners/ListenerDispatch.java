// Stand-in for the ad SDK's missing class ListenerDispatch: the publisher's listeners of an AdSpace.
package com.bellemex.adspace.listeners;

import com.bellemex.AdSpace;

public class ListenerDispatch {

    /** Told when an ad's media session starts and when it ends. */
    public interface MediaSessionEventListener {

        void onMediaSessionStarting(AdSpace adSpace);

        void onMediaSessionFinished(AdSpace adSpace);
    }

    private MediaSessionEventListener mediaSessionEventListener;

    public MediaSessionEventListener getMediaSessionEventListener() {
        return mediaSessionEventListener;
    }
}
