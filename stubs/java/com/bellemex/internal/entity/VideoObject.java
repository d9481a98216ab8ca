// Stand-in for the ad SDK's missing class VideoObject: a video item of an ad.
package com.bellemex.internal.entity;

public class VideoObject {

    private String src;
    private String name;
    private boolean autoPlay;
    private boolean closable;
    private boolean fullScreen;
    private int width;
    private int height;

    public String getSrc() {
        return src;
    }

    public String getName() {
        return name;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isClosable() {
        return closable;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
