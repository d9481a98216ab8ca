/*
 * Registers an RPC class named "wisp.ctrl" with one static method that reports how the ad should
 * end. Its call block reads the AdSpace from the remote controller's extras. It maps COLLAPSE to
 * "collapse" and DESTROY to "destroy", and any other action to an empty string. It then hands the
 * result to the request's response block.
 */
package com.bellemex.adspace;

import com.bellemex.AdSpace;
import com.bellemex.adspace.models.AdEndAction;
import com.bellemex.wisper.base.WisperObject;
import com.bellemex.wisper.classrepresentation.CallBlock;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;

public class WSController extends WisperObject {

	public static RPCClass registerRpcClass() {
		RPCClass rpcClass = new RPCClass(WSController.class, "wisp.ctrl");
		RPCClassMethod endActionMethod = new RPCClassMethod("getEndAction", "adEndAction");
		endActionMethod.setCallBlock(new CallBlock() {
			public void perform(RemoteObjectController controller, WisperClassInstance recipient, RPCClassMethod method, Request request) {
				Response response = request.createResponse();
				
				String endActionName = "";
				// An AdSpace must be stored under "adspace" before this method is invoked, since
				// the cast and the call on the next line depend on it.
				AdSpace adSpace = (AdSpace)controller.getExtra("adspace");
				AdEndAction adEndAction =adSpace.retrieveAdEndAction();
				switch(adEndAction){
				case COLLAPSE:
					endActionName = "collapse";
					break;
				case DESTROY:
					endActionName = "destroy";
					break;
				default:
					break;
				}
				response.setResult(endActionName);
				request.getResponseBlock().perform(response, null);
			}
		});
		rpcClass.addStaticMethod(endActionMethod);
		
		return rpcClass;
	}

	
}
