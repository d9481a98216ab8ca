/*
 * Picks the internal browser implementation from whether a custom tabs package is available on the
 * device.
 */
package com.bellemex.internal.browser;

import android.content.Context;

public class WSInternalBrowserFactory {

    private WSInternalBrowserFactory (){

    }

    public static WSInternalBrowser getWSInternalBrowser(Context context){

        String chromeCustomTabPackage = WSCustomTabsHelper.getPackageNameToUse(context);

        WSInternalBrowser wsInternalBrowser;

        // An empty package name means no custom tab provider, so the in-app modal web view is used
        // instead.
        if(!chromeCustomTabPackage.isEmpty()){
            wsInternalBrowser = new WSChromeCustomTab(context);
        } else {
            wsInternalBrowser = new WSModalDialogInternalBrowser(context);
        }

        return wsInternalBrowser;
    }
}
