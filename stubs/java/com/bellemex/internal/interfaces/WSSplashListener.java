// Stand-in for the ad SDK's missing interface WSSplashListener: plain, declares only what the callers call.
package com.bellemex.internal.interfaces;

public interface WSSplashListener {

    void onSplashClosing();

    void onSplashClosed();
}
