// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): the registry of RPC classes, objects and extras.
// No JS side answers here: messages to JS are dropped and messages from JS are not parsed.
package com.bellemex.wisper.controller;

import com.bellemex.wisper.base.Wisper;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.messagetype.AbstractMessage;

import java.util.HashMap;

public class RemoteObjectController {

    private final GatewayCallback callback;
    private final HashMap<String, Object> extras = new HashMap<String, Object>();
    private final HashMap<String, RPCClass> classes = new HashMap<String, RPCClass>();
    private final HashMap<String, WisperClassInstance> instances = new HashMap<String, WisperClassInstance>();

    public RemoteObjectController(GatewayCallback callback) {
        this.callback = callback;
    }

    public void setExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void registerClass(RPCClass rpcClass) {
        classes.put(rpcClass.getMapName(), rpcClass);
    }

    public void handleMessage(String message) {
    }

    public WisperClassInstance addRpcObjectInstance(Object instance, RPCClass rpcClass) {
        String id = String.valueOf(System.identityHashCode(instance));
        WisperClassInstance classInstance = new WisperClassInstance(instance, rpcClass, id);
        instances.put(id, classInstance);
        if (instance instanceof Wisper) {
            ((Wisper) instance).setRemoteObjectController(this);
        }
        return classInstance;
    }

    public WisperClassInstance getWisperClassInstance(String id) {
        return instances.get(id);
    }

    public void sendMessage(AbstractMessage message) {
    }

    public void sendInstanceEvent(Object instance, String name, Object value) {
    }
}
