// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): an object that JS can drive.
package com.bellemex.wisper.base;

import com.bellemex.wisper.controller.RemoteObjectController;

public interface Wisper {

    void setRemoteObjectController(RemoteObjectController remoteObjectController);

    void destruct();
}
