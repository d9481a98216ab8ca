// Stand-in for the ad SDK's missing class VideoObject: plain, does nothing.
package com.bellemex.internal.entity;

public class VideoObject {

    public String getSrc() {
        return null;
    }

    public String getName() {
        return null;
    }

    public boolean isAutoPlay() {
        return false;
    }

    public boolean isClosable() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
