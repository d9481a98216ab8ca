// Stand-in for the ad SDK's missing interface StateEventListener: plain, declares only what the callers implement.
package com.bellemex.internal.browser;

public interface StateEventListener {

    void onReady();

    void onShown();

    void onDismissed();

    void onError(WSInternalBrowserException exception);
}
