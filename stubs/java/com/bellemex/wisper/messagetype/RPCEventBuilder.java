// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): builds an event.
package com.bellemex.wisper.messagetype;

import org.json.JSONException;

public class RPCEventBuilder {

    private String instanceIdentifier;
    private String methodName;
    private String name;
    private Object value;

    public RPCEventBuilder withInstanceIdentifier(String instanceIdentifier) {
        this.instanceIdentifier = instanceIdentifier;
        return this;
    }

    public RPCEventBuilder withMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public RPCEventBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public RPCEventBuilder withValue(Object value) {
        this.value = value;
        return this;
    }

    public Event buildStaticEvent() throws JSONException {
        return new Event(methodName, instanceIdentifier, name, value);
    }
}
