// Stand-in for the ad SDK's missing class WSInternalBrowser: plain, does nothing (keeps only the
// fields its subclasses read).
package com.bellemex.internal.browser;

public abstract class WSInternalBrowser {

    public interface NavigationEventListener {

        void onPageLoadStarted();

        void onPageLoadFinished();

        void onPageLoadFailed();

        void onPageLoadAborted();
    }

    protected String url;
    protected StateEventListener stateEventListener;
    protected NavigationEventListener navigationEventListener;

    public void setStateEventListener(StateEventListener stateEventListener) {
    }

    public abstract void loadUrl(String url);

    public abstract void show();

    public abstract void destroy();
}
