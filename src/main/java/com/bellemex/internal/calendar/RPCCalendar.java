/*
 * Exposes two static RPC methods under "wisp.ai.calendar": addEvent takes a map of event fields,
 * addEventFromICS takes a URL. Each call builds a fresh instance holding its request and
 * controller, then checks the calendar capability and either proceeds at once or waits for the
 * permission result. The map path stores on the calling thread; the URL path downloads and stores
 * in an AsyncTask. Both end by sending a response or an error tied to the request's identifier,
 * then clear the instance's references with destruct.
 */
package com.bellemex.internal.calendar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.bellemex.internal.capability.CapabilityManager;
import com.bellemex.internal.capability.PermissionResultCallBlock;
import com.bellemex.internal.device.DeviceInfo;
import com.bellemex.internal.managers.HttpManager;
import com.bellemex.internal.views.WSWebView;
import com.bellemex.wisper.base.Wisper;
import com.bellemex.wisper.classrepresentation.CallBlock;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.RPCMethodParameterType;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;
import com.bellemex.wisper.messagetype.error.ErrorDomain;
import com.bellemex.wisper.messagetype.error.RPCErrorMessage;
import com.bellemex.wisper.messagetype.error.RPCErrorMessageBuilder;

import java.util.HashMap;

public class RPCCalendar implements Wisper
{
	/**
	 * Static, so one webview is shared by all instances and is overwritten by every getRPCCalendar
	 * call; setRemoteObjectController reads it too.
	 */
	private static WSWebView webview;
	private Context context;
	private WSCalendarException wsCalendarException;
	RemoteObjectController remoteObjectController;
	private Request request;

	public RPCCalendar(){}
	
	/**
	 * The context comes from the webview stored under the controller's "webview" extra, so that
	 * extra must be set before any call arrives.
	 */
	private static RPCCalendar  getRPCCalendar(RemoteObjectController remoteObjectController,Request request){
		RPCCalendar rpcCalendar;

		rpcCalendar = new RPCCalendar();
		rpcCalendar.request=request;
		rpcCalendar.remoteObjectController=remoteObjectController;
		webview = (WSWebView)remoteObjectController.getExtra("webview");
		rpcCalendar.context= webview.getContext();
		
		return rpcCalendar;
	}
	
	/**
	 * Both methods are registered as static; each call block casts params[0] to the declared type
	 * and hands it to a new instance.
	 */
	public static RPCClass registerRpcClass(){
		RPCClass rpcc =  new RPCClass(RPCCalendar.class, "wisp.ai.calendar");
		RPCClassMethod addEventFromIcsMethod = new RPCClassMethod("addEventFromICS", "addEventFromICS", RPCMethodParameterType.STRING);
		RPCClassMethod addEventMethod = new RPCClassMethod("addEvent", "addEvent", RPCMethodParameterType.HASHMAP);
		
		addEventFromIcsMethod.setCallBlock(new CallBlock() {
			public void perform(RemoteObjectController controller,
					WisperClassInstance callingInstance, RPCClassMethod rpcMethod,
					Request request) {
				RPCCalendar.getRPCCalendar(controller, request).addEventFromICS((String)request.getParams()[0]);
			}
		});
		addEventMethod.setCallBlock(new CallBlock() {
			@SuppressWarnings("rawtypes")
			public void perform(RemoteObjectController controller,
					WisperClassInstance callingInstance, RPCClassMethod rpcMethod,
					Request request) {
				RPCCalendar.getRPCCalendar(controller, request).addEvent((HashMap)request.getParams()[0]);
			}
				
		});
		
		rpcc.addStaticMethod(addEventFromIcsMethod);
		rpcc.addStaticMethod(addEventMethod);
		
		return rpcc;
	}

	public void addEvent(final HashMap jsonCalendarEvent) {
		
		PermissionResultCallBlock callBlock = new PermissionResultCallBlock() {
			
			@Override
			public void perform(int requestCode, String[] permissions, int[] grantResults) {
				// Results with any other request code are ignored, and only the first grant result
				// is checked.
				if(requestCode == 3) {
					int permissionCheck = grantResults[0];
					boolean hasPermission = ( permissionCheck == PackageManager.PERMISSION_GRANTED );
					if(hasPermission)
						createCalendarEventFromJSON(jsonCalendarEvent);
					else
						sendRPCCalendarPermissionError();
				}
			}
		};
		
		// When this returns true the event is created right away; otherwise the outcome depends on
		// callBlock, which sends either the event or a permission error.
		boolean permitted = CapabilityManager.isCalendarCapabilityPermitted(context, callBlock, true);
		if(permitted)
			createCalendarEventFromJSON(jsonCalendarEvent);
	}
	
