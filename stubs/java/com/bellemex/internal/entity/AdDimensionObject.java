// Stand-in for the ad SDK's missing class AdDimensionObject: plain, does nothing (no size kept).
package com.bellemex.internal.entity;

public class AdDimensionObject {

    public int getDefaultAdWidth() {
        return 0;
    }

    public void setDefaultAdWidth(int defaultAdWidth) {
    }

    public int getDefaultAdHeight() {
        return 0;
    }

    public void setDefaultAdHeight(int defaultAdHeight) {
    }

    public void setDefaultScalingFactor(int defaultScalingFactor) {
    }

    public void setExpandedAdWidth(int expandedAdWidth) {
    }

    public void setExpandedAdHeight(int expandedAdHeight) {
    }

    public void setExpandedScalingFactor(int expandedScalingFactor) {
    }
}
