// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): where the controller hands messages.
package com.bellemex.wisper.controller;

import com.bellemex.wisper.messagetype.AbstractMessage;

public interface GatewayCallback {

    void gatewayReceivedMessage(AbstractMessage message);

    void gatewayGeneratedMessage(String message);
}
