// Stand-in for the ad SDK's missing class RPCEventBuilder (its RPC bridge): plain, does nothing (builds nothing).
package com.bellemex.wisper.messagetype;

import org.json.JSONException;

public class RPCEventBuilder {

    public RPCEventBuilder withInstanceIdentifier(String instanceIdentifier) {
        return null;
    }

    public RPCEventBuilder withMethodName(String methodName) {
        return null;
    }

    public RPCEventBuilder withName(String name) {
        return null;
    }

    public RPCEventBuilder withValue(Object value) {
        return null;
    }

    public Event buildStaticEvent() throws JSONException {
        return null;
    }
}
