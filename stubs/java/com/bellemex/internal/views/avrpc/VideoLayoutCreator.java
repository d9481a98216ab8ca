// Stand-in for the ad SDK's missing class VideoLayoutCreator: plain, does nothing (builds no views).
package com.bellemex.internal.views.avrpc;

import android.content.Context;
import android.view.View;

public class VideoLayoutCreator {

    public View createHeaderLayout(Context context) {
        return null;
    }

    public View createFooterLayout(Context context) {
        return null;
    }

    public View createPlayButton(Context context) {
        return null;
    }

    public View createBufferLoading(Context context) {
        return null;
    }
}
