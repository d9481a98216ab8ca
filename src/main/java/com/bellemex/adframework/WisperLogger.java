package com.bellemex.adframework;

import com.bellemex.internal.logging.Logger;
import com.bellemex.internal.logging.LoggerFactory;
import com.bellemex.wisper.base.WisperObject;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.RPCMethodParameterType;

public class WisperLogger extends WisperObject {
    /**
     * Register class for browser access
     *
     * @return RPCClass object with actions and properties to be registered
     */
    public static RPCClass registerRpcClass() {
        // Create new RPCClass, pass class object and mapname
        RPCClass rpcc = new RPCClass(WisperLogger.class, "Logger");

        rpcc.addStaticMethod(new RPCClassMethod("log", "log", RPCMethodParameterType.STRING));
        return rpcc;
    }

    public static void log(String message)
    {
        Logger logger = LoggerFactory.getLogger(WisperLogger.class);

        logger.debug("*************************" + message);
    }
}
