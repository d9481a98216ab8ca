/*
 * Exposes an audio player to the web content's remote-object layer under the name "wisp.ai.Audio".
 * registerRpcClass maps the remote method and property names to this class's methods, and each of
 * those forwards to an AvController the instance creates for itself. setRemoteObjectController
 * must run before setSource, because it supplies the context that initialize needs and installs
 * the player listener. Player events flow back through onEvent to the remote side until destruct
 * clears the link.
 */
package com.bellemex.internal.views.avrpc;

import android.content.Context;
import android.util.Log;

import com.bellemex.AdSpace;
import com.bellemex.adspace.models.AdState;
import com.bellemex.internal.views.WSWebView;
import com.bellemex.wisper.base.Wisper;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.RPCClassProperty;
import com.bellemex.wisper.classrepresentation.RPCClassPropertyMode;
import com.bellemex.wisper.classrepresentation.RPCMethodParameterType;
import com.bellemex.wisper.controller.RemoteObjectController;

import java.util.Random;

public class RPCAudioController implements Wisper, AvController.InstanceEventCallback {

	/**
	 * Last known ad state: it starts as the ad space's provided state and is then overwritten by
	 * onPause and onResume. The video subclass reads it when choosing a layout in setSource.
	 */
	protected AdState adState;
	protected RemoteObjectController remoteObjectController;
	protected AvController controller;
	protected int mediaInstanceId;
	protected Context context;
	private AdSpace adSpace;

	private static final String TAG = "RPCAudioController";

	public RPCAudioController() {
		controller = new AvController(this);
		// nextInt(1000) yields 0 to 999, so adding one gives an id from 1 to 1000, used in log
		// lines and passed to the ad space with the listener request.
		mediaInstanceId =  new Random().nextInt(1000)+1;
		Log.d(TAG, "New instance created: " + this.mediaInstanceId);
	}

	public static RPCClass registerRpcClass() {
		RPCClass rpcClass = new RPCClass(RPCAudioController.class, "wisp.ai.Audio");
		RPCClassMethod play = new RPCClassMethod("play", "play");
		RPCClassMethod pause = new RPCClassMethod("pause", "pause");
    	RPCClassMethod stop = new RPCClassMethod("stop", "stop");
    	// Each property pairs a remote name with the setter invoked on write and the type its
    	// value arrives as, so writing "volume" calls setMediaVolume with a Number.
    	RPCClassProperty src = new RPCClassProperty("src",RPCClassPropertyMode.READ_WRITE, "setSource", RPCMethodParameterType.STRING);
    	RPCClassProperty currentTime = new RPCClassProperty("currentTime",RPCClassPropertyMode.READ_WRITE, "setCurrentTime", RPCMethodParameterType.NUMBER);
    	RPCClassProperty mediaVolume = new RPCClassProperty("volume",RPCClassPropertyMode.READ_WRITE, "setMediaVolume", RPCMethodParameterType.NUMBER);

		rpcClass.addInstanceMethod(play);
		rpcClass.addInstanceMethod(pause);
		rpcClass.addInstanceMethod(stop);
		rpcClass.addProperty(src);
		rpcClass.addProperty(currentTime);
		rpcClass.addProperty(mediaVolume);
		return rpcClass;
	}

	@Override
	public void setRemoteObjectController(RemoteObjectController controller) {
		remoteObjectController = controller;
		adSpace = (AdSpace) controller.getExtra("adspace");
		WSWebView webView = (WSWebView) controller.getExtra("webview");
		adState = adSpace.getProvidedAdState();

		// The listener comes from the ad space, bound to this instance and its id, and is
		// installed on the AvController.
		setMediaEventListener(adSpace.getAvListenerInstance(this,mediaInstanceId));
		context = webView.getContext();
	}

	@Override
	public void destruct() {
		Log.e(TAG, "Method called: destruct() " + mediaInstanceId);
		// With the link cleared, onEvent only logs, so events raised while the player shuts down
		// are not sent to the remote side.
		this.remoteObjectController = null;
		controller.destruct();

	}

	public void play() {
		Log.d(TAG, "Method called: play() " + mediaInstanceId);
		controller.play();
	}
	
	public void adSpaceResumed() {
		Log.d(TAG, "Method called: adSpaceResumed() " + mediaInstanceId);
		controller.adSpaceResumed();
	}

	public void adSpacePaused() {

		Log.e(TAG, "Method called: adSpacePaused() " + mediaInstanceId);
		controller.adSpacePaused();

	}

	public void pause() {
		Log.d(TAG, "Method called: pause() " + mediaInstanceId);
		controller.pause();
	}

	public void stop() {
		Log.d(TAG, "Method called: stop() " + mediaInstanceId);
		controller.stop();
	}

	public void setCurrentTime(Number seconds) {
		Log.d(TAG, "Method called: setCurrentTime() " + mediaInstanceId);
		// Remote numbers may arrive as any Number subtype; a value of 12 becomes 12.0f.
		controller.setCurrentTime(seconds.floatValue());
	}

	public void setMediaVolume(Number volume) {
		Log.d(TAG, "Method called: setMediaVolume() " + mediaInstanceId);
		controller.setMediaVolume(volume.floatValue());
	}

	public void setSource(String source) {
		Log.d(TAG, "Method called: setSource(), src:" + source + " " + mediaInstanceId);
		controller.setSource(source);
		
		// Audio has no view, so initialize gets no parent layout and -1 for both dimensions. It
		// runs after every source change and uses the context set in setRemoteObjectController.
		controller.initialize(context, null, -1, -1);

	}

	@Override
	public void onEvent(String event, Object value) {
		Log.d(TAG, "Sending event: " + event + ", Value: " + value + ", Id: " + mediaInstanceId);
		if (this.remoteObjectController != null) {
			this.remoteObjectController.sendInstanceEvent(this,event,value);
		}

	}

	protected void setMediaEventListener(
			AvPlayerStateHandler mediaEventListener) {
		controller.setAvListener(mediaEventListener);
	}

	public void onPause() {
		// Records PAUSED after the controller has handled the pause.
		controller.onPause();
		adState = AdState.PAUSED;

	}

	public void onResume() {
		controller.adSpaceActivityResumed();
		adState = AdState.RESUMED;

	}

}
