// Stand-in for the ad SDK's missing class RPCErrorMessage (its RPC bridge): plain, empty.
package com.bellemex.wisper.messagetype.error;

import com.bellemex.wisper.messagetype.AbstractMessage;

public class RPCErrorMessage extends AbstractMessage {
}
