// Stand-in for the ad SDK's missing interface NoneAnimatedAdViewSwitchListener: an ad view switched without animation.
package com.bellemex.internal.interfaces;

public interface NoneAnimatedAdViewSwitchListener {

    void onAdPresenting();

    void onAdPresented();

    void onAdDismissing();

    void onAdDismissed();
}
