// Stand-in for the ad SDK's missing enum PlayerState: plain, only the values the callers name.
package com.bellemex.internal.views.avrpc;

public enum PlayerState {
    PREPARED, PLAYING, PAUSED, BUFFERING, WAITING, STOPPED, FINISHED, CLOSED, ERROR
}
