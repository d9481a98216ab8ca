/*
 * Custom tabs service connection that forwards connect and disconnect events to a
 * WSServiceConnectionCallback.
 */
package com.bellemex.internal.browser;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class WSServiceConnection extends CustomTabsServiceConnection {
    /**
     * Held weakly so the connection does not keep the callback alive; once it has been collected,
     * later events are dropped by the null checks.
     */
    private WeakReference<WSServiceConnectionCallback> wsServiceConnectionCallbackWeakReference;

    public WSServiceConnection(WSServiceConnectionCallback connectionCallback) {
        wsServiceConnectionCallbackWeakReference = new WeakReference<>(connectionCallback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        WSServiceConnectionCallback connectionCallback = wsServiceConnectionCallbackWeakReference.get();
        if (connectionCallback != null) {
            connectionCallback.onServiceConnected(customTabsClient);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        WSServiceConnectionCallback connectionCallback = wsServiceConnectionCallbackWeakReference.get();
        if (connectionCallback != null) {
            connectionCallback.onServiceDisconnected();
        }
    }

}
