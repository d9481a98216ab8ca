// Stand-in for the ad SDK's missing enum RPCMethodParameterType (its RPC bridge): plain, only the values the callers name.
package com.bellemex.wisper.classrepresentation;

public enum RPCMethodParameterType {
    STRING, NUMBER, BOOLEAN, HASHMAP, ARRAY, INSTANCE
}
