// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): the plain base of the RPC objects.
package com.bellemex.wisper.base;

import com.bellemex.wisper.controller.RemoteObjectController;

public class WisperObject implements Wisper {

    protected RemoteObjectController remoteObjectController;

    @Override
    public void setRemoteObjectController(RemoteObjectController remoteObjectController) {
        this.remoteObjectController = remoteObjectController;
    }

    @Override
    public void destruct() {
    }
}
