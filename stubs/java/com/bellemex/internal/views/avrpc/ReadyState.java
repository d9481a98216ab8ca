// Stand-in for the ad SDK's missing enum ReadyState: how much of a medium is known.
package com.bellemex.internal.views.avrpc;

public enum ReadyState {
    NOTHING, SOMETHING, METADATA
}
