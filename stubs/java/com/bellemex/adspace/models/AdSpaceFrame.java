// Stand-in for the ad SDK's missing class AdSpaceFrame: the ad space's size.
package com.bellemex.adspace.models;

public class AdSpaceFrame {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
