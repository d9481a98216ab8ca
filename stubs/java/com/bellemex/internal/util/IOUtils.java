// Stand-in for the ad SDK's missing class IOUtils: byte, stream, pixel helpers and the ad checks.
package com.bellemex.internal.util;

import android.content.Context;

import com.bellemex.AdInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class IOUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String convertByteArraytoString(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), UTF_8);
    }

    /** The SDK's rule for a usable ad is not known here: any ad passes. */
    public static boolean isValidAdInfo(AdInfo adInfo, Context context) {
        return adInfo != null;
    }

    /** The SDK's reserved parameter names are not known here: none is reserved. */
    public static boolean isReservedUrlParameter(String name) {
        return false;
    }

    /** "320px" or "320" gives 320. */
    public static int parsePixelString(String pixels) {
        return Integer.parseInt(pixels.trim().replace("px", ""));
    }

    /** Device pixels to density-independent points. */
    public static int convertDevicePixelToMraidPoint(int pixels, Context context) {
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }
}
