// Stand-in for the ad SDK's missing class EncryptionUtil: plain, does nothing (hashes nothing).
package com.bellemex.internal.util;

public class EncryptionUtil {

    public static String convertToSha1(String text) {
        return null;
    }
}
