// Stand-in for the ad SDK's missing class RPCClass (its RPC bridge): plain, does nothing (keeps nothing).
package com.bellemex.wisper.classrepresentation;

public class RPCClass {

    public RPCClass(Class<?> classRef, String mapName) {
    }

    public String getMapName() {
        return null;
    }

    public void addInstanceMethod(RPCClassMethod method) {
    }

    public void addStaticMethod(RPCClassMethod method) {
    }

    public void addProperty(RPCClassProperty property) {
    }
}
