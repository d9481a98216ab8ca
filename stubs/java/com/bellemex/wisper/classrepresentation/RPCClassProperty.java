// Stand-in for the ad SDK's missing class RPCClassProperty (its RPC bridge): plain, does nothing.
package com.bellemex.wisper.classrepresentation;

public class RPCClassProperty {

    public RPCClassProperty(String mapName, RPCClassPropertyMode mode, String setterName, RPCMethodParameterType type) {
    }
}
