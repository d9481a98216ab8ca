// Stand-in for the ad SDK's missing enum AnimationDirection: plain, no values (no caller names one).
package com.bellemex.adspace.models;

public enum AnimationDirection {
}
