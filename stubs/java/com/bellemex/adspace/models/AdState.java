// Stand-in for the ad SDK's missing enum AdState: plain, only the values the callers name.
package com.bellemex.adspace.models;

public enum AdState {
    PAUSED, RESUMED, UNDEFINED
}
