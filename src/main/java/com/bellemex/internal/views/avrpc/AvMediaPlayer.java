/*
 * Wraps one Android MediaPlayer, tracks its PlayerState and reports every transition, progress
 * tick, metadata result and error to a WsVideoPlayerCallback. An initiate method sets the callback
 * and URL and either reuses the current player or builds a new one, which prepareAsync readies in
 * the background. WSMediaListener then turns player events into state changes. start() plays the
 * player and launches a MediaObserver thread that polls the position every 250 ms. Progress and
 * metadata are posted back to the main looper. A callback must be set through an initiate method
 * before createMediaPlayer runs, since several paths use it unchecked.
 */
package com.bellemex.internal.views.avrpc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.bellemex.internal.interfaces.MediaMetadataListener;
import com.bellemex.internal.media.MetadataExtractor;

import java.util.EnumSet;
import java.util.HashMap;

@SuppressLint("NewApi")
public class AvMediaPlayer {

	private Context context;
	private String url;
	private MediaPlayer mMediaPlayer;
	private MediaObserver observer;
	private WSMediaListener mediaListener;
	private PlayerState playerState;
	private Surface surface;
	private WsVideoPlayerCallback serviceCallback;
	/**
	 * Set by start() when it has to re-prepare a STOPPED player, so WSMediaListener.onPrepared
	 * calls start() again and clears the flag.
	 */
	private boolean shouldPlayOnPrepared = false;
	/**
	 * While true, MediaObserver's loop condition fails and progress reporting ends.
	 */
	private boolean inForeground = false;
	/**
	 * States from which start() plays the existing player at once; STOPPED is handled separately
	 * by re-preparing first.
	 */
	EnumSet<PlayerState> playableState = EnumSet.of(PlayerState.PREPARED, PlayerState.PAUSED, PlayerState.FINISHED, PlayerState.CLOSED);

	public AvMediaPlayer(Context context) {
		this.context = context;
	}

	@SuppressLint("NewApi")
	public void initiatePlayerWithTextureSurface(Surface surface,
			String videoUrl, WsVideoPlayerCallback callback) {
		this.serviceCallback = callback;
		this.surface = surface;
		// The null check is needed because TextUtils.equals(null, null) is true; without it a
		// first call with a null URL would try to reuse a player that was never built.
		if (TextUtils.equals(videoUrl, this.url) && this.url != null) {
			this.url = videoUrl;
			if (mMediaPlayer != null) {
				mMediaPlayer.setSurface(this.surface);
				callback.onPrepared(mMediaPlayer);
			} else {
				createMediaPlayer();
			}
		} else {
			this.url = videoUrl;
			createMediaPlayer();
		}
	}

	@SuppressLint("NewApi")
	public void initiatePlayerAudioOnly(String videoUrl,
			WsVideoPlayerCallback callback) {
		this.serviceCallback = callback;
		// WAITING makes setSurface skip its onPrepared call until the player itself reports
		// PREPARED. A player that is kept gets its state back.
		PlayerState keptState = playerState;
		changeState(PlayerState.WAITING);
		// Metadata extraction starts on every call, even when the existing player is reused.
		sendMediaMetaData(videoUrl);
		if (!TextUtils.equals(videoUrl, url)) {
			this.url = videoUrl;
			createMediaPlayer();
		} else {
			this.url = videoUrl;
			if (mMediaPlayer != null) {
				changeState(keptState);
				callback.onPrepared(mMediaPlayer);
			} else {
				createMediaPlayer();
			}
		}

	}

	/**
	 * Extraction runs on a new thread; its result reaches the callback only through
	 * updateMetadata's post to the main looper.
	 */
	private void sendMediaMetaData(String videoUrl) {
		new Thread(new MetadataExtractor(videoUrl, new MediaMetadataListener() {
			@Override
			public void onMetadataAvailable(HashMap<String, Object> data) {
				updateMetadata(data);

			}
		})).start();
	}

