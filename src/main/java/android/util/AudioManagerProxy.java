/*
 * Requests and abandons music-stream audio focus, and answers focus changes by setting the volume
 * of an attached ExoMp3Player and sending pause or resume commands to PlayerService through
 * startService intents. requestAudioFocus registers this object as the focus listener and, only
 * when focus is granted, the lock-screen media-button receiver; releaseAudioFocus removes both.
 * The player reference is optional and comes from setExoMp3Player; volume changes are skipped
 * while it is null.
 */
package android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.talviren.player.mediaplayer.ExoMp3Player;
import com.talviren.player.receiver.LockMediaControlReceiver;
import com.talviren.player.service.PlayerService;

import fr.talviren.androidtoolbox.log.DebugLog;

/**
 * Proxy for the audioManager
 */
public class AudioManagerProxy implements AudioManager.OnAudioFocusChangeListener {

  private static final String TAG = AudioManagerProxy.class.getName();

  /**
   * Ducking plays at a fifth of full volume (0.2 against 1.0) while another app briefly sounds
   * over it, instead of pausing.
   */
  private static final float VOLUME_DUCK = 0.2f;
  private static final float VOLUME_NORMAL = 1.0f;

  private final Context context;
  private final AudioManager audioManager;
  private ExoMp3Player exoMp3Player;



  public AudioManagerProxy(Context context) {
    this.context = context;

    this.audioManager =
        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    DebugLog.d(TAG, "Audio focus change.  focusChange = " + focusChange);

    // On gain, full volume is restored first, so a player ducked by an earlier CAN_DUCK change
    // comes back at 1.0 before the resume command is sent.
    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

      DebugLog.d(TAG, "Audio focus gained");

      if (exoMp3Player != null) {
        exoMp3Player.setVolume(VOLUME_NORMAL);
      }
      playMedia();
    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {

      DebugLog.d(TAG, "Audio focus lost");

      pauseMedia();
      // A permanent loss also abandons focus and unregisters the media-button receiver, so
      // requestAudioFocus must be called again before focus changes reach this listener; a
      // transient loss below only pauses.
      releaseAudioFocus();
    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

      DebugLog.d(TAG, "Audio focus lost");

      pauseMedia();
    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

      DebugLog.d(TAG, "Audio focus with low volume");

      if (exoMp3Player != null) {
        exoMp3Player.setVolume(VOLUME_DUCK);
      }
    }
  }

  /**
   * Returns true only when focus is granted, and the media-button receiver is registered only in
   * that case.
   */
  public boolean requestAudioFocus() {
    int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN);
    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      ComponentName mediaButtonReceiver = new ComponentName(context.getPackageName(),
          LockMediaControlReceiver.class.getName());
      audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
      return true;
    } else {
      return false;
    }
  }

  public boolean releaseAudioFocus() {
    ComponentName mediaButtonReceiver = new ComponentName(context.getPackageName(),
        LockMediaControlReceiver.class.getName());
    audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
    // The receiver is unregistered first, whatever abandonAudioFocus then reports; true means the
    // system granted the abandon request.
    return audioManager.abandonAudioFocus(this)
        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
  }

  public void setExoMp3Player(ExoMp3Player exoMp3Player) {
    this.exoMp3Player = exoMp3Player;
  }

  /**
   * Playback is never driven directly here: resume and pause each start PlayerService with a
   * PARAM_MODE extra that names the focus-specific mode.
   */
  private void playMedia() {

    Intent service = new Intent(context, PlayerService.class);
    service.putExtra(PlayerService.PARAM_MODE,
        PlayerService.MODE_FOCUS_RESUME);
    context.startService(service);
  }

  private void pauseMedia() {

    Intent service = new Intent(context, PlayerService.class);
    service.putExtra(PlayerService.PARAM_MODE,
        PlayerService.MODE_FOCUS_PAUSE);
    context.startService(service);
  }
}
