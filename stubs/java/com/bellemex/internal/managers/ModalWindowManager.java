// Stand-in for the ad SDK's missing class ModalWindowManager: plain, does nothing (keeps no instance).
package com.bellemex.internal.managers;

public class ModalWindowManager {

    public static ModalWindowManager getInstance() {
        return null;
    }

    public void onModalPresenting() {
    }

    public void onModalDismissed() {
    }
}
