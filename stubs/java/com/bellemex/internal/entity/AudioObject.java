// Stand-in for the ad SDK's missing class AudioObject: plain, does nothing.
package com.bellemex.internal.entity;

public class AudioObject {

    public String getSrc() {
        return null;
    }

    public String getName() {
        return null;
    }

    public boolean isAutoPlay() {
        return false;
    }
}
