// Stand-in for the ad SDK's missing class ModalWebView: plain, does nothing (shows nothing).
package com.bellemex.internal.views;

import android.content.Context;

import com.bellemex.internal.interfaces.ModalViewEventListener;
import com.bellemex.internal.mraid.OnCustomDismissListener;

/**
 * Constructor and every method ignore their arguments and do nothing.
 */
public class ModalWebView {

    public ModalWebView(Context context, boolean flag) {
    }

    public void setModalViewEventListener(ModalViewEventListener listener) {
    }

    public void setCustomDismissListener(OnCustomDismissListener listener) {
    }

    public void setControlBarVisible(boolean visible) {
    }

    public void loadUrl(String url, boolean flag) {
    }

    public void dismiss() {
    }

    public void cleanUp() {
    }
}
