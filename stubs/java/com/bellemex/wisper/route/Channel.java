// Stand-in for the ad SDK's missing class Channel (its RPC bridge): plain, does nothing (has no gateway).
package com.bellemex.wisper.route;

public abstract class Channel {

    public RemoteGateway getGateway() {
        return null;
    }

    protected abstract void receiveMessage(String message);

    protected abstract void sendMessage(String message);
}
