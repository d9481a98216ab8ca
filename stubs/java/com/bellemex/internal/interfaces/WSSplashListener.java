// Stand-in for the ad SDK's missing interface WSSplashListener: a splash dialog closing and closed.
package com.bellemex.internal.interfaces;

public interface WSSplashListener {

    void onSplashClosing();

    void onSplashClosed();
}
