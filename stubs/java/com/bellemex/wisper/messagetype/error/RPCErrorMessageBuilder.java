// Stand-in for the ad SDK's missing class RPCErrorMessageBuilder (its RPC bridge): plain, does nothing (builds nothing).
package com.bellemex.wisper.messagetype.error;

public class RPCErrorMessageBuilder {

    public RPCErrorMessageBuilder(ErrorDomain domain, int code) {
    }

    public RPCErrorMessageBuilder withId(String id) {
        return null;
    }

    public RPCErrorMessageBuilder withMessage(String message) {
        return null;
    }

    public RPCErrorMessage build() {
        return null;
    }
}
