// Stand-in for the ad SDK's missing interface AvPlayerStateListener: plain, declares only what the callers implement.
package com.bellemex.internal.interfaces;

import com.bellemex.adspace.models.MediaType;

public interface AvPlayerStateListener {

    void onMediaStarting(MediaType mediaType);

    void onMediaCompleted(MediaType mediaType);

    void onMediaStopped(MediaType mediaType);
}
