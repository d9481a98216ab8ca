// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): escapes a string for a JS string literal.
package com.bellemex.wisper.utils;

public class StringEscapeUtils {

    public static String escapeJavaScript(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
