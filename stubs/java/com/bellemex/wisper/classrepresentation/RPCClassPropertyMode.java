// Stand-in for the ad SDK's missing enum RPCClassPropertyMode (its RPC bridge): plain, only the values the callers name.
package com.bellemex.wisper.classrepresentation;

public enum RPCClassPropertyMode {
    READ_WRITE, READ_ONLY
}
