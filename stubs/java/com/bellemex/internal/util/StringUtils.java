// Stand-in for the ad SDK's missing class StringUtils (internal): plain, does nothing.
package com.bellemex.internal.util;

public class StringUtils {

    public static boolean isBlank(String text) {
        return false;
    }

    public static String getHashedUrl(String url) {
        return null;
    }
}
