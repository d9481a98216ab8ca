/*
 * Static shortcuts that each build an explicit Intent for PlayerService with a PARAM_MODE extra,
 * and sometimes a PARAM_PLAYABLE extra, and deliver it through startService. Callers control
 * playback without binding to the service, and the service starts if it is not already running.
 */
package com.talviren.player;

import android.content.Context;
import android.content.Intent;

import com.talviren.player.mediaplayer.Playable;
import com.talviren.player.service.PlayerService;

/**
 * Helper to control the player via the PlayerService
 */
public class PlayerServiceHelper {

  /**
   * Sends no PARAM_PLAYABLE extra, so only the mode reaches the service.
   */
  public static void playPlayer(Context context) {
    Intent service = new Intent(context, PlayerService.class);
    service.putExtra(PlayerService.PARAM_MODE, PlayerService.MODE_PLAY);
    context.startService(service);
  }

  /**
   * Same mode as the one-argument overload, but the playable travels with it under PARAM_PLAYABLE.
   */
  public static void playPlayer(Context context, Playable playable) {
    Intent service = new Intent(context, PlayerService.class);
    service.putExtra(PlayerService.PARAM_MODE, PlayerService.MODE_PLAY);
    service.putExtra(PlayerService.PARAM_PLAYABLE, playable);
    context.startService(service);
  }

  public static void pausePlayer(Context context) {
    Intent service = new Intent(context, PlayerService.class);
    service.putExtra(PlayerService.PARAM_MODE, PlayerService.MODE_PAUSE);
    context.startService(service);
  }

  public static void stopPlayer(Context context) {
    Intent service = new Intent(context, PlayerService.class);
    service.putExtra(PlayerService.PARAM_MODE, PlayerService.MODE_STOP);
    context.startService(service);
  }

  /**
   * The playable travels with MODE_REFRESH_LIVE, so the service receives which item to refresh.
   */
  public static void refreshPlayer(Context context, Playable playable) {
    Intent service = new Intent(context, PlayerService.class);
    service.putExtra(PlayerService.PARAM_MODE, PlayerService.MODE_REFRESH_LIVE);
    service.putExtra(PlayerService.PARAM_PLAYABLE, playable);
    context.startService(service);
  }
}
