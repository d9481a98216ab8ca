// Stand-in for the ad SDK's missing enum com.bellemex.adspace.models.AnimationDirection (no caller names a value).
package com.bellemex.adspace.models;

public enum AnimationDirection {
}
