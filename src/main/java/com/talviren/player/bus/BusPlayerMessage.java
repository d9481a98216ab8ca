/*
 * Carries a player mode string, the related Playable and a playback position as one event-bus
 * payload; the constructor sets all three and getters read them.
 */
package com.talviren.player.bus;

import com.talviren.player.mediaplayer.Playable;

/**
 * Message to bind with the eventbus
 */
public class BusPlayerMessage {
    String playerMode;
  Playable playable;
  long currentPosition;

  public BusPlayerMessage(String playerMode, Playable playable, long currentPosition) {
    this.playerMode = playerMode;
    this.playable = playable;
    this.currentPosition = currentPosition;
  }

  public String getPlayerMode() {
    return playerMode;
  }

  public Playable getPlayable() {
    return playable;
  }

  public long getCurrentPosition() {
    return currentPosition;
  }
}
