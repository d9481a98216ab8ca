// Stand-in for the ad SDK's missing class ProviderImageGetter: plain, does nothing (fetches nothing).
package com.bellemex.internal.views.avrpc;

import android.widget.ImageView;

public class ProviderImageGetter {

    public static void fetchAndSetImage(ImageView imageView, String url) {
    }
}
