// Stand-in for the ad SDK's missing class WisperObject (its RPC bridge): plain, does nothing.
package com.bellemex.wisper.base;

import com.bellemex.wisper.controller.RemoteObjectController;

public class WisperObject implements Wisper {

    @Override
    public void setRemoteObjectController(RemoteObjectController remoteObjectController) {
    }

    @Override
    public void destruct() {
    }
}
