// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): string checks.
package com.bellemex.wisper.utils;

public class StringUtils {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
