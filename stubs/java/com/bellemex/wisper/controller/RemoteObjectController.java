// Stand-in for the ad SDK's missing class RemoteObjectController (its RPC bridge): plain, does
// nothing (registers nothing, sends nothing).
package com.bellemex.wisper.controller;

import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.messagetype.AbstractMessage;

/**
 * Every method ignores its arguments; getExtra, addRpcObjectInstance and getWisperClassInstance
 * always return null.
 */
public class RemoteObjectController {

    public RemoteObjectController(GatewayCallback callback) {
    }

    public void setExtra(String key, Object value) {
    }

    public Object getExtra(String key) {
        return null;
    }

    public void registerClass(RPCClass rpcClass) {
    }

    public void handleMessage(String message) {
    }

    public WisperClassInstance addRpcObjectInstance(Object instance, RPCClass rpcClass) {
        return null;
    }

    public WisperClassInstance getWisperClassInstance(String id) {
        return null;
    }

    public void sendMessage(AbstractMessage message) {
    }

    public void sendInstanceEvent(Object instance, String name, Object value) {
    }
}
