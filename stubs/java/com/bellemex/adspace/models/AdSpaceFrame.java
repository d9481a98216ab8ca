// Stand-in for the ad SDK's missing class AdSpaceFrame: plain, does nothing (no size kept).
package com.bellemex.adspace.models;

public class AdSpaceFrame {

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void setSize(int width, int height) {
    }
}
