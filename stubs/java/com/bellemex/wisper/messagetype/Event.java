// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): an event sent to JS.
package com.bellemex.wisper.messagetype;

public class Event extends AbstractMessage {

    private String methodName;
    private String instanceIdentifier;
    private String name;
    private Object value;

    public Event() {
    }

    public Event(String methodName, String instanceIdentifier, String name, Object value) {
        this.methodName = methodName;
        this.instanceIdentifier = instanceIdentifier;
        this.name = name;
        this.value = value;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
