// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): code run when JS calls a method.
package com.bellemex.wisper.classrepresentation;

import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.Request;

public interface CallBlock {

    void perform(RemoteObjectController controller, WisperClassInstance instance, RPCClassMethod method, Request request);
}
