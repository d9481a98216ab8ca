// Stand-in for the ad SDK's missing interface WSWebViewEventListener: what the ad web view reports.
package com.bellemex.internal.interfaces;

public interface WSWebViewEventListener {

    void onUrlFullyLoaded();

    void onCalendarAdClicked(String taskUrl, String baseEventUrl);
}
