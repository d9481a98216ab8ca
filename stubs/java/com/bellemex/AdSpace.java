// Stand-in for the ad SDK's missing class com.bellemex.AdSpace: the view that holds an ad's place.
// No ad service answers here, so once the view is shown it tells its AdEventListener that no ad came.
package com.bellemex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bellemex.adspace.handlers.AdMediaSessionHandler;
import com.bellemex.adspace.listeners.ListenerDispatch;
import com.bellemex.adspace.models.AdEndAction;
import com.bellemex.adspace.models.AdState;
import com.bellemex.interfaces.AdAnimationEventListener;
import com.bellemex.interfaces.AdErrorEventListener;
import com.bellemex.interfaces.AdEventListener;
import com.bellemex.internal.capability.PermissionResultListener;
import com.bellemex.internal.views.avrpc.AvPlayerStateHandler;
import com.bellemex.internal.views.avrpc.RPCAudioController;

public class AdSpace extends RelativeLayout {

    private static PermissionResultListener requestListener;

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

    public static void setRequestListener(PermissionResultListener listener) {
        requestListener = listener;
    }

    public String getSID() {
        return sid;
    }

    /** No ad sets an end action here. */
    public AdEndAction retrieveAdEndAction() {
        return AdEndAction.DESTROY;
    }

    public AdState getProvidedAdState() {
        return paused ? AdState.PAUSED : AdState.RESUMED;
    }

    public AvPlayerStateHandler getAvListenerInstance(RPCAudioController audioController, int mediaInstanceId) {
        return new AvPlayerStateHandler(this, new AdMediaSessionHandler(this, null, new ListenerDispatch()));
    }

    public void clearAdSpaceFocus() {
        clearFocus();
    }

    public boolean isPaused() {
        return paused;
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
