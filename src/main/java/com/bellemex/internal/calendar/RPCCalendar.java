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
	private static WSWebView webview;
	private Context context;
	private WSCalendarException wsCalendarException;
	RemoteObjectController remoteObjectController;
	private Request request;

	public RPCCalendar(){}
	
	private static RPCCalendar  getRPCCalendar(RemoteObjectController remoteObjectController,Request request){
		RPCCalendar rs;

		rs = new RPCCalendar();
		rs.request=request;
		rs.remoteObjectController=remoteObjectController;
		webview = (WSWebView)remoteObjectController.getExtra("webview");
		rs.context= webview.getContext();
		
		return rs;
	}
	
	public static RPCClass registerRpcClass(){
		RPCClass rpcc =  new RPCClass(RPCCalendar.class, "wisp.ai.calendar");
		RPCClassMethod rpccM1 = new RPCClassMethod("addEventFromICS", "addEventFromICS", RPCMethodParameterType.STRING);
		RPCClassMethod rpccM2 = new RPCClassMethod("addEvent", "addEvent", RPCMethodParameterType.HASHMAP);
		
		rpccM1.setCallBlock(new CallBlock() {
			public void perform(RemoteObjectController controller,
					WisperClassInstance callingInstance, RPCClassMethod rpcMethod,
					Request rRequest) {
				RPCCalendar.getRPCCalendar(controller, rRequest).addEventFromICS((String)rRequest.getParams()[0]);
			}
		});
		rpccM2.setCallBlock(new CallBlock() {
			@SuppressWarnings("rawtypes")
			public void perform(RemoteObjectController controller,
					WisperClassInstance callingInstance, RPCClassMethod rpcMethod,
					Request rRequest) {
				RPCCalendar.getRPCCalendar(controller, rRequest).addEvent((HashMap)rRequest.getParams()[0]);
			}
				
		});
		
		rpcc.addStaticMethod(rpccM1);
		rpcc.addStaticMethod(rpccM2);
		
		return rpcc;
	}

	public void addEvent(final HashMap JSONCalendarEvent) {
		
		PermissionResultCallBlock callBlock = new PermissionResultCallBlock() {
			
			@Override
			public void perform(int requestCode, String[] permissions, int[] grantResults) {
				if(requestCode == 3) {
					int permissionCheck = grantResults[0];
					PackageManager pm = context.getPackageManager();
					boolean hasPermission = ( permissionCheck == pm.PERMISSION_GRANTED );
					if(hasPermission)
						createCalendarEventFromJSON(JSONCalendarEvent);
					else
						sendRPCCalendarPermissionError();
				}
			}
		};
		
		boolean permitted = CapabilityManager.isCalendarCapabilityPermitted(context, callBlock, true);
		if(permitted)
			createCalendarEventFromJSON(JSONCalendarEvent);
	}
	
	private void createCalendarEventFromJSON(HashMap JSONCalendarEvent) {
		WSCalendar jsonCalendar = new JSONCalendar();
		jsonCalendar.setCalendar(new ModernCalendar(context));
		try {
			jsonCalendar.createCalendar(JSONCalendarEvent);
			sendRPCCalendarResponse();
		} catch (WSCalendarException e) {
			wsCalendarException = e;
			sendRPCCalendarError();
		}
		this.destruct();
	}
	
	public void addEventFromICS( final String url) {

		PermissionResultCallBlock callBlock = new PermissionResultCallBlock() {
			
			@Override
			public void perform(int requestCode, String[] permissions, int[] grantResults) {
				if(requestCode == 3) {
					int permissionCheck = grantResults[0];
					PackageManager pm = context.getPackageManager();
					boolean hasPermission = ( permissionCheck == pm.PERMISSION_GRANTED );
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
		WSCalendar icsCalendar = new ICSCalendar(httpManager,deviceUserAgent);
		icsCalendar.setCalendar(new ModernCalendar(context));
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
				wsCalendarException = e;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			if(isErrorOccured()){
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
			wsCalendarException = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}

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
	
	private boolean isErrorOccured(){
		return wsCalendarException != null && wsCalendarException.getErrorCode() != WSCalendarException.ErrorCode.OK;
	}

	@Override
	public void setRemoteObjectController(
			RemoteObjectController remoteObjectController) {
		this.remoteObjectController = remoteObjectController;
		this.context = webview.getContext();
	}

	@Override
	public void destruct() {
		this.context = null;
		this.remoteObjectController = null;
		this.request = null;
	}
	
}
