// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): a method JS may call, by name or through a CallBlock.
package com.bellemex.wisper.classrepresentation;

public class RPCClassMethod {

    private final String mapName;
    private String methodName;
    private RPCMethodParameterType[] paramTypes;
    private CallBlock callBlock;

    public RPCClassMethod(String mapName, String methodName, RPCMethodParameterType... paramTypes) {
        this.mapName = mapName;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    public RPCClassMethod(String mapName, CallBlock callBlock) {
        this.mapName = mapName;
        this.callBlock = callBlock;
    }

    public void setCallBlock(CallBlock callBlock) {
        this.callBlock = callBlock;
    }
}
