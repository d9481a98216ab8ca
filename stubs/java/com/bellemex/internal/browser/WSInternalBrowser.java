// Stand-in for the ad SDK's missing class WSInternalBrowser: the base of its in-app browsers.
package com.bellemex.internal.browser;

public abstract class WSInternalBrowser {

    /** Told of the pages the browser loads. */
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
        this.stateEventListener = stateEventListener;
    }

    public abstract void loadUrl(String url);

    public abstract void show();

    public abstract void destroy();
}
