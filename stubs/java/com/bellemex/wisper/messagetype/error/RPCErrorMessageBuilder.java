// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): builds an error message.
package com.bellemex.wisper.messagetype.error;

public class RPCErrorMessageBuilder {

    private final ErrorDomain domain;
    private final int code;
    private String id;
    private String message;

    public RPCErrorMessageBuilder(ErrorDomain domain, int code) {
        this.domain = domain;
        this.code = code;
    }

    public RPCErrorMessageBuilder withId(String id) {
        this.id = id;
        return this;
    }

    public RPCErrorMessageBuilder withMessage(String message) {
        this.message = message;
        return this;
    }

    public RPCErrorMessage build() {
        return new RPCErrorMessage(domain, code, id, message);
    }
}
