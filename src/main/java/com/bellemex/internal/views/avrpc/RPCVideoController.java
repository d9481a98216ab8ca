/*
 * Extends the audio bridge into a video player exposed as "wisp.ai.Video". It adds a close method
 * and properties for on-screen controls, fullscreen, title, icon, frame and close delay, each
 * forwarded to the inherited AvController. setSource decides where the player is drawn from the ad
 * state recorded by setRemoteObjectController, onPause and onResume: beside the web view while
 * resumed or undefined, and with no parent layout otherwise. Pause, stop, seek, volume, event
 * forwarding and onPause come unchanged from the parent.
 */
package com.bellemex.internal.views.avrpc;

import android.util.Log;
import android.widget.RelativeLayout;

import com.bellemex.AdSpace;
import com.bellemex.adspace.models.AdState;
import com.bellemex.internal.views.WSWebView;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.RPCClassProperty;
import com.bellemex.wisper.classrepresentation.RPCClassPropertyMode;
import com.bellemex.wisper.classrepresentation.RPCMethodParameterType;
import com.bellemex.wisper.controller.RemoteObjectController;

import java.util.HashMap;

public class RPCVideoController extends RPCAudioController {
	
	/**
	 * Separate from the parent's private field of the same name. Only this class's
	 * setRemoteObjectController sets it, and setFullscreen reads it.
	 */
	private AdSpace adSpace;

	private static final String TAG = "RPCVideoController";

	/**
	 * Registers four methods and sixteen properties. Each property names the setter called when
	 * the remote side writes it; for example, writing "closeButton" calls showCloseButton with a
	 * Boolean.
	 */
	public static RPCClass registerRpcClass() {
		RPCClass rpcClass = new RPCClass(RPCVideoController.class, "wisp.ai.Video");
		RPCClassMethod play = new RPCClassMethod("play", "play");
		RPCClassMethod pause = new RPCClassMethod("pause", "pause");
    	RPCClassMethod stop = new RPCClassMethod("stop", "stop");
    	RPCClassMethod close = new RPCClassMethod("close", "close");
    	RPCClassProperty src = new RPCClassProperty("src",RPCClassPropertyMode.READ_WRITE, "setSource", RPCMethodParameterType.STRING);
    	RPCClassProperty currentTime = new RPCClassProperty("currentTime",RPCClassPropertyMode.READ_WRITE, "setCurrentTime", RPCMethodParameterType.NUMBER);
    	RPCClassProperty mediaVolume = new RPCClassProperty("volume",RPCClassPropertyMode.READ_WRITE, "setMediaVolume", RPCMethodParameterType.NUMBER);
    	RPCClassProperty controlsVisibility = new RPCClassProperty("controls",RPCClassPropertyMode.READ_WRITE, "controlsVisibility", RPCMethodParameterType.BOOLEAN);
    	RPCClassProperty showCloseButton = new RPCClassProperty("closeButton", RPCClassPropertyMode.READ_WRITE, "showCloseButton", RPCMethodParameterType.BOOLEAN);
    	RPCClassProperty isFullscreen = new RPCClassProperty("fullscreen", RPCClassPropertyMode.READ_WRITE, "setFullscreen", RPCMethodParameterType.BOOLEAN);
    	RPCClassProperty showFullscreenButton = new RPCClassProperty("fullscreenButton", RPCClassPropertyMode.READ_WRITE, "showFullscreenButton", RPCMethodParameterType.BOOLEAN);
    	RPCClassProperty iconPath = new RPCClassProperty("iconPath", RPCClassPropertyMode.READ_WRITE, "setProvicerIcon", RPCMethodParameterType.STRING);
    	RPCClassProperty closableDelay = new RPCClassProperty("closableDelay", RPCClassPropertyMode.READ_WRITE, "setClosableDelay", RPCMethodParameterType.NUMBER);
    	RPCClassProperty titleText = new RPCClassProperty("title", RPCClassPropertyMode.READ_WRITE, "setTitle", RPCMethodParameterType.STRING);
    	// The frame arrives as a map with string keys and numeric values and is handed to
    	// setVideoFrame as received.
    	RPCClassProperty frame = new RPCClassProperty("frame", RPCClassPropertyMode.READ_WRITE, "setVideoFrame", RPCMethodParameterType.HASHMAP);
    	RPCClassProperty showPlayPauseButton = new RPCClassProperty("playPauseButton", RPCClassPropertyMode.READ_WRITE, "showPlayPauseButton", RPCMethodParameterType.BOOLEAN);
    	RPCClassProperty showVideoTimeLabel = new RPCClassProperty("timeLabel", RPCClassPropertyMode.READ_WRITE, "showVideoTimeLabel", RPCMethodParameterType.BOOLEAN);
    	RPCClassProperty showBufferingIndicator = new RPCClassProperty("bufferingIndicator", RPCClassPropertyMode.READ_WRITE, "showBufferingIndicator", RPCMethodParameterType.BOOLEAN);
    	RPCClassProperty showProgressBar = new RPCClassProperty("progressBar", RPCClassPropertyMode.READ_WRITE, "showProgressBar", RPCMethodParameterType.BOOLEAN);
    	RPCClassProperty showControlsContainer = new RPCClassProperty("controlsContainer", RPCClassPropertyMode.READ_WRITE, "showControlsContainer", RPCMethodParameterType.BOOLEAN);
		
    	rpcClass.addInstanceMethod(play);
    	rpcClass.addInstanceMethod(pause);
    	rpcClass.addInstanceMethod(stop);
    	rpcClass.addProperty(src);
    	rpcClass.addProperty(currentTime);
    	rpcClass.addProperty(controlsVisibility);
    	rpcClass.addProperty(showCloseButton);
    	rpcClass.addProperty(isFullscreen);
    	rpcClass.addProperty(showFullscreenButton);
    	rpcClass.addProperty(iconPath);
    	rpcClass.addProperty(closableDelay);
    	rpcClass.addProperty(mediaVolume);
    	rpcClass.addProperty(titleText);
    	rpcClass.addInstanceMethod(close);
    	rpcClass.addProperty(frame);
    	rpcClass.addProperty(showPlayPauseButton);
    	rpcClass.addProperty(showVideoTimeLabel);
    	rpcClass.addProperty(showBufferingIndicator);
    	rpcClass.addProperty(showProgressBar);
    	rpcClass.addProperty(showControlsContainer);
		return rpcClass;
	}
	
