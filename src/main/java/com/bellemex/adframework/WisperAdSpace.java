/*
 * Represents one native AdSpace on the JavaScript side, using the shared FrameworkController's
 * remote object controller. The constructor wraps the ad space in a WisperView and registers it as
 * an RPC instance. It announces that instance with a "~" event carrying its id and no properties,
 * then sends an "AdSpace~" request with the ad space's SID and that id. The response stores the
 * remote object's id in adspaceId, and setSid and runAd address the remote object by that id.
 */
package com.bellemex.adframework;

import com.bellemex.AdSpace;
import com.bellemex.adframework.remoteobjects.WisperView;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.controller.ResponseBlock;
import com.bellemex.wisper.messagetype.Event;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;
import com.bellemex.wisper.messagetype.error.RPCErrorMessage;

import java.util.HashMap;

import org.json.JSONException;

public class WisperAdSpace {

	private RemoteObjectController controller;
	private WisperView wisperView;
	private AdSpace adSpace;

	public static final String ADSPACE_MAPNAME = "AdSpace";
	public String adspaceId;

	public WisperAdSpace(AdSpace adSpace) throws JSONException {
		this.adSpace = adSpace;
		// getRemoteObjectController returns null until FrameworkController.initialize has run with
		// a non-null context.
		controller = FrameworkController.sharedInstance().getRemoteObjectController();
		wisperView = new WisperView();
		wisperView.setView(adSpace);

		WisperClassInstance classInstance = controller.addRpcObjectInstance(wisperView, WisperView.registerRpcClass());

		Event event = new Event();
		// The event's method is the registered class's map name followed by "!", naming the class
		// whose instance is announced.
		event.setMethodName(classInstance.getRpcClass().getMapName() + "!");
		event.setName("~");

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The instance identifier sent here is the same one passed as the second request parameter
		// below, tying the announced view to the new remote AdSpace.
		hashMap.put("id", classInstance.getInstanceIdentifier());
		hashMap.put("props", new String[] {});
		event.setValue(hashMap);
		controller.sendMessage(event);

		Request request = new Request();
		request.setMethod("AdSpace~");
		request.setParams(new String[] { adSpace.getSID(), classInstance.getInstanceIdentifier() });
		request.setResponseBlock(new ResponseBlock() {
			@Override
			public void perform(Response response, RPCErrorMessage error) {
				if (error == null) {
					// The result is read as a map holding an "id" string; on error adspaceId keeps
					// its previous value, which is null for a new object.
					adspaceId = (String) ((HashMap) response.getResult()).get("id");
				}
			}
		});
		controller.sendMessage(request);
	}

	public void setSid(String sid) throws JSONException 
	{
		// The event targets the remote object with the id in adspaceId under the "AdSpace:!"
		// method, carrying "sid" and its new value.
		Event event = new Event(ADSPACE_MAPNAME + ":!", adspaceId, "sid", sid);
		controller.sendMessage(event);
	}

	public void runAd() throws JSONException {
		// Before the creation response has set adspaceId, runAd sends nothing.
		if (adspaceId == null) {
			return;
		}

		Request request = new Request();
		request.setMethod(ADSPACE_MAPNAME + ":runAd");
		request.setParams(new String[] { adspaceId });
		// The runAd response and any error are ignored.
		request.setResponseBlock(new ResponseBlock() {
			@Override
			public void perform(Response response, RPCErrorMessage error) {
			}
		});
		controller.sendMessage(request);

	}

}