	private void updateMetadata(final HashMap<String, Object> data) {
		// Posting to the main looper makes the callback run on the UI thread; serviceCallback is
		// read when the runnable runs, not when it is posted.
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (serviceCallback != null) {
					serviceCallback.onMetaDataAvailable(data);
				}
			}
		});

	}

	/**
	 * Three cases: a STOPPED player is prepared again and auto-started from onPrepared, which then
	 * lands in the playable branch because the state is PREPARED; a playable player starts at
	 * once; with no player a new one is built but not auto-started, because shouldPlayOnPrepared
	 * stays false. In PLAYING, BUFFERING or WAITING with a player, nothing happens.
	 */
	public void start() {
		if (playerState == PlayerState.STOPPED && mMediaPlayer != null) {
			changeState(PlayerState.BUFFERING);
			mMediaPlayer.prepareAsync();
			shouldPlayOnPrepared = true;
		} else if (mMediaPlayer != null
				&& playableState.contains(playerState)) {
			// The info listener is attached here rather than in createMediaPlayer, so buffering
			// start and end events arrive only after the first start.
			mMediaPlayer.setOnInfoListener(mediaListener);
			mMediaPlayer.start();
			changeState(PlayerState.PLAYING);
			startThread();
			if (serviceCallback != null) {
				serviceCallback.onMediaStarting();
			}
		} else if (mMediaPlayer == null) {
			createMediaPlayer();
		}

	}

	/**
	 * Every transition goes through here so the callback sees each one; with no callback the state
	 * is still stored.
	 */
	private void changeState(PlayerState state) {
		this.playerState = state;
		if (serviceCallback != null) {
			serviceCallback.onPlayerStateChanged(state);
		}
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			changeState(PlayerState.PAUSED);
		}
		// Cancelling the observer stops progress ticks while paused; start() launches a fresh one.
		if (observer != null) {
			observer.cancel();
		}

	}

	/**
	 * doCleanUp releases and nulls the player, so a later start() finds no player and builds a new
	 * one.
	 */
	void stop() {
		if (mMediaPlayer != null && playerState != PlayerState.STOPPED) {
			if (observer != null) {
				observer.cancel();
			}
			doCleanUp();
			changeState(PlayerState.STOPPED);
			if (serviceCallback != null) {
				serviceCallback.onMediaStopped();
			}
		}

	}

	private void startThread() {
		// At most one observer is meant to run: the old one is only flagged, so its loop can make
		// one more pass before it sees the flag.
		if (observer != null) {
			observer.cancel();
		}
		observer = new MediaObserver();
		new Thread(observer).start();
	}

	/**
	 * serviceCallback must be set before this is called, since it is used without a check. Any
	 * exception while building the player is printed and reported as a media error, which
	 * releases the unprepared player.
	 */
	@SuppressLint("NewApi")
	private void createMediaPlayer() {
		serviceCallback.onReadyStateChanged(ReadyState.NOTHING);
		// Any previous player is released first, so the object holds one MediaPlayer at a time.
		doCleanUp();
		try {
			mMediaPlayer = new MediaPlayer();
			mediaListener = new WSMediaListener();
			Uri uri = Uri.parse(url);
			mMediaPlayer.setDataSource(context, uri);
			// The surface is attached only if it is still valid; otherwise the player is built
			// without video output.
			if (surface != null && surface.isValid()) {
				mMediaPlayer.setSurface(surface);
			}
			mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
			mMediaPlayer.setOnErrorListener(mediaListener);
			mMediaPlayer.setOnBufferingUpdateListener(mediaListener);
			mMediaPlayer.setOnCompletionListener(mediaListener);
			mMediaPlayer.setOnPreparedListener(mediaListener);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepareAsync returns at once; the state becomes PREPARED later, in
			// WSMediaListener.onPrepared.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			mediaListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public interface WsVideoPlayerCallback {
		public void onPrepared(MediaPlayer mediaPlayer);

		public void onInitiated(MediaPlayer mediaPlayer);

		public void onMediaCompleted();

		public void onProgressChanged(double seconds);

		public void onMediaStarting();

		public void onPlayerStateChanged(PlayerState state);

		public void onReadyStateChanged(ReadyState state);

		public void onBufferingStarted();

		public void onBufferingEnded();

		public void onMetaDataAvailable(HashMap<String, Object> data);

		public void onMediaError(int what, int extra);

		public void onMediaStopped();
	}

	/**
	 * Turns MediaPlayer events into state changes and callback calls; it uses serviceCallback
	 * without a null check.
	 */
	private class WSMediaListener implements MediaPlayer.OnCompletionListener,
			MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			changeState(PlayerState.FINISHED);
			serviceCallback.onMediaCompleted();
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// State first, then ready state, then onPrepared, so the callback already sees
			// PREPARED; auto-start follows only after that.
			changeState(PlayerState.PREPARED);
			serviceCallback.onReadyStateChanged(ReadyState.SOMETHING);
			serviceCallback.onPrepared(mMediaPlayer);
			if (shouldPlayOnPrepared) {
				start();
				shouldPlayOnPrepared = false;
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			changeState(PlayerState.ERROR);
			onDestroy();
			serviceCallback.onMediaError(what, extra);
			return true;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// BUFFERING_START moves to BUFFERING and BUFFERING_END back to PLAYING; any other info
			// code leaves the state alone.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				changeState(PlayerState.BUFFERING);
				serviceCallback.onBufferingStarted();
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				serviceCallback.onBufferingEnded();
				changeState(PlayerState.PLAYING);
			}
			return false;
		}
	}

	/**
	 * Runs wrapped in a separate Thread by startThread. Each pass copies mMediaPlayer into a
	 * local, so a player nulled elsewhere ends the loop in its condition; a player that throws
	 * IllegalStateException ends it through shouldStop.
	 */
	private class MediaObserver extends Thread {
		boolean shouldStop = false;

		@Override
		public void run() {
			MediaPlayer player;
			while (!inForeground && (player = mMediaPlayer) != null && !shouldStop
					&& playerState != PlayerState.STOPPED
					&& playerState != PlayerState.FINISHED
					&& playerState != PlayerState.ERROR) {
				try {
					// Milliseconds to seconds, so 12500 becomes 12.5.
					updateProgress((double) player.getCurrentPosition() / 1000);
				} catch (IllegalStateException e) {
					shouldStop = true;
					e.printStackTrace();
				}
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void cancel() {
			shouldStop = true;
		}
	}

	public void updateProgress(final double progress) {
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (serviceCallback != null) {
					serviceCallback.onProgressChanged(progress);
				}
			}
		});
	}

	/**
	 * The surface is detached and released before the player, so the same Surface cannot be reused
	 * afterwards.
	 */
	public void onDestroy() {
		clearDisplay();
		doCleanUp();
	}

	private void doCleanUp() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// stop() throws in a state it cannot stop from, e.g. after an error; reset and
				// release still apply.
			}
			// Listeners are cleared and the field is nulled only after release, so other methods
			// then see no player.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer.setOnErrorListener(null);
			mMediaPlayer.setOnBufferingUpdateListener(null);
			mMediaPlayer.setOnCompletionListener(null);
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnVideoSizeChangedListener(null);
			mMediaPlayer.setOnInfoListener(null);
			mMediaPlayer = null;
		}

	}

	public int getDuration() {
		// Whole seconds by integer division, so 90500 ms becomes 90. It needs a player.
		return mMediaPlayer.getDuration() / 1000;
	}

	void clearDisplay() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
			mMediaPlayer.setSurface(null);
		}
		if (surface != null) {
			surface.release();
		}
	}

	public PlayerState getPlayerState() {
		return playerState;
	}

	/**
	 * The argument is in seconds, so 12 seeks to 12000 ms.
	 */
	public void setCurrentTime(int progress) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(progress * 1000);
		}
	}

	public void setVolume(float volume) {
		// Values outside 0 to 1 are ignored. 0.5 with a maximum index of 15 gives (int) 7.5 = 7.
		// This sets the device's music stream volume, not the player's own volume.
		if (volume >= 0 && volume <= 1) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(
					AudioManager.STREAM_MUSIC,
					(int) (volume * audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
		}
	}

	/**
	 * Lets callers force any state; it is reported like an internal transition.
	 */
	public void setState(PlayerState state) {
		changeState(state);
	}

	/**
	 * Needs a player and a callback. In WAITING the onPrepared report is left to WSMediaListener.
	 */
	public void setSurface(Surface surface) {
		this.surface = surface;
		mMediaPlayer.setSurface(surface);
		if (playerState != PlayerState.WAITING) {
			serviceCallback.onPrepared(mMediaPlayer);
		}
	}

}