	@Override
	public void setRemoteObjectController(RemoteObjectController controller) {
		remoteObjectController = controller;
		adSpace = (AdSpace) controller.getExtra("adspace");
		adState = adSpace.getProvidedAdState();
		
		setMediaEventListener(adSpace.getAvListenerInstance(this,mediaInstanceId));
		this.context = ((WSWebView) controller.getExtra("webview")).getContext();
	}
	
	@Override
	public void play() {
		// Behaves like the parent's play apart from the log tag.
		Log.d(TAG, "Method called: play() " + mediaInstanceId);
		controller.play();
	}
	
	/**
	 * Only the video class registers close remotely; the controller carries out the close.
	 */
	public void close() {
		Log.d(TAG, "Method called: close() " + mediaInstanceId);
		controller.close();
	}
	
	public void controlsVisibility(Boolean value) { 
		Log.d(TAG, "Method called: controlsVisibility(), value: " + value + ", id: " + mediaInstanceId );
		controller.controlsVisibility(value);

	}

	public void showControlsContainer(Boolean value) { 
		controller.showControlsContainer(value);
	}

	/**
	 * The map's keys are not checked here; any interpretation happens in the controller.
	 */
	public void setVideoFrame(HashMap<String, Number> frame) { 
		controller.setVideoFrame(frame);

	}

	public void showCloseButton(Boolean value) { 
		Log.d(TAG, "Method called: showCloseButton() " + mediaInstanceId);
		controller.showCloseButton(value);

	}

	public void showPlayPauseButton(Boolean value)
	{
		controller.showPlayPauseButton(value);

	}

	public void showVideoTimeLabel(Boolean value) { 
		controller.showVideoTimeLabel(value);

	}

	public void showBufferingIndicator(Boolean value) { 
		controller.showBufferingIndicator(value);

	}

	public void showProgressBar(Boolean value) { 
		controller.showProgressBar(value);

	}

	public void setFullscreen(Boolean fullscreen) { 
		Log.d(TAG, "Method called: setFullscreen(), value: " + fullscreen + ", id: " + mediaInstanceId );
		// Focus is cleared from the ad space before the controller switches mode, whether
		// fullscreen is being turned on or off.
		adSpace.clearAdSpaceFocus();
		controller.setFullscreen(fullscreen);

	}

	public void showFullscreenButton(Boolean value) {
		Log.d(TAG, "Method called: showFullscreenButton() " + mediaInstanceId);
		controller.showFullscreenButton(value);

	}

	public void setProvicerIcon(String uri) { 
		Log.d(TAG, "Method called: setProvicerIcon() " + mediaInstanceId);
		controller.setProvicerIcon(uri);
		
	}

	public void setClosableDelay(Number delayInSeconds) {
		Log.d(TAG, "Method called: setClosableDelay() " + mediaInstanceId);
		// intValue truncates toward zero, so a delay of 2.7 seconds becomes 2.
		controller.setClosableDelay(delayInSeconds.intValue());

	}

	@Override
	public void setSource(String src) { 
		Log.d(TAG, "Method called: setSource(), src:" + src + " " + mediaInstanceId);
		// The web view is looked up again through the remote controller, so this needs the link
		// set by setRemoteObjectController.
		WSWebView webView = (WSWebView) remoteObjectController.getExtra("webview");
		controller.setSource(src);
		
		// onPause sets PAUSED, which takes the else branch, so a source set while paused gets a
		// player with no parent layout and -1 dimensions.
		if (adState == AdState.RESUMED || adState == AdState.UNDEFINED) // In resumed or undefined state, pass the web view's parent layout and dimensions
		{
			// The web view's parent must be a RelativeLayout for the cast to succeed; height is
			// passed before width.
			controller.initialize(context, (RelativeLayout)webView.getParent(), webView.getWSWebViewHeight(), webView.getWSWebViewWidth());
		}
		else // Otherwise no parent layout
			{
			controller.initialize(context, null, -1, -1);
		}

	}

	public void setTitle(String title) { 
		Log.d(TAG, "Method called: setTitle(), title: " + title + " " + mediaInstanceId);
		controller.setTitle(title);
		
	}

	// Resumed event
	@Override
	public void onResume() {
		Log.e(TAG,  "Activity resumed");
		controller.adSpaceActivityResumed();
		// Once RESUMED is recorded, the next setSource attaches the player beside the web view;
		// apart from the log tag and level this matches the parent's onResume.
		adState = AdState.RESUMED;

	}
}
