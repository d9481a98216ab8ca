/*
 * Counts active media sessions and notifies the media-session listener only when the count moves
 * from zero to one or from one back to zero. registerRpcClass exposes "wisp.ctrl.media" with
 * claimSession and releaseSession, whose blocks call startMediaSession and finishMediaSession on
 * the AdSpaceController held in the static field. The constructor sets that field, so a handler
 * must be constructed before registerRpcClass, or the blocks capture null.
 */
package com.bellemex.adspace.handlers;

import com.bellemex.AdSpace;
import com.bellemex.adspace.AdSpaceController;
import com.bellemex.adspace.listeners.ListenerDispatch;
import com.bellemex.wisper.base.WisperObject;
import com.bellemex.wisper.classrepresentation.CallBlock;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;

public class AdMediaSessionHandler extends WisperObject {

    /**
     * Static, so registerRpcClass sees the controller of the most recently constructed handler.
     */
    private static AdSpaceController adSpaceController;
    private int totalActiveMediaSession;
    private AdSpace adSpace;
    private ListenerDispatch listenerDispatch;

    public AdMediaSessionHandler(AdSpace adSpace, AdSpaceController adSpaceController, ListenerDispatch listenerDispatch) {
        AdMediaSessionHandler.adSpaceController = adSpaceController;
        this.adSpace = adSpace;
        this.listenerDispatch = listenerDispatch;
        totalActiveMediaSession = 0;
    }

    public static RPCClass registerRpcClass() {
        // Copied into a final local for the anonymous blocks, so constructing a later handler does
        // not change blocks that were already registered.
        final AdSpaceController controller = adSpaceController;
        RPCClass adRpcClass = new RPCClass(AdMediaSessionHandler.class, "wisp.ctrl.media");
        RPCClassMethod claimMediaSessionMethod = new RPCClassMethod("claimSession", "claimMediaSession");
        claimMediaSessionMethod.setCallBlock(new CallBlock() {
            public void perform(RemoteObjectController remoteObjectController, WisperClassInstance recipient, RPCClassMethod method, Request request) {
                Response response = request.createResponse();
                controller.startMediaSession();
                request.getResponseBlock().perform(response, null);
            }
        });
        adRpcClass.addStaticMethod(claimMediaSessionMethod);

        RPCClassMethod releaseMediaSessionMethod = new RPCClassMethod("releaseSession", "releaseMediaSession");
        releaseMediaSessionMethod.setCallBlock(new CallBlock() {
            public void perform(RemoteObjectController remoteObjectController, WisperClassInstance recipient, RPCClassMethod method, Request request) {
                Response response = request.createResponse();
                controller.finishMediaSession();
                request.getResponseBlock().perform(response, null);
            }
        });
        adRpcClass.addStaticMethod(releaseMediaSessionMethod);
        return adRpcClass;
    }

    public void startMediaSession() {
        // The listener fires only on the first claim: two claims give one onMediaSessionStarting
        // and a count of 2. The count still rises when no listener is set.
        if (totalActiveMediaSession == 0 && listenerDispatch.getMediaSessionEventListener() != null) {
            listenerDispatch.getMediaSessionEventListener().onMediaSessionStarting(adSpace);
        }
        totalActiveMediaSession++;
    }

    public void finishMediaSession() {
        // A release with no active session is ignored, so the count never goes below zero. From a
        // count of 2, two releases give 1 and then 0, and only the second one calls
        // onMediaSessionFinished.
        if (totalActiveMediaSession > 0) {
            totalActiveMediaSession--;
            if (totalActiveMediaSession == 0 && listenerDispatch.getMediaSessionEventListener() != null) {
                listenerDispatch.getMediaSessionEventListener().onMediaSessionFinished(adSpace);
            }
        }
    }
}
