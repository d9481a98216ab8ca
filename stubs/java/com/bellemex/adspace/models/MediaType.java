// Stand-in for the ad SDK's missing enum MediaType.
package com.bellemex.adspace.models;

public enum MediaType {
    AUDIO, VIDEO
}
