package com.bellemex.adspace.handlers;

import com.bellemex.AdInfo;
import com.bellemex.adspace.AdSpaceController;
import com.bellemex.adspace.models.MediaType;
import com.bellemex.exception.MediaException;
import com.bellemex.internal.media.AudioPlayer;

/**
 * 
 * Class which handles all audio control part.
 *
 */
public class AdAudioMediaHandler extends AdMediaHandler{
	/**
	 * Set only by pause() and cleared by play() and resume(). resume() acts only while this is
	 * true, and isBuffering() reports false while it is set.
	 */
	private boolean isAudioPausedFromAdSpace = false;
	private boolean isAudioNotificationSent = false;
	private AdSpaceController controller;
	
	/**
	 * Parameterize constructor, used in other creation of class.
	 * 
	 * @param controller - AdSpaceController.
	 */
	public AdAudioMediaHandler(AdSpaceController controller) {
		super(controller);
		this.controller = controller;
	}
	
	/* 
	 * Plays the audio with the given source.
	 * Audio player is initiated in case audio player instance is null,
	 * then it is reset. Gets current AdInfo object and initiates notification
	 * manager for media player. Play media with the media source.
	 * 
	 * @see com.bellemex.adspace.handlers.AdMediaHandler#play(java.lang.String)
	 */
	public void play(String mediaSrc) {
		// Any exception during setup or playback is caught and published as a media error. In
		// that case the paused flag keeps its previous value.
		try {
			this.mediaSrc = mediaSrc;
			// The player is created on first use. This handler is registered as its listener so
			// that onStart, onStop, onComplete and onError reach it.
			if (controller.getAudioPlayer() == null) {
				controller.setAudioPlayer(new AudioPlayer(controller.getAdContext()));
				controller.getAudioPlayer().setMediaPlayerListener(this);
			}
			// The player is reset before notification setup and play, so a reused player starts
			// each source from a reset state.
			controller.getAudioPlayer().reset();
			AdInfo currentAdInfo = controller.model().getCurrentAdInfo();
			controller.getAudioPlayer().initNotificationManager(controller.model().getDeviceInfo().getDeviceUUID(), 
					controller.model().getSidHelper().getSid(), currentAdInfo.getRequestId(), currentAdInfo.getAdId(), 
					getMediaSrc(), controller.model().getAdBehaviour().isRegulatedModeEnabled());
			controller.getAudioPlayer().play(mediaSrc, getMediaSrc());
			isAudioPausedFromAdSpace = false;
		} catch (Exception exception) {
			controller.publishErrorRaised(new MediaException(exception.getMessage()));
		}
	}

	/* 
	 * Pauses the audio, in case the audio player exists.
	 * 
	 * @see com.bellemex.adspace.handlers.AdMediaHandler#pause(java.lang.String)
	 */
	public void pause(String mediaSrc) {
		if (controller.getAudioPlayer() != null) {
			controller.getAudioPlayer().pause(mediaSrc);
			isAudioPausedFromAdSpace = true;
		}
	}

	/* 
	 * Resume the audio if the audio is paused from AdSpace.
	 */
	public void resume(String mediaSrc) {
		if (controller.getAudioPlayer() != null && isAudioPausedFromAdSpace) {
			controller.getAudioPlayer().resume(mediaSrc);
			isAudioPausedFromAdSpace = false;
		}
	}
	
	
	/* 
	 * Stops the media player and sets media player to null if
	 * the audio player has been initiated.
	 * 
	 * @see com.bellemex.adspace.handlers.AdMediaHandler#stop()
	 */
	public void stop() {
		try {
			if (controller.getAudioPlayer() != null) {
				controller.getAudioPlayer().stop();
				// The listener is detached before the player is dropped, so no later player
				// callbacks reach this handler.
				controller.getAudioPlayer().setMediaPlayerListener(null);
				controller.setAudioPlayer(null);
			}
		} catch (Exception exception) {
		}
	}
	
	/* 
	 * Method calls the audio is playing status.
	 * 
	 * @see com.bellemex.adspace.handlers.AdMediaHandler#isPlaying()
	 */
	public boolean isPlaying() {
		if (controller.getAudioPlayer() != null) {
			return controller.getAudioPlayer().isPlaying();
		} else
			return false;
	}
	
	/*
	 *  Method checks if the media player is in buffering state and
	 *  if the media player does not exist than returns false as
	 *  media player is not in buffering state.
	 */
	public boolean isBuffering() {
		if (controller.getAudioPlayer() != null)
			return controller.getAudioPlayer().isBuffering() && 
			!isAudioPausedFromAdSpace;
		else
			return false;
	}
	
	/* 
	 * Method for handling onStart state of the media player:
	 * pauses ad update, stops prefetch caching and publishes
	 * the media starting state.
	 */
	public void onStart(boolean isAutoPlayOfMediaUpdate) {
		// Ad updates stay paused until onStop, onComplete or onError resumes them. Prefetch
		// caching is stopped with the negated auto-play flag.
		controller.pauseAdUpdate();
		isAudioNotificationSent = false;
		controller.model().getAdManager().stopPrefetchCaching(
				!isAutoPlayOfMediaUpdate);
		controller.publishMediaStarting(MediaType.AUDIO);
	}
	
	/* 
	 * Method to handle onPause state in media player,
	 * nothing is done for audio.
	 */
	public void onPause() {
	}

	/* 
	 * Method for handling onStop state of the media player
	 * in this method media stop state is passed and resumption of ad update.
	 */
	public void onStop() {
		controller.publishMediaStopped(MediaType.AUDIO);
		controller.resumeAdUpdate();
	}
	
	/* 
	 * Method for handling onComplete state of the media player.
	 * Ad update resumed and media completed state raised.
	 */
	public void onComplete() {
		controller.publishMediaCompleted(MediaType.AUDIO);
		controller.resumeAdUpdate();
	}
	
	@Override
	public void cleanUp() {
		try {
			// Unlike stop(), teardown here also requires the controller to still hold a media
			// handler.
			if (controller.getMediaHandler() != null && controller.getAudioPlayer() != null) {
				controller.getAudioPlayer().stop();
				controller.getAudioPlayer().setMediaPlayerListener(null);
				controller.setAudioPlayer(null);
			}
		} catch (Exception exception) {
		}
	}
}
