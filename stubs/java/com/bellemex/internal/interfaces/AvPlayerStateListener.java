// Stand-in for the ad SDK's missing interface AvPlayerStateListener: media start, end and stop of an RPC media player.
package com.bellemex.internal.interfaces;

import com.bellemex.adspace.models.MediaType;

public interface AvPlayerStateListener {

    void onMediaStarting(MediaType mediaType);

    void onMediaCompleted(MediaType mediaType);

    void onMediaStopped(MediaType mediaType);
}
