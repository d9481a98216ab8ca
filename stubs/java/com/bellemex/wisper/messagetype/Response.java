// Stand-in for the ad SDK's missing class Response (its RPC bridge): plain, does nothing.
package com.bellemex.wisper.messagetype;

public class Response extends AbstractMessage {

    public Response(Request request) {
    }

    public Object getResult() {
        return null;
    }

    public void setResult(Object result) {
    }
}
