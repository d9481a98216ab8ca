// Stand-in for the ad SDK's missing class StringUtils (its RPC bridge): plain, does nothing.
package com.bellemex.wisper.utils;

public class StringUtils {

    public static boolean isBlank(String text) {
        return false;
    }
}
