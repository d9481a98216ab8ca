// Stand-in for the ad SDK's missing class MetadataExtractor: plain, does nothing (reads no media).
package com.bellemex.internal.media;

import com.bellemex.internal.interfaces.MediaMetadataListener;

public class MetadataExtractor implements Runnable {

    public MetadataExtractor(String url, MediaMetadataListener listener) {
    }

    @Override
    public void run() {
    }
}
