package com.bellemex.adspace.handlers;

import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellemex.AdInfo;
import com.bellemex.AdSpace;
import com.bellemex.adspace.AdSpaceController;
import com.bellemex.internal.device.DeviceInfo;
import com.bellemex.internal.entity.AudioObject;
import com.bellemex.internal.entity.VideoObject;
import com.bellemex.internal.managers.AdDimensionManager;
import com.bellemex.internal.util.HtmlUtils;
import com.bellemex.internal.util.StringUtils;

import java.util.HashMap;

/**
 * Handles HTML code which is going to loaded into AdSpace WebView. 
 * HTML code will be formatted and customized by replacing the
 * SDK placeholders in the ad code.
 * 
 *
 */
public class AdInfoHandler {
	
	private AdSpaceController controller;
	private DeviceInfo deviceInfo;
	
	/**
	 * Parameterize constructor.
	 * @param controller
	 * @param deviceInfo
	 */
	public AdInfoHandler(AdSpaceController controller, DeviceInfo deviceInfo) {
		this.controller = controller;
		this.deviceInfo = deviceInfo;
	}
	/**
	 * Handle method resets adSpace current auto play media.
	 * Sets the frame size from the layout params, the AdDimension
	 * from AdDimensionManager and at the end sets ad html formatted
	 * code into model.  
	 */
	public void handle(){
		// Cleared first so the media passes below record the first auto-play object of this ad and
		// not one left from a previous ad.
		controller.model().setAutoPlayMedia(null);
		AdInfo currentAdInfo = controller.model().getCurrentAdInfo();
		AdSpace adSpace = controller.getAdSpace();
		
	    
	    if (currentAdInfo != null) {
	    	// Default layout params, used when no layout params or parent are available.
	    	RelativeLayout.LayoutParams params =
	                new RelativeLayout.LayoutParams(
	                		RelativeLayout.LayoutParams.MATCH_PARENT,
	                		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	 // The frame follows the layout params. MATCH_PARENT takes the parent's current size,
	    	 // WRAP_CONTENT gives 0, and anything else is used as a pixel value. For example,
	    	 // width MATCH_PARENT in a 1080 px parent and height 250 give a 1080x250 frame.
	    	 if ((adSpace.getLayoutParams() != null) && (adSpace.getParent() != null)) {
	             int width = 0;
	        	 if(adSpace.getLayoutParams().width == RelativeLayout.LayoutParams.MATCH_PARENT)
	        		 width = ((View) adSpace.getParent()).getWidth();
	        	 else if(adSpace.getLayoutParams().width == RelativeLayout.LayoutParams.WRAP_CONTENT)
	        		 width = 0;
	        	 else
	        		 width = adSpace.getLayoutParams().width; 
	             
	             int height = 0;
	             if(adSpace.getLayoutParams().height == RelativeLayout.LayoutParams.MATCH_PARENT)
	            	 height = ((View) adSpace.getParent()).getHeight();
	             else if(adSpace.getLayoutParams().height == RelativeLayout.LayoutParams.WRAP_CONTENT)
	            	 height = 0;
	        	 else
	        		 height = adSpace.getLayoutParams().height; 
	        	
	        	 controller.model().getFrame().setSize(width, height);
	    	 } else {
	    		 // Without params or a parent, the frame size is left unchanged. The view then
	    		 // gets MATCH_PARENT width and WRAP_CONTENT height.
	    		 adSpace.setLayoutParams(params);
	    	 }
	         // Runs after the frame size is set, because the manager is built from that frame.
	         AdDimensionManager dimensionManager = new AdDimensionManager(controller.model().getDeviceInfo(), controller.model().getFrame());
             controller.model().setAdDimension(dimensionManager.getAdDimension(currentAdInfo));
	         controller.model().setAdHtml(replaceAndDecodeAdHtml(currentAdInfo));
	    }
	}

	/**
	 * Implement replacing ad code with formatted code depending on device size.
	 * 
	 * @param adInfo
	 * @return
	 */
	private String replaceAndDecodeAdHtml(AdInfo adInfo) {

		// Order matters here. Expand and MRAID replacements run on the formatted code. The
		// location, close and media placeholders are matched only after decodeString.
		HashMap<String, Integer> vpSizeInDIP = deviceInfo
				.getViewPortSizeInDIP();
		
		String decodedAndFormattedHtmlCode = HtmlUtils.formatHtml(
				adInfo.getCode(), vpSizeInDIP);
		
		decodedAndFormattedHtmlCode = changeExpandableAdHtml(adInfo, decodedAndFormattedHtmlCode);
		
		decodedAndFormattedHtmlCode = replaceMraidJs(decodedAndFormattedHtmlCode);
		
		decodedAndFormattedHtmlCode = HtmlUtils
				.decodeString(decodedAndFormattedHtmlCode);
		
		// Replace Javascript function with location data
		decodedAndFormattedHtmlCode = replaceGeoLocationInAdHtml(decodedAndFormattedHtmlCode);

		decodedAndFormattedHtmlCode = decodedAndFormattedHtmlCode.replace("/*SDK Close*/", "ad.closeJS();");
		
		decodedAndFormattedHtmlCode = replaceMediaContentInAdHtml(adInfo, decodedAndFormattedHtmlCode);
		
		return decodedAndFormattedHtmlCode;
	}
	
	private String replaceMediaContentInAdHtml(AdInfo adInfo, String decodedAndFormattedHtmlCode) {

		if(adInfo.hasMediaContent()) {
			
			// Do audio replacements
			decodedAndFormattedHtmlCode = replaceAudioContent(adInfo,
					decodedAndFormattedHtmlCode);

			// Do video replacements
			decodedAndFormattedHtmlCode = replaceVideoContent(adInfo,
					decodedAndFormattedHtmlCode);
		}
		
		return decodedAndFormattedHtmlCode;
	}
	
	private String replaceVideoContent(AdInfo adInfo, String decodedAndFormattedHtmlCode) {
			
			if(adInfo.hasVideo()) {
				for (VideoObject videoObject : adInfo.getContentObject().getVideos()) {
					String videoSrc = videoObject.getSrc();
					// For cached ads the generated JavaScript call gets the hashed URL instead of
					// the original source.
					if(adInfo.isCached()) {
						videoSrc = StringUtils.getHashedUrl(videoObject.getSrc());
					}
					// Every argument is passed as a quoted string, including booleans and sizes,
					// e.g. 'true','320','250'.
					decodedAndFormattedHtmlCode = decodedAndFormattedHtmlCode.replace("/*SDK Video play " + videoObject.getName() + "*/", 
							"ad.playVideoJS('" + videoSrc
									+ "','" + videoObject.getName() + "','" + videoObject.isClosable() + "','"
									+ videoObject.isFullScreen() + "','" + videoObject.getWidth() + "','" + videoObject.getHeight() + "');");
					
					if(videoObject.isAutoPlay() && !controller.model().hasAutoPlayMedia()) {
						controller.model().setAutoPlayMedia(videoObject);
					}
				}
			}
			
			return decodedAndFormattedHtmlCode;
		}
	
	private String replaceAudioContent(AdInfo adInfo, String decodedAndFormattedHtmlCode) {
		
		if(adInfo.hasAudio()) {
			for (AudioObject audioObject : adInfo.getContentObject().getAudios()) {
				String audioSrc = audioObject.getSrc();
				if(adInfo.isCached()) {
					audioSrc = StringUtils.getHashedUrl(audioSrc);
				}
				// Each named audio object gets both a play and a pause replacement. The pause call
				// receives only the source.
				decodedAndFormattedHtmlCode = decodedAndFormattedHtmlCode.replace("/*SDK Audio play " + audioObject.getName() + "*/", 
						"ad.playAudioJS('" + audioSrc
								+ "','" + audioObject.getName() + "');")
						.replace("/*SDK Audio pause " + audioObject.getName() + "*/", "ad.pauseAudioJS('" + audioSrc + "');");
				
				// Audio is processed before video, so an auto-play audio object takes precedence
				// over any auto-play video.
				if(audioObject.isAutoPlay() && !controller.model().hasAutoPlayMedia()) {
					controller.model().setAutoPlayMedia(audioObject);
				}
			}
		}
		
		return decodedAndFormattedHtmlCode;
	}

	/**
	 * Replaces the latitude and longitude placeholders in HTML. 
	 * 
	 * @param adHtml
	 * @return
	 */
	private String replaceGeoLocationInAdHtml(String adHtml) {
		
		// Both placeholders are replaced only when the latitude placeholder is present and GPS is
		// enabled. A null location in the model turns both into empty strings.
		if (adHtml.contains("/*SDK Latitude*/") && controller.isGPSEnabled()) {
			
			controller.getLocationManager().requestLocationUpdate();
			Location userLocation = controller.model().getUserCurrentLocation();

			String latitude = (userLocation != null) ? String
					.valueOf(userLocation.getLatitude()) : "";
			String longitude = (userLocation != null) ? String
					.valueOf(userLocation.getLongitude()) : "";

			adHtml = adHtml.replace("/*SDK Latitude*/", latitude);
			adHtml = adHtml.replace("/*SDK Longitude*/", longitude);
		}
		
		return adHtml;
	}
	
	/**
	 * Method search ad html for mraid script code, and changes url to 
	 * the SDK's mraid.js url.
	 *  
	 * @param decodedAndFormattedHtmlCode
	 * @return
	 */
	private String replaceMraidJs(String decodedAndFormattedHtmlCode) {

		// Any occurrence of "mraid.js" initialises the MRAID controller, even when the tag pattern
		// below does not match.
		if (decodedAndFormattedHtmlCode.contains("mraid.js")) {
			controller.initializeMraidAdController();

			// The pattern is case-insensitive. The self-closing form matches only at the very end
			// of the string.
			decodedAndFormattedHtmlCode = decodedAndFormattedHtmlCode
					.replaceAll(
							"(?i)<(/?script src=\"mraid.js\"[^>]*)(></script>|/>$)",
							"<script src=\"https://engine.example/map/engine/dscript/mraid/2.0/nva/android/2.0.0/mraid.js\"></script>");

		}
		return decodedAndFormattedHtmlCode;
	}
	
	/**
	 * It is used only for expandable ads. It changes *SDK Expand* and *SDK COLLAPSE* placeholders in html code
	 * to proper java script functions.
	 * 
	 * @param adInfo - AdInfo object
	 * @param htmlCode - html code to change.
	 * @return code with replaced values
	 */
	private String changeExpandableAdHtml(AdInfo adInfo, String htmlCode) {
		// Ad types other than EXPANDABLE keep these placeholders unchanged.
		if(adInfo.getType() == AdInfo.AdType.EXPANDABLE) {
			htmlCode = htmlCode.replace("/*SDK Expand*/", "ad.expandJS();");
			htmlCode = htmlCode.replace("/*SDK COLLAPSE*/", "ad.collapseJS();");
		}
		return htmlCode;
	}
}
