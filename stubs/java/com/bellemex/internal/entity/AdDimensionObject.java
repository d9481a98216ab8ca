// Stand-in for the ad SDK's missing class AdDimensionObject: an ad's default and expanded size.
package com.bellemex.internal.entity;

public class AdDimensionObject {

    private int defaultAdWidth;
    private int defaultAdHeight;
    private int defaultScalingFactor;
    private int expandedAdWidth;
    private int expandedAdHeight;
    private int expandedScalingFactor;

    public int getDefaultAdWidth() {
        return defaultAdWidth;
    }

    public void setDefaultAdWidth(int defaultAdWidth) {
        this.defaultAdWidth = defaultAdWidth;
    }

    public int getDefaultAdHeight() {
        return defaultAdHeight;
    }

    public void setDefaultAdHeight(int defaultAdHeight) {
        this.defaultAdHeight = defaultAdHeight;
    }

    public void setDefaultScalingFactor(int defaultScalingFactor) {
        this.defaultScalingFactor = defaultScalingFactor;
    }

    public void setExpandedAdWidth(int expandedAdWidth) {
        this.expandedAdWidth = expandedAdWidth;
    }

    public void setExpandedAdHeight(int expandedAdHeight) {
        this.expandedAdHeight = expandedAdHeight;
    }

    public void setExpandedScalingFactor(int expandedScalingFactor) {
        this.expandedScalingFactor = expandedScalingFactor;
    }
}
