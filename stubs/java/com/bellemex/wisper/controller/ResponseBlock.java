// Stand-in for the ad SDK's missing interface ResponseBlock (its RPC bridge): plain, declares only what callers implement.
package com.bellemex.wisper.controller;

import com.bellemex.wisper.messagetype.Response;
import com.bellemex.wisper.messagetype.error.RPCErrorMessage;

public interface ResponseBlock {

    void perform(Response response, RPCErrorMessage error);
}
