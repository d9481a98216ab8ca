// Stand-in for the ad SDK's missing interface MediaMetadataListener: plain, declares only what the callers implement.
package com.bellemex.internal.interfaces;

import java.util.HashMap;

public interface MediaMetadataListener {

    void onMetadataAvailable(HashMap<String, Object> data);
}
