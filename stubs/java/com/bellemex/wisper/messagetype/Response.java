// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): the answer to a request.
package com.bellemex.wisper.messagetype;

public class Response extends AbstractMessage {

    private final String identifier;
    private Object result;

    public Response(Request request) {
        this.identifier = request.getIdentifier();
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
