// Stand-in for the ad SDK's missing class Event (its RPC bridge): plain, does nothing.
package com.bellemex.wisper.messagetype;

public class Event extends AbstractMessage {

    public Event() {
    }

    public Event(String methodName, String instanceIdentifier, String name, Object value) {
    }

    public void setMethodName(String methodName) {
    }

    public void setName(String name) {
    }

    public void setValue(Object value) {
    }
}
