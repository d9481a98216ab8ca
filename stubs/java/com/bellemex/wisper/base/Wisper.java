// Stand-in for the ad SDK's missing interface Wisper (its RPC bridge): plain, declares only what the callers implement.
package com.bellemex.wisper.base;

import com.bellemex.wisper.controller.RemoteObjectController;

public interface Wisper {

    void setRemoteObjectController(RemoteObjectController remoteObjectController);

    void destruct();
}
