// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): the gateway JS reaches over a channel. It parses nothing here.
package com.bellemex.wisper.route;

import com.bellemex.wisper.classrepresentation.RPCClass;

public class RemoteGateway {

    public static RPCClass registerRpcClass() {
        return new RPCClass(RemoteGateway.class, "wisper.RemoteGateway");
    }

    public void handleMessage(String message) {
    }
}
