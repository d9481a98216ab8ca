// Stand-in for the ad SDK's missing class StringEscapeUtils (its RPC bridge): plain, does nothing.
package com.bellemex.wisper.utils;

public class StringEscapeUtils {

    public static String escapeJavaScript(String text) {
        return null;
    }
}
