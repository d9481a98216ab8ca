/*
 * Internal browser backed by a ModalWebView instead of a custom tab. There is no service to bind,
 * so it reports ready as soon as a state listener is set, and show loads the stored URL with the
 * control bar visible.
 */
package com.bellemex.internal.browser;

import android.content.Context;
import android.content.DialogInterface;

import com.bellemex.internal.interfaces.ModalViewEventListener;
import com.bellemex.internal.mraid.OnCustomDismissListener;
import com.bellemex.internal.views.ModalWebView;

public class WSModalDialogInternalBrowser extends WSInternalBrowser{

    private ModalWebView modalWebView ;

    public WSModalDialogInternalBrowser (Context context){
        modalWebView = new ModalWebView(context, false);
        modalWebView.setModalViewEventListener(new ModalWebViewStateEventListener());

        // Of the dismiss callbacks, only the button click acts, by dismissing the modal view.
        modalWebView.setCustomDismissListener(new OnCustomDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }

            @Override
            public void onDismissing(DialogInterface dialogInterface) {

            }

            @Override
            public void onDismissButtonClicked() {
                modalWebView.dismiss();
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        this.url = url;
    }

    @Override
    public void setStateEventListener(StateEventListener listener) {
        super.setStateEventListener(listener);
        // onReady is called synchronously inside this setter, so anything the listener reads in
        // onReady must be in place before the call.
        stateEventListener.onReady();
    }

    @Override
    public void show() {
        modalWebView.setControlBarVisible(true);
        modalWebView.loadUrl(url, false);
    }

    @Override
    public void destroy() {
        modalWebView.cleanUp();
    }

    /**
     * Forwards the modal view's shown and dismissed events to the state listener.
     */
    private class ModalWebViewStateEventListener implements ModalViewEventListener {
        @Override
        public void onModalViewShown() {
            stateEventListener.onShown();
        }

        @Override
        public void onModalViewDismissed() {
            stateEventListener.onDismissed();
        }
    }
}
