// Stand-in for the ad SDK's missing class com.bellemex.AdSpace: plain, except its one answer: once attached
// to a window it tells its AdEventListener that no ad came (unless destroy() was called).
package com.bellemex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bellemex.adspace.models.AdEndAction;
import com.bellemex.adspace.models.AdState;
import com.bellemex.interfaces.AdAnimationEventListener;
import com.bellemex.interfaces.AdErrorEventListener;
import com.bellemex.interfaces.AdEventListener;
import com.bellemex.internal.capability.PermissionResultListener;
import com.bellemex.internal.views.avrpc.AvPlayerStateHandler;
import com.bellemex.internal.views.avrpc.RPCAudioController;

/**
 * The listener call is posted rather than made in onAttachedToWindow, so it runs on a later pass
 * of the view's message queue and sees a destroy() made in between; the error and animation
 * listeners are dropped.
 */
public class AdSpace extends RelativeLayout {

    private AdEventListener adEventListener;
    private boolean destroyed;

    /** Inflated from a layout (activity_ad.xml). */
    public AdSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSpace(Context context, String sid, boolean autoUpdate, boolean regulatedMode) {
        super(context);
    }

    public void setAdEventListener(AdEventListener listener) {
        adEventListener = listener;
    }

    public void setAdErrorEventListener(AdErrorEventListener listener) {
    }

    public void setAdAnimationEventListener(AdAnimationEventListener listener) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adEventListener != null) {
                    adEventListener.onNoAdRecieved(AdSpace.this);
                }
            }
        });
    }

    public static void setRequestListener(PermissionResultListener listener) {
    }

    public String getSID() {
        return null;
    }

    public AdEndAction retrieveAdEndAction() {
        return null;
    }

    public AdState getProvidedAdState() {
        return null;
    }

    public AvPlayerStateHandler getAvListenerInstance(RPCAudioController audioController, int mediaInstanceId) {
        return null;
    }

    public void clearAdSpaceFocus() {
    }

    public boolean isPaused() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
