/*
 * Wraps a Chrome Custom Tab as a WSInternalBrowser. Setting the state listener starts a bind to
 * the custom tabs service, and WSServiceConnection reports the result back into
 * onServiceConnected, which warms up the browser and signals onReady. After that, loadUrl hints
 * the URL for preloading and show launches it in the tab. A lazily created session relays
 * navigation and tab visibility events to the two listeners, and destroy unbinds and clears the
 * connection, client and session together.
 */
package com.bellemex.internal.browser;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.text.TextUtils;

/**
 * Launches and Manages the Chrome Custom Tab.
 */
public class WSChromeCustomTab extends WSInternalBrowser implements WSServiceConnectionCallback {
    private static final String TAG = WSChromeCustomTab.class.getSimpleName();
    /**
     * Resolved through WSCustomTabsHelper on the first bind and reused afterwards; an empty value
     * is looked up again on the next bind.
     */
    private String packageNameToBind;
    private CustomTabsServiceConnection customTabsServiceConnection;
    private CustomTabsClient customTabsClient;
    private CustomTabsSession customTabsSession;
    private Context context;

    /**
     * Launcher for chrome custom tab
     * @param context
     */
    public WSChromeCustomTab(Context context) {
        this.context = context;
    }

    /**
     * Binds to Custom Tab service
     * Check whether there is any package available which can handle Custom tab service.
     * If yes, then create ServiceConnection object and bind.
     */
    private void bindCustomTabsService() {

        if (customTabsClient != null) {
            //Already bound. Service is available.
            return;
        }

        if (TextUtils.isEmpty(packageNameToBind)) {
            packageNameToBind = WSCustomTabsHelper.getPackageNameToUse(context);
        }

        // A fresh connection is made on each bind that gets past the client check; it holds this
        // object weakly and routes connect and disconnect back to onServiceConnected and
        // onServiceDisconnected.
        customTabsServiceConnection = new WSServiceConnection(this);

        boolean customTabsServiceBound = CustomTabsClient.bindCustomTabsService(context, packageNameToBind, customTabsServiceConnection);

        // A failed bind is reported through the state listener, so that listener must already be
        // set when this runs.
        if (!customTabsServiceBound) {
            WSInternalBrowserException exception = new WSInternalBrowserException(WSInternalBrowserException.ErrorCode.INITIALIZATION_ERROR);
            exception.setDetailMessage("Unable to connect to Chrome Custom Tab service");
            stateEventListener.onError(exception);
        }
    }

    /**
     * Returns null while no client is connected and drops any earlier session then, so a session
     * from a lost connection is never reused; otherwise one session is created on first use and
     * kept.
     */
    private CustomTabsSession getSession() {
        if (customTabsClient == null) {
            customTabsSession = null;
        } else if (customTabsSession == null) {
            customTabsSession = customTabsClient.newSession(new NavigationCallback());
        }
        return customTabsSession;
    }

    private class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            if (navigationEvent == NAVIGATION_STARTED) {
                navigationEventListener.onPageLoadStarted();
            } else if (navigationEvent == NAVIGATION_FINISHED) {
                navigationEventListener.onPageLoadFinished();
            } else if (navigationEvent == NAVIGATION_FAILED) {
                navigationEventListener.onPageLoadFailed();
            } else if (navigationEvent == NAVIGATION_ABORTED) {
                navigationEventListener.onPageLoadAborted();
            } else if (navigationEvent == TAB_SHOWN) {
                stateEventListener.onShown();
            } else if (navigationEvent == TAB_HIDDEN) {
                stateEventListener.onDismissed();
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        this.url = url;
        // Without a connected client the URL is only stored; with one, mayLaunchUrl lets the tab
        // preload it before show is called.
        if (customTabsClient!=null) {
            getSession().mayLaunchUrl(Uri.parse(url), null, null);
        }
    }

    @Override
    public void setStateEventListener(StateEventListener stateEventListener) {
        super.setStateEventListener(stateEventListener);
        // The listener is stored before binding because both the bind failure path and
        // onServiceConnected call it.
        bindCustomTabsService();
    }

    @Override
    public void show() {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(getSession()).build();
        // The context must be an Activity here, and the URL opened is the one last passed to
        // loadUrl.
        customTabsIntent.launchUrl((Activity) context, Uri.parse(url));
    }

    @Override
    public void destroy() {
        unbindCustomTabService();
    }

    /**
     * Unbinds from Custom Tab service
     */
    private void unbindCustomTabService() {

        // The binding stays registered before a connect and after a disconnect, so only a
        // missing or already released connection skips unbindService.
        if (customTabsServiceConnection == null) {
            return;
        }

        context.unbindService(customTabsServiceConnection);
        customTabsServiceConnection = null;
        customTabsClient = null;
        customTabsSession = null;
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        customTabsClient = client;
        // warmup runs before onReady so the browser can start up before the listener proceeds.
        customTabsClient.warmup(0);
        stateEventListener.onReady();
    }

    @Override
    public void onServiceDisconnected() {
        // Only the client is cleared; the stale session is dropped on the next getSession call.
        customTabsClient = null;
    }
}
