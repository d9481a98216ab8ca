// Stand-in for the ad SDK's missing class WSURLEncoder: escapes the characters RFC 3986 reserves
// that Uri.encode leaves as they are.
package com.bellemex.internal.util;

public class WSURLEncoder {

    public static String encodeRFC3986ExtraCharacters(String query) {
        return query.replace("!", "%21").replace("'", "%27").replace("(", "%28")
                .replace(")", "%29").replace("*", "%2A");
    }
}
