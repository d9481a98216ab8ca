// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): a property JS may set through a setter.
package com.bellemex.wisper.classrepresentation;

public class RPCClassProperty {

    private final String mapName;
    private final RPCClassPropertyMode mode;
    private final String setterName;
    private final RPCMethodParameterType type;

    public RPCClassProperty(String mapName, RPCClassPropertyMode mode, String setterName, RPCMethodParameterType type) {
        this.mapName = mapName;
        this.mode = mode;
        this.setterName = setterName;
        this.type = type;
    }
}
