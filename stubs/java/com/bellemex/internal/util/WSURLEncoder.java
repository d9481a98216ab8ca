// Stand-in for the ad SDK's missing class WSURLEncoder: plain, does nothing.
package com.bellemex.internal.util;

public class WSURLEncoder {

    public static String encodeRFC3986ExtraCharacters(String query) {
        return null;
    }
}
