// Stand-in for the ad SDK's missing class WSCustomTabsHelper: names no Custom Tabs package here
// (never null), so the in-app modal browser is used.
package com.bellemex.internal.browser;

import android.content.Context;

public class WSCustomTabsHelper {

    public static String getPackageNameToUse(Context context) {
        return "";
    }
}
