// Stand-in for the ad SDK's missing class StringUtils (internal): blank check and the cache name of a URL.
package com.bellemex.internal.util;

public class StringUtils {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String getHashedUrl(String url) {
        return EncryptionUtil.convertToSha1(url);
    }
}
