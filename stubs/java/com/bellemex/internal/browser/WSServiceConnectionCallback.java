// Stand-in for the ad SDK's missing interface WSServiceConnectionCallback: the Custom Tabs service
// connected or gone.
package com.bellemex.internal.browser;

import android.support.customtabs.CustomTabsClient;

public interface WSServiceConnectionCallback {

    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
