// Stand-in for the ad SDK's missing class RPCClassMethod (its RPC bridge): plain, does nothing.
package com.bellemex.wisper.classrepresentation;

public class RPCClassMethod {

    public RPCClassMethod(String mapName, String methodName, RPCMethodParameterType... paramTypes) {
    }

    public RPCClassMethod(String mapName, CallBlock callBlock) {
    }

    public void setCallBlock(CallBlock callBlock) {
    }
}
