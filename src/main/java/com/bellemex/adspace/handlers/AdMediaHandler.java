package com.bellemex.adspace.handlers;

import android.media.MediaPlayer;

import com.bellemex.adspace.AdSpaceController;
import com.bellemex.exception.MediaException;
import com.bellemex.internal.interfaces.AdMediaPlayerListener;

/**
 * 
 * Abstract class which is used as a base class for
 * video and audio handler class.
 *
 */
abstract public class AdMediaHandler implements AdMediaPlayerListener{
	
	/**
	 * Written by subclasses in play() and read through getMediaSrc().
	 */
	protected String mediaSrc;
	private AdSpaceController adSpaceController;
	
	public AdMediaHandler(AdSpaceController adSpaceController) {
		this.adSpaceController = adSpaceController;
	}
	
	/**
	 * Method gets media source. 
	 * 
	 * @return
	 */
	public String getMediaSrc() {
		return mediaSrc;
	}
	
	/**
	 * Starts playing the media with the given
	 * mediaSrc.
	 * 
	 * @param mediaSrc
	 */
	public abstract void play(String mediaSrc);
	
	/**
	 * Method for pausing the media player.
	 * 
	 * @param mediaSrc
	 */
	public abstract void pause(String mediaSrc);
	
	/**
	 * Method called to resume media player playback after being paused.
	 * 
	 * @param mediaSrc
	 */
	public abstract void resume(String mediaSrc);
	
	/**
	 * Stops the media player.
	 */
	public abstract void stop();
	
	/**
	 * Method checks whether player is on play.
	 * @return
	 */
	public abstract boolean isPlaying();
	
	/**
	 * Method checks whether player is in buffering state.
	 * @return
	 */
	public abstract boolean isBuffering();
	
	
	public abstract void cleanUp();

	/**
	 * Method sets media error depending of the error code, which
	 *  is published through the controller.
	 * 
	 *  @param what - indicating what was error, from android system,
	 *  in our case from media player.
	 *  @param extra - information is code indicating what was real error.
	 *	
	 */
	@Override
	public void onError(int what, int extra) {
		String error = "";
		// Switches on extra, not on what. Unlisted codes still publish an error, with an empty
		// message.
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			error = "Bitstream is not supported.";
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			error = "Bitstream is malformed.";
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			error = "File or network related operation error.";
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			error = "Operation timed out.";
			break;
		}
		adSpaceController.publishErrorRaised(new MediaException(error));
		// Splash ads report the error to the splash dialog instead of resuming ad updates.
		if (adSpaceController.isSplashAd()) {
			adSpaceController.notifyMediaErrorToSplashDialog();
		} else {
			adSpaceController.resumeAdUpdate();
		}
	}

}
