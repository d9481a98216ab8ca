// Stand-in for the ad SDK's missing interface StateEventListener: an in-app browser's states.
package com.bellemex.internal.browser;

public interface StateEventListener {

    void onReady();

    void onShown();

    void onDismissed();

    void onError(WSInternalBrowserException exception);
}
