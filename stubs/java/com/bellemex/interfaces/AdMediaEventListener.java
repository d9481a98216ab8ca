// Stand-in for the ad SDK's missing interface AdMediaEventListener: plain, declares only what the callers call.
package com.bellemex.interfaces;

import com.bellemex.AdSpace;
import com.bellemex.adspace.models.MediaType;

public interface AdMediaEventListener {

    void onMediaStarting(AdSpace adSpace, MediaType mediaType);

    void onMediaCompleted(AdSpace adSpace, MediaType mediaType);

    void onMediaStopped(AdSpace adSpace, MediaType mediaType);
}
