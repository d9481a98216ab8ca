/*
 * Sits between the player and the ad layer: each start, completion or stop is passed to an
 * optional AdMediaEventListener together with the AdSpace, and opens or closes the ad media
 * session. On start the session begins before the listener hears of it; on completion or stop the
 * listener hears first and the session is finished afterwards.
 */
package com.bellemex.internal.views.avrpc;

import com.bellemex.AdSpace;
import com.bellemex.adspace.handlers.AdMediaSessionHandler;
import com.bellemex.adspace.models.MediaType;
import com.bellemex.interfaces.AdMediaEventListener;
import com.bellemex.internal.interfaces.AvPlayerStateListener;

public class AvPlayerStateHandler implements AvPlayerStateListener {
	
	private AdSpace adSpace;
	private AdMediaSessionHandler adMediaSessionHandler;
	private AdMediaEventListener adEventListener;
	
	public AvPlayerStateHandler(AdSpace adSpace, AdMediaSessionHandler adMediaSessionHandler) {
		this.adSpace = adSpace;
		this.adMediaSessionHandler = adMediaSessionHandler;
	}
	
	/**
	 * May stay null; the media session is still started and finished without it.
	 */
	public void setAdMediaEventListener(AdMediaEventListener adEventListener) {
		this.adEventListener = adEventListener;
	}
	
	@Override
	public void onMediaStarting(MediaType mediaType) {
		adMediaSessionHandler.startMediaSession();
		if (adEventListener != null) {
			adEventListener.onMediaStarting(adSpace, mediaType);
		}
	}

	@Override
	public void onMediaCompleted(MediaType mediaType) {
		if (adEventListener != null) {
			adEventListener.onMediaCompleted(adSpace, mediaType);
		}
		adMediaSessionHandler.finishMediaSession();
	}

	@Override
	public void onMediaStopped(MediaType mediaType) {
		if (adEventListener != null) {
			adEventListener.onMediaStopped(adSpace, mediaType);
		}
		adMediaSessionHandler.finishMediaSession();
	}
	
}
