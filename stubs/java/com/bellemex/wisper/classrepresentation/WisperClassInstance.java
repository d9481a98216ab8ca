// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): a registered object with its id.
package com.bellemex.wisper.classrepresentation;

public class WisperClassInstance {

    private final Object instance;
    private final RPCClass rpcClass;
    private final String instanceIdentifier;

    public WisperClassInstance(Object instance, RPCClass rpcClass, String instanceIdentifier) {
        this.instance = instance;
        this.rpcClass = rpcClass;
        this.instanceIdentifier = instanceIdentifier;
    }

    public Object getInstance() {
        return instance;
    }

    public RPCClass getRpcClass() {
        return rpcClass;
    }

    public String getInstanceIdentifier() {
        return instanceIdentifier;
    }
}
