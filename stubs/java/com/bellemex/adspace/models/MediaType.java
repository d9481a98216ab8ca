// Stand-in for the ad SDK's missing enum MediaType: plain, only the values the callers name.
package com.bellemex.adspace.models;

public enum MediaType {
    AUDIO, VIDEO
}
