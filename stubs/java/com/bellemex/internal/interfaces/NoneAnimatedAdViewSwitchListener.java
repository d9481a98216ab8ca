// Stand-in for the ad SDK's missing interface NoneAnimatedAdViewSwitchListener: plain, declares only what the callers call.
package com.bellemex.internal.interfaces;

public interface NoneAnimatedAdViewSwitchListener {

    void onAdPresenting();

    void onAdPresented();

    void onAdDismissing();

    void onAdDismissed();
}
