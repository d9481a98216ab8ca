// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): a route that carries messages to a gateway.
package com.bellemex.wisper.route;

public abstract class Channel {

    private RemoteGateway gateway;

    public RemoteGateway getGateway() {
        return gateway;
    }

    protected abstract void receiveMessage(String message);

    protected abstract void sendMessage(String message);
}
