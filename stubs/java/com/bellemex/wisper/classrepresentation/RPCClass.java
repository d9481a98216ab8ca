// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): a Java class as JS sees it (map name, methods, properties).
package com.bellemex.wisper.classrepresentation;

import java.util.ArrayList;
import java.util.List;

public class RPCClass {

    private final Class<?> classRef;
    private final String mapName;
    private final List<RPCClassMethod> instanceMethods = new ArrayList<RPCClassMethod>();
    private final List<RPCClassMethod> staticMethods = new ArrayList<RPCClassMethod>();
    private final List<RPCClassProperty> properties = new ArrayList<RPCClassProperty>();

    public RPCClass(Class<?> classRef, String mapName) {
        this.classRef = classRef;
        this.mapName = mapName;
    }

    public String getMapName() {
        return mapName;
    }

    public void addInstanceMethod(RPCClassMethod method) {
        instanceMethods.add(method);
    }

    public void addStaticMethod(RPCClassMethod method) {
        staticMethods.add(method);
    }

    public void addProperty(RPCClassProperty property) {
        properties.add(property);
    }
}
