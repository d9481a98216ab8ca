// Stand-in for the ad SDK's missing class IOUtils: plain, does nothing (reads no stream).
package com.bellemex.internal.util;

import android.content.Context;

import com.bellemex.AdInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Each method ignores its arguments and returns a fixed null, false or 0.
 */
public class IOUtils {

    public static String convertByteArraytoString(byte[] bytes) {
        return null;
    }

    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        return null;
    }

    public static boolean isValidAdInfo(AdInfo adInfo, Context context) {
        return false;
    }

    public static boolean isReservedUrlParameter(String name) {
        return false;
    }

    public static int parsePixelString(String pixels) {
        return 0;
    }

    public static int convertDevicePixelToMraidPoint(int pixels, Context context) {
        return 0;
    }
}
