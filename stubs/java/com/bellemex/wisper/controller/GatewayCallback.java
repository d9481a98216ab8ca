// Stand-in for the ad SDK's missing interface GatewayCallback (its RPC bridge): plain, declares what callers implement.
package com.bellemex.wisper.controller;

import com.bellemex.wisper.messagetype.AbstractMessage;

public interface GatewayCallback {

    void gatewayReceivedMessage(AbstractMessage message);

    void gatewayGeneratedMessage(String message);
}