	private void createCalendarEventFromJSON(HashMap jsonCalendarEvent) {
		WSCalendar jsonCalendar = new JSONCalendar();
		jsonCalendar.setCalendar(new ModernCalendar(context));
		try {
			// Runs on whatever thread delivered the call or permission result; a thrown exception
			// is stored so sendRPCCalendarError can read its message.
			jsonCalendar.createCalendar(jsonCalendarEvent);
			sendRPCCalendarResponse();
		} catch (WSCalendarException e) {
			wsCalendarException = e;
			sendRPCCalendarError();
		}
		// Runs after either the response or the error, clearing context, controller and request.
		this.destruct();
	}
	
	public void addEventFromICS( final String url) {

		PermissionResultCallBlock callBlock = new PermissionResultCallBlock() {
			
			@Override
			public void perform(int requestCode, String[] permissions, int[] grantResults) {
				if(requestCode == 3) {
					int permissionCheck = grantResults[0];
					boolean hasPermission = ( permissionCheck == PackageManager.PERMISSION_GRANTED );
					if(hasPermission)
						createCalendarEventFromICS(url);
					else
						sendRPCCalendarPermissionError();
				}
			}
		};
		
		boolean permitted = CapabilityManager.isCalendarCapabilityPermitted(context, callBlock, true);
		if(permitted)
			createCalendarEventFromICS(url);
	}
		
	private void createCalendarEventFromICS(String url) {
		HttpManager httpManager = new HttpManager();
		String deviceUserAgent = new DeviceInfo(context).getDeviceUserAgent();
		// Each ICS call gets its own HttpManager and the device's user agent string.
		WSCalendar icsCalendar = new ICSCalendar(httpManager,deviceUserAgent);
		icsCalendar.setCalendar(new ModernCalendar(context));
		// The URL becomes params[0] of the task.
		new ICSCalendarCreateTask(icsCalendar).execute(url);
	}
	
	private class ICSCalendarCreateTask extends AsyncTask<Object, Void, Void>{
		
		WSCalendar wsCalendar;
		
		public ICSCalendarCreateTask(WSCalendar wsCalendar) {
			this.wsCalendar = wsCalendar;
		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				wsCalendar.createCalendar(params[0]);
			} catch (WSCalendarException e) {
				// Stored in the outer instance's field so onPostExecute can choose between error
				// and response.
				wsCalendarException = e;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			// An exception whose code is ErrorCode.OK counts as success.
			if(isErrorOccurred()){
				sendRPCCalendarError();
			}else{
				sendRPCCalendarResponse();
			}
			destruct();
		}
	
	}

	private void sendRPCCalendarError(){
		try{
			RPCErrorMessage rpcError = new RPCErrorMessageBuilder(ErrorDomain.ANDROID, 0)
			.withId(request.getIdentifier())
			.withMessage(wsCalendarException.getErrorMessage())
			.build();
			
			remoteObjectController.sendMessage(rpcError);
			// Cleared after sending; any exception while building or sending is only printed.
			wsCalendarException = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}

	/**
	 * Ends the call itself, since the permission path has nothing left to run.
	 */
	private void sendRPCCalendarPermissionError() {
		remoteObjectController.sendMessage(new RPCErrorMessageBuilder(ErrorDomain.ANDROID, 0)
			.withId(request.getIdentifier()).withMessage("Calendar permission denied").build());
		destruct();
	}

	private void sendRPCCalendarResponse() {
		Response response = request.createResponse();
		response.setResult("Calendar event was successfully saved");
		remoteObjectController.sendMessage(response);
	}
	
	private boolean isErrorOccurred(){
		return wsCalendarException != null && wsCalendarException.getErrorCode() != WSCalendarException.ErrorCode.OK;
	}

	@Override
	public void setRemoteObjectController(
			RemoteObjectController remoteObjectController) {
		this.remoteObjectController = remoteObjectController;
		// Depends on the static webview set by an earlier getRPCCalendar call.
		this.context = webview.getContext();
	}

	@Override
	public void destruct() {
		// Leaves the instance without context, controller or request once its call has been
		// answered.
		this.context = null;
		this.remoteObjectController = null;
		this.request = null;
	}
	
}
