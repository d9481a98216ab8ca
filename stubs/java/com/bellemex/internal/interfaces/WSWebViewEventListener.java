// Stand-in for the ad SDK's missing interface WSWebViewEventListener: plain, declares only what the callers call.
package com.bellemex.internal.interfaces;

public interface WSWebViewEventListener {

    void onUrlFullyLoaded();

    void onCalendarAdClicked(String taskUrl, String baseEventUrl);
}
