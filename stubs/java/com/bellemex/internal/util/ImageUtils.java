// Stand-in for the ad SDK's missing class ImageUtils: plain, does nothing.
package com.bellemex.internal.util;

import android.graphics.Bitmap;

public class ImageUtils {

    public static Bitmap getImageBitMapData(String name) {
        return null;
    }
}
