// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): a call request.
package com.bellemex.wisper.messagetype;

import com.bellemex.wisper.controller.ResponseBlock;

public class Request extends AbstractMessage {

    private String method;
    private Object[] params;
    private String identifier;
    private ResponseBlock responseBlock;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    public String getIdentifier() {
        return identifier;
    }

    public ResponseBlock getResponseBlock() {
        return responseBlock;
    }

    public void setResponseBlock(ResponseBlock responseBlock) {
        this.responseBlock = responseBlock;
    }

    public Response createResponse() {
        return new Response(this);
    }
}
