// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): the answer to a request.
package com.bellemex.wisper.controller;

import com.bellemex.wisper.messagetype.Response;
import com.bellemex.wisper.messagetype.error.RPCErrorMessage;

public interface ResponseBlock {

    void perform(Response response, RPCErrorMessage error);
}
