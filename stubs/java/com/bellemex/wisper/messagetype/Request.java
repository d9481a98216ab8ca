// Stand-in for the ad SDK's missing class Request (its RPC bridge): plain, does nothing.
package com.bellemex.wisper.messagetype;

import com.bellemex.wisper.controller.ResponseBlock;

public class Request extends AbstractMessage {

    public String getMethod() {
        return null;
    }

    public void setMethod(String method) {
    }

    public Object[] getParams() {
        return null;
    }

    public void setParams(Object[] params) {
    }

    public String getIdentifier() {
        return null;
    }

    public ResponseBlock getResponseBlock() {
        return null;
    }

    public void setResponseBlock(ResponseBlock responseBlock) {
    }

    public Response createResponse() {
        return null;
    }
}
