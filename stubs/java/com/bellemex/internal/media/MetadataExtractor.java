// Stand-in for the ad SDK's missing class MetadataExtractor: no media is read here, so the
// listener gets an empty metadata map.
package com.bellemex.internal.media;

import com.bellemex.internal.interfaces.MediaMetadataListener;

import java.util.HashMap;

public class MetadataExtractor implements Runnable {

    private final MediaMetadataListener listener;

    public MetadataExtractor(String url, MediaMetadataListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onMetadataAvailable(new HashMap<String, Object>());
    }
}
