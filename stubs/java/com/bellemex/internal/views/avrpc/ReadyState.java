// Stand-in for the ad SDK's missing enum ReadyState: plain, only the values the callers name.
package com.bellemex.internal.views.avrpc;

public enum ReadyState {
    NOTHING, SOMETHING, METADATA
}
