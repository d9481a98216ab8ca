// Stand-in for the ad SDK's missing interface ModalViewEventListener: a modal view shown or dismissed.
package com.bellemex.internal.interfaces;

public interface ModalViewEventListener {

    void onModalViewShown();

    void onModalViewDismissed();
}
