// Stand-in for the ad SDK's missing interface WSServiceConnectionCallback: plain, declares only what the callers implement.
package com.bellemex.internal.browser;

import android.support.customtabs.CustomTabsClient;

public interface WSServiceConnectionCallback {

    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
