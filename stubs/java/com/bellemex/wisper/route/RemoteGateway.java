// Stand-in for the ad SDK's missing class RemoteGateway (its RPC bridge): plain, does nothing.
package com.bellemex.wisper.route;

import com.bellemex.wisper.classrepresentation.RPCClass;

public class RemoteGateway {

    public static RPCClass registerRpcClass() {
        return null;
    }

    public void handleMessage(String message) {
    }
}
