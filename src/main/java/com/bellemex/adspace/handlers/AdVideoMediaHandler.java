package com.bellemex.adspace.handlers;

import com.bellemex.adspace.AdSpaceController;
import com.bellemex.adspace.models.MediaType;
import com.bellemex.internal.util.IOUtils;
import com.bellemex.internal.views.AdVideoView;

/**
 * 
 * Class which handles all video control part. 
 *
 */
public class AdVideoMediaHandler extends AdMediaHandler{
	private boolean isVideoPausedFromAdSpace = false;
	private boolean isVideoNotificationSent = false;
	private AdSpaceController controller;
	
	/**
	 * Parameterize constructor.
	 * 
	 * @param controller
	 */
	public AdVideoMediaHandler(AdSpaceController controller) {
		super(controller);
		this.controller = controller;
	}
	
	/**
	 * This method will call second play method.
	 */
	public void play(String mediaSrc) {
		// Passes the mediaSrc field as it stood before this call as the video id. The video is not
		// rewarded, not forced full screen, and uses the default ad size.
		play(mediaSrc, this.mediaSrc, false, false, controller.model().getAdDimension().getDefaultAdWidth(), controller.model().getAdDimension().getDefaultAdHeight());
	}
	
	/**
	 * 
	 * @param mediaSrc
	 * @param videoId
	 * @param rewarded
	 * @param forceFullScreen
	 * @param width
	 * @param height
	 */
	public void play(String mediaSrc, String videoId, boolean rewarded, boolean forceFullScreen, int width, int height) {
		this.mediaSrc = mediaSrc;
		// Without a video player only mediaSrc is stored and nothing else happens.
		if (controller.adVideoPlayer != null) {
			controller.adVideoPlayer.setAdMediaHandler(this);
			//Splash Ads need to disable the maximized function
			controller.adVideoPlayer.disableMaximizedButton(controller.isSplashAd());
			/* Splash Ads always play the video maximized,
			 * non Splash use the given setting
			 */
			boolean playVideoMaximized = controller.isSplashAd() ? true : forceFullScreen;
			
			// Splash ads replace the given size with the device size parsed from pixel strings.
			width = controller.isSplashAd() ? IOUtils.parsePixelString(controller.model().getDeviceInfo().getDeviceWidth()) : width;
			height = controller.isSplashAd() ? IOUtils.parsePixelString(controller.model().getDeviceInfo().getDeviceHeight()) : height;
			
			controller.adVideoPlayer.initNotificationManager(controller.model().getDeviceInfo().getDeviceUUID(), controller.model().getSidHelper().getSid(), 
					controller.model().getCurrentAdInfo().getRequestId(), controller.model().getCurrentAdInfo().getAdId(), videoId, controller.model().getAdBehaviour().isRegulatedModeEnabled());
			controller.adVideoPlayer.start(mediaSrc, videoId, rewarded, playVideoMaximized, width, height);
			isVideoPausedFromAdSpace = false;
		}
	}

	/**
	 * Method pauses the video if the video player
	 * is not null.
	 */
	public void pause(String mediaSrc) {
		if (controller.adVideoPlayer != null) {
			controller.adVideoPlayer.pause();
			isVideoPausedFromAdSpace = true;
		}
	}

	/**
	 * Method checks whether player is not null and
	 * is paused. If yes it call video player resume
	 * method.
	 */
	public void resume(String mediaSrc) {
		if (controller.adVideoPlayer != null && isVideoPausedFromAdSpace) {
			controller.adVideoPlayer.resume();
			isVideoPausedFromAdSpace = false;
		}
	}
	
	
	/**
	 * Method which stops video player if it is not null.
	 * If videoPlayer is null this method will do nothing.
	 */
	public void stop() {
		// Unlike the audio handler, the player is not detached or cleared here.
		try {
			if (controller.adVideoPlayer != null) {
				controller.adVideoPlayer.stop();
			}
		} catch (Exception exception) {
		}
	}
	
	/**
	 * Method return whether video is playing.
	 * 	@return - if player is not available return false.
	 */
	public boolean isPlaying() {
		if (controller.adVideoPlayer != null) {
			return controller.adVideoPlayer.isPlaying();
		} else
			return false;
	}
	
	/**
	 * Method return whether video is in buffering regime.
	 * 
	 * @return Boolean value if player has been buffering.
	 */
	public boolean isBuffering() {
		if (controller.adVideoPlayer != null)
			/*
			 * When the media player changes the state from playing to paused,
			 * the method isBuffering() should indicate that the buffering is stopped.
			 */
			return controller.adVideoPlayer.isBuffering() && !isVideoPausedFromAdSpace;
		else
			return false;
	}
	
	/**
	 * Called when the video player has been prepared
	 * and playing state has started.
	 * AdSpace update is paused, prefetch caching is stopped,
	 * the video view is shown and media start is published.
	 */
	public void onStart(boolean isAutoPlayOfMediaUpdate) {
		// Ad updates stay paused until onStop, onComplete or onError resumes them. The video view
		// is shown before media start is published.
		controller.pauseAdUpdate();
		isVideoNotificationSent = false;
		controller.model().getAdManager().stopPrefetchCaching(
				!isAutoPlayOfMediaUpdate);
		controller.showVideoView(true);
		controller.publishMediaStarting(MediaType.VIDEO);
	}
	
	@Override
	public void onPause() {
		
	}
	/**
	 * Method show that player has stopped.
	 * 
	 */
	public void onStop() {
		// On a splash ad, the dialog's auto-close countdown starts only after updates resume and
		// the stop is published.
		controller.resumeAdUpdate();
		controller.showVideoView(false);
		controller.publishMediaStopped(MediaType.VIDEO);
		// In case Splash Ad, start countdown for auto closing the SplashDialog
		if (controller.getSplashDialog() != null && controller.isSplashAd()) {
			controller.getSplashDialog().startAutoDialogClosing();
		}
	}
	
	/**
	 * Next state which shows that player has
	 * ended playing.
	 * 	
	 */
	public void onComplete() {
		controller.resumeAdUpdate();
		controller.showVideoView(false);
		controller.publishMediaCompleted(MediaType.VIDEO);
		// In case Splash Ad, start countdown for auto closing the SplashDialog
		if (controller.getSplashDialog() != null && controller.isSplashAd()) {
			controller.getSplashDialog().startAutoDialogClosing();
		}
	}
	
	/**
	 * If the player has reached error state, the
	 * method implementation hides the video view.
	 * 
	 * @param what - indicating what was error.
	 * @param extra - information is code indicating what was real error.
	 */
	public void onError(int what, int extra) {
		// The base class publishes the error and either notifies the splash dialog or resumes
		// updates. The view is hidden afterwards.
		super.onError(what, extra);
		controller.showVideoView(false);
	}
	
	@Override
	public void cleanUp() {
		try{
		// The controller's media handler is cleared, but its adVideoPlayer reference is kept.
		if (controller.getMediaHandler() != null && controller.adVideoPlayer != null) {
			controller.adVideoPlayer.stop();
			controller.setMediaHandler(null);
		}
	} catch (Exception exception)
	{
	}

	}
}
