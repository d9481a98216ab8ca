/*
 * Builds a new TRACE-level Logger named after the class on every call.
 */
package com.bellemex.internal.logging;

public class LoggerFactory {

    public static Logger getLogger(Class clazz) {
        return new Logger(clazz.getName());
    }
}
