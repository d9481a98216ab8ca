// Stand-in for the ad SDK's missing class ModalWindowManager: told when an ad's modal window
// opens and closes.
package com.bellemex.internal.managers;

public class ModalWindowManager {

    private static final ModalWindowManager INSTANCE = new ModalWindowManager();

    public static ModalWindowManager getInstance() {
        return INSTANCE;
    }

    public void onModalPresenting() {
    }

    public void onModalDismissed() {
    }
}
