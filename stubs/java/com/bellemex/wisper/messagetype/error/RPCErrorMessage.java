// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): an error message.
package com.bellemex.wisper.messagetype.error;

import com.bellemex.wisper.messagetype.AbstractMessage;

public class RPCErrorMessage extends AbstractMessage {

    private final ErrorDomain domain;
    private final int code;
    private final String id;
    private final String message;

    RPCErrorMessage(ErrorDomain domain, int code, String id, String message) {
        this.domain = domain;
        this.code = code;
        this.id = id;
        this.message = message;
    }
}
