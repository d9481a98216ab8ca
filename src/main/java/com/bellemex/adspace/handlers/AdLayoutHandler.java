/*
 * Exposes a "wisp.layout" RPC class whose static setSize method resizes the ad view from a
 * width/height map, and sends viewport maps out as static "viewport" events. setSize first checks
 * the map with checkSanity, which stores its reason in the shared static errorMessage. sendError
 * then forwards that reason as an error message tied to the request. Valid values are parsed as
 * doubles, rounded and passed to resizeAdView, and only then is the response sent.
 */
package com.bellemex.adspace.handlers;

import com.bellemex.adspace.AdSpaceController;
import com.bellemex.internal.util.StringUtils;
import com.bellemex.wisper.base.WisperObject;
import com.bellemex.wisper.classrepresentation.CallBlock;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.RPCMethodParameterType;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.RPCEventBuilder;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;
import com.bellemex.wisper.messagetype.error.ErrorDomain;
import com.bellemex.wisper.messagetype.error.RPCErrorMessageBuilder;

import java.util.HashMap;

import org.json.JSONException;

public class AdLayoutHandler extends WisperObject {
	
	/**
	 * Written by checkSanity and read right after by sendError; being static, the same field
	 * serves every call.
	 */
	private static String errorMessage;
	
	public static RPCClass registerRpcClass() {
		RPCClass layoutRpcClass = new RPCClass(AdLayoutHandler.class, "wisp.layout");
		RPCClassMethod setSizeMethod = new RPCClassMethod("setSize", "setSize", RPCMethodParameterType.HASHMAP);
		setSizeMethod.setCallBlock(new CallBlock() {
			public void perform(RemoteObjectController controller, WisperClassInstance recipient, 
					RPCClassMethod method, Request request)
			{
				try {
					Response response = request.createResponse();
					
					AdSpaceController adSpaceController = (AdSpaceController)controller.getExtra("adspaceController");
					
					HashMap paramMap = (HashMap)request.getParams()[0];
					
					if(checkSanity(paramMap)) {
						sendError(controller,request,errorMessage);
						return;
					}
					
					// Values are parsed as doubles and rounded with Math.round, so "12.6" becomes
					// 13 and "40" stays 40.
					adSpaceController.resizeAdView((int)Math.round(Double.parseDouble(paramMap.get("width").toString())),
							(int)Math.round(Double.parseDouble(paramMap.get("height").toString())));
					request.getResponseBlock().perform(response, null);
					
				} catch(NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
		});
		
		layoutRpcClass.addStaticMethod(setSizeMethod);
		return layoutRpcClass;
	}
	
	/**
	 * Returns true when the map is invalid. The checks run in this order: a null map, a map of
	 * exactly two entries with non-null width and height, non-blank values, then numeric values. A
	 * map with any extra key, such as three entries, fails the size check.
	 */
	private static boolean checkSanity(HashMap params) {
		
		boolean isInvalid = true;
		
		if(params != null) {
			
			if(params.size() == 2 && params.get("width") != null && params.get("height") != null) {
				
				if(StringUtils.isBlank(params.get("width").toString()) || StringUtils.isBlank(params.get("height").toString())) {
					errorMessage = "Method parameter values null or empty.";
					
				} else if(!isNumber(params.get("width").toString()) || !isNumber(params.get("height").toString())) {
					errorMessage = "Method parameter parsing error.";
					
				} else {
					isInvalid = false;
				}
				
			} else {
				errorMessage = "Method parameter length does not match or parameter values null.";
			}
			
		} else {
			errorMessage = "Method parameter is not provided.";
		}
		
		return isInvalid;
	}
	
	private static void sendError(RemoteObjectController controller, Request request, String errorText) {
		
		RPCErrorMessageBuilder builder = new RPCErrorMessageBuilder(ErrorDomain.ANDROID, 0);
		// The request identifier lets the remote side match the error to the call that caused it.
		builder = builder.withId(request.getIdentifier()).withMessage(errorText);
		controller.sendMessage(builder.build());
		
	}
	
	private static boolean isNumber(String str) {
		// Allows an optional leading minus, digits and an optional fraction with at least one
		// digit, so "12" and "-4.5" pass while ".5", "+2" and "1e3" fail.
		return str.matches("-?\\d+(\\.\\d+)?");
	}
	
	
	//Used to send viewport changes as a static wisp.layout event
	public static void sendViewPortEvent(RemoteObjectController controller, HashMap viewPortMap) {
		try {
			RPCEventBuilder builder = new RPCEventBuilder();
			controller.sendMessage(
			builder.withInstanceIdentifier(null).withMethodName("wisp.layout").withName("viewport").withValue(viewPortMap).buildStaticEvent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
