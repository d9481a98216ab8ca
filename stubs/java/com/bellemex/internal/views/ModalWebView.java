// Stand-in for the ad SDK's missing class ModalWebView: the in-app browser dialog. It shows
// nothing here.
package com.bellemex.internal.views;

import android.content.Context;

import com.bellemex.internal.interfaces.ModalViewEventListener;
import com.bellemex.internal.mraid.OnCustomDismissListener;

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
