/*
 * Exposes an internal browser to the remote side as the RPC class "wisp.ui.Browser". The "~"
 * constructor call builds an instance from the ad space's context and the first request parameter
 * as URL, registers it, and starts a platform browser through WSInternalBrowserFactory. The reply
 * carrying the instance id goes out only when that browser reports ready, or an RPC error when it
 * fails. present shows the browser, showing and dismissal pause and resume the ad space, and
 * dismissal also emits a "dismissed" instance event.
 */
package com.bellemex.internal.browser;

import android.content.Context;

import com.bellemex.AdSpace;
import com.bellemex.wisper.base.Wisper;
import com.bellemex.wisper.classrepresentation.CallBlock;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;
import com.bellemex.wisper.messagetype.error.ErrorDomain;
import com.bellemex.wisper.messagetype.error.RPCErrorMessage;
import com.bellemex.wisper.messagetype.error.RPCErrorMessageBuilder;

import java.util.HashMap;

public class WispInternalBrowser implements Wisper {

    private WSInternalBrowser wsInternalBrowser;
    private RemoteObjectController remoteObjectController;
    private String url = "";
    private Context context;
    private Request request;
    /**
     * Result for the deferred constructor reply; holds only the instance id under "id".
     */
    HashMap<String, Object> resultMap;
    private AdSpace adSpace;

    /**
    * Constructor that sends the url to be opened
     */
    public WispInternalBrowser (Context context, String url){
        this.context = context;
        this.url = url;
    }

    @Override
    public void setRemoteObjectController(RemoteObjectController remoteObjectController) {
        this.remoteObjectController = remoteObjectController;
    }

    @Override
    public void destruct() {
        if(wsInternalBrowser!=null){
            wsInternalBrowser.destroy();
            wsInternalBrowser =null;
        }
        context = null;
        remoteObjectController = null;
        adSpace = null;
    }

    /**
     * Exposed method to show browser
     */
    public void present(){
        // Relies on initWisperBrowser having run during the constructor call.
        wsInternalBrowser.show();
    }

    /**
     * Creates instance of browser
     */
    public static RPCClass registerRpcClass() {
        RPCClass classModel = new RPCClass(WispInternalBrowser.class, "wisp.ui.Browser");
        classModel.addInstanceMethod(new RPCClassMethod("present", "present"));
        classModel.addInstanceMethod(new RPCClassMethod("~", new CallBlock() {
            @Override
            public void perform(RemoteObjectController remoteObjectController, WisperClassInstance wisperClassInstance, RPCClassMethod rpcClassMethod, Request request) {
                // The ad space comes from the controller's extras under "adspace" and supplies
                // both the context and the pause, resume and post calls used later.
                AdSpace adSpace = (AdSpace) remoteObjectController.getExtra("adspace");
                Object[] methodArguments = request.getParams();
                Context context = adSpace.getContext();
                WispInternalBrowser wispInternalBrowser = new WispInternalBrowser(context, (String)methodArguments[0]);
                WisperClassInstance instance = remoteObjectController.addRpcObjectInstance(wispInternalBrowser, classModel);
                wispInternalBrowser.adSpace = adSpace;
                wispInternalBrowser.request = request;
                wispInternalBrowser.resultMap = new HashMap<>();
                wispInternalBrowser.resultMap.put("id", instance.getInstanceIdentifier());
                // Must come last: with the modal browser, onReady runs inside this call and reads
                // request, resultMap and url.
                wispInternalBrowser.initWisperBrowser();
            }
        }));
        return classModel;
    }

    private void initWisperBrowser(){
        wsInternalBrowser = WSInternalBrowserFactory.getWSInternalBrowser(context);
        wsInternalBrowser.setStateEventListener(new WSInternalBrowserStateEventListener());
    }

    private class WSInternalBrowserStateEventListener implements StateEventListener {
        @Override
        public void onReady() {
            // The URL is handed over only once ready so a connected custom tab can preload it; the
            // constructor request is then answered with the id map.
            wsInternalBrowser.loadUrl(url);
            Response response = request.createResponse();
            response.setResult(resultMap);
            request.getResponseBlock().perform(response, null);
        }

        @Override
        public void onShown() {
            adSpace.pause();
        }

        @Override
        public void onDismissed() {
            adSpace.resume();
            if(remoteObjectController!=null){
                // The "dismissed" event is queued through adSpace.post rather than sent inline,
                // and only while a controller is still set.
                adSpace.post(  new Runnable() {
                    @Override
                    public void run() {
                        remoteObjectController.sendInstanceEvent(WispInternalBrowser.this, "dismissed", 0);
                    }
                });

            }
        }

        @Override
        public void onError(WSInternalBrowserException exception) {
            // Failures are sent as a REMOTE_OBJECT error tied to the constructor request's id,
            // with the exception's built message as text.
            RPCErrorMessage message = new RPCErrorMessageBuilder(ErrorDomain.REMOTE_OBJECT, 0).withId(request.getIdentifier()).withMessage(exception.getErrorMessage()).build();
            remoteObjectController.sendMessage(message);
        }
    }

}
