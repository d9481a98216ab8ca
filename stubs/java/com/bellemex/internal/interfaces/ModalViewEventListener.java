// Stand-in for the ad SDK's missing interface ModalViewEventListener: plain, declares only what the callers implement.
package com.bellemex.internal.interfaces;

public interface ModalViewEventListener {

    void onModalViewShown();

    void onModalViewDismissed();
}
