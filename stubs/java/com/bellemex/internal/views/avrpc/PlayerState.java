// Stand-in for the ad SDK's missing enum PlayerState: the states of an RPC media player.
package com.bellemex.internal.views.avrpc;

public enum PlayerState {
    PREPARED, PLAYING, PAUSED, BUFFERING, WAITING, STOPPED, FINISHED, CLOSED, ERROR
}
