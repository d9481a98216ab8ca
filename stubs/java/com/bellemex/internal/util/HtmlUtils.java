// Stand-in for the ad SDK's missing class HtmlUtils: plain, does nothing.
package com.bellemex.internal.util;

import java.util.HashMap;

public class HtmlUtils {

    public static String formatHtml(String html, HashMap<String, Integer> viewPortSizeInDIP) {
        return null;
    }

    public static String decodeString(String html) {
        return null;
    }
}
