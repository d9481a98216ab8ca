// Stand-in for the ad SDK's missing class WisperClassInstance (its RPC bridge): plain, does nothing.
package com.bellemex.wisper.classrepresentation;

public class WisperClassInstance {

    public Object getInstance() {
        return null;
    }

    public RPCClass getRpcClass() {
        return null;
    }

    public String getInstanceIdentifier() {
        return null;
    }
}
