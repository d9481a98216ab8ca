// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): parameter kinds of RPC methods.
package com.bellemex.wisper.classrepresentation;

public enum RPCMethodParameterType {
    STRING, NUMBER, BOOLEAN, HASHMAP, ARRAY, INSTANCE
}
