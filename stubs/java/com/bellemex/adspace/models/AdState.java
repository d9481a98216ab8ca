// Stand-in for the ad SDK's missing enum AdState: the ad space's run state.
package com.bellemex.adspace.models;

public enum AdState {
    PAUSED, RESUMED, UNDEFINED
}
