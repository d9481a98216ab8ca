// Stand-in for the ad SDK's missing interface AdEventListener: plain, declares only what the callers implement.
package com.bellemex.interfaces;

import com.bellemex.AdInfo;
import com.bellemex.AdSpace;
import com.bellemex.adspace.models.PrefetchStatus;

public interface AdEventListener {

    void onPrefetchAd(AdSpace adSpace, PrefetchStatus prefetchStatus);

    void onNoAdRecieved(AdSpace adSpace);

    void onAdPresenting(AdSpace adSpace, boolean showing, AdInfo.AdType adType);

    void onAdPresented(AdSpace adSpace, boolean showing, AdInfo.AdType adType);

    void onAdDismissing(AdSpace adSpace, boolean showing, AdInfo.AdType adType);

    void onAdDismissed(AdSpace adSpace, boolean showing, AdInfo.AdType adType);

    void onAdLoading(AdSpace adSpace);

    void onAdLoaded(AdSpace adSpace, AdInfo.AdType adType);

    void onAdClosing(AdSpace adSpace, AdInfo.AdType adType);

    void onAdClosed(AdSpace adSpace, AdInfo.AdType adType);
}
