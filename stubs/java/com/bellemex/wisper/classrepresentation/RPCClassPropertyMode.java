// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): property access modes.
package com.bellemex.wisper.classrepresentation;

public enum RPCClassPropertyMode {
    READ_WRITE, READ_ONLY
}
