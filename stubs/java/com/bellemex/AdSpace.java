// Stand-in for the ad SDK's missing class com.bellemex.AdSpace: the view that holds an ad's place.
// No ad service answers here, so once the view is shown it tells its AdEventListener that no ad came.
package com.bellemex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bellemex.interfaces.AdAnimationEventListener;
import com.bellemex.interfaces.AdErrorEventListener;
import com.bellemex.interfaces.AdEventListener;

public class AdSpace extends RelativeLayout {

    private String sid;
    private AdEventListener adEventListener;
    private AdErrorEventListener adErrorEventListener;
    private AdAnimationEventListener adAnimationEventListener;
    private boolean paused;
    private boolean destroyed;

    private final Runnable noAd = new Runnable() {
        @Override
        public void run() {
            if (!destroyed && adEventListener != null) {
                adEventListener.onNoAdRecieved(AdSpace.this);
            }
        }
    };

    public AdSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The two flags (auto update, regulated mode in the SDK's model) have no effect here. */
    public AdSpace(Context context, String sid, boolean autoUpdate, boolean regulatedMode) {
        super(context);
        this.sid = sid;
    }

    public void setAdEventListener(AdEventListener listener) {
        adEventListener = listener;
    }

    public void setAdErrorEventListener(AdErrorEventListener listener) {
        adErrorEventListener = listener;
    }

    public void setAdAnimationEventListener(AdAnimationEventListener listener) {
        adAnimationEventListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(noAd);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        removeCallbacks(noAd);
    }
}
