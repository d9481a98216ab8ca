// Stand-in for the ad SDK's missing class AudioObject: an audio item of an ad.
package com.bellemex.internal.entity;

public class AudioObject {

    private String src;
    private String name;
    private boolean autoPlay;

    public String getSrc() {
        return src;
    }

    public String getName() {
        return name;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
