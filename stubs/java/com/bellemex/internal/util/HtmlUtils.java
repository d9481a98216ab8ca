// Stand-in for the ad SDK's missing class HtmlUtils: the ad code is passed on unchanged here.
package com.bellemex.internal.util;

import java.util.HashMap;

public class HtmlUtils {

    public static String formatHtml(String html, HashMap<String, Integer> viewPortSizeInDIP) {
        return html;
    }

    public static String decodeString(String html) {
        return html;
    }
}
