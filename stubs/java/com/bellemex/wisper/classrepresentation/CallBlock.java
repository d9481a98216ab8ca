// Stand-in for the ad SDK's missing interface CallBlock (its RPC bridge): plain, declares only what the callers implement.
package com.bellemex.wisper.classrepresentation;

import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.Request;

public interface CallBlock {

    void perform(RemoteObjectController controller, WisperClassInstance instance, RPCClassMethod method, Request request);
}
