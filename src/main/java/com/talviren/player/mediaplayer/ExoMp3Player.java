package com.talviren.player.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.talviren.player.bus.BusPlayerMessage;
import com.talviren.player.bus.BusProvider;
import com.talviren.player.loop.ReconnectionLoop;
import com.talviren.player.service.PlayerService;

import fr.talviren.androidtoolbox.io.NetworkTools;

import java.io.IOException;

/**
 * Plays a Playable (local file or stream) with android.media.MediaPlayer and posts each state
 * change on the bus as a BusPlayerMessage: the service and the UI follow the player only through
 * those messages.
 */
public class ExoMp3Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = ExoMp3Player.class.getName();

    private final Context context;
    private Playable playable;
    private MediaPlayer mediaPlayer;
    private String playerMode = PlayerService.MODE_STOP;
    private String loadedUrl;
    private final Handler handler = new Handler();

    /**
     * Created on the main thread, so the player's callbacks and bus posts come on it too.
     */
    public ExoMp3Player(Context context, Playable playable) {
        this.context = context;
        this.playable = playable;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * False once cleaned up
     */
    public boolean isAvailable() {
        return mediaPlayer != null;
    }

    public String getPlayerMode() {
        return playerMode;
    }

    public void setPlayable(Playable playable) {
        this.playable = playable;
    }

    /**
     * Opens the playable's url and starts it once prepared
     */
    public void play() {
        // Play after a pause of the same media (the notification's Play, the app's play) goes on
        // where it stopped.
        if (PlayerService.MODE_PAUSE.equals(playerMode) && playable.getUrl().equals(loadedUrl)) {
            resume();
            return;
        }
        loadedUrl = playable.getUrl();
        mediaPlayer.reset();
        post(PlayerService.MODE_LOADING);
        try {
            mediaPlayer.setDataSource(playable.getUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + playable.getUrl(), e);
            // Reported after play() returns, as the player's own errors are.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail();
                }
            });
        }
    }

    public void pause() {
        mediaPlayer.pause();
        post(PlayerService.MODE_PAUSE);
    }

    public void resume() {
        mediaPlayer.start();
        post(PlayerService.MODE_PLAY);
    }

    public void stop() {
        mediaPlayer.stop();
        post(PlayerService.MODE_STOP);
    }

    public void seek(long position) {
        mediaPlayer.seekTo((int) position);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Position in ms; 0 until the media is prepared
     */
    public long getCurrentPosition() {
        if (PlayerService.MODE_PLAY.equals(playerMode) || PlayerService.MODE_PAUSE.equals(playerMode)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0L;
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Releases the player; it is not available afterwards
     */
    public void cleanup() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        post(PlayerService.MODE_STOP);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        post(PlayerService.MODE_PLAY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        post(PlayerService.MODE_STOP);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "player error " + what + "/" + extra + " on " + playable.getUrl());
        fail();
        // handled: no completion follows
        return true;
    }

    /**
     * Posts the error; a stream lost with the network is restarted by the reconnection loop.
     */
    private void fail() {
        post(PlayerService.MODE_ERROR);
        if (playable.getUrl().startsWith("http") && !NetworkTools.isNetworkAvailable(context)) {
            ReconnectionLoop.getInstance(context.getApplicationContext()).ping();
        }
    }

    private void post(String mode) {
        playerMode = mode;
        BusProvider.getInstance().post(new BusPlayerMessage(mode, playable, getCurrentPosition()));
    }
}
