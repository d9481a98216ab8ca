// Stand-in for the ad SDK's missing class WSCustomTabsHelper: plain, does nothing (names no package).
package com.bellemex.internal.browser;

import android.content.Context;

public class WSCustomTabsHelper {

    public static String getPackageNameToUse(Context context) {
        return null;
    }
}
