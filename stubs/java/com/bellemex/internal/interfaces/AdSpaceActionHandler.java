// Stand-in for the ad SDK's missing interface AdSpaceActionHandler: plain, declares only what the callers call.
package com.bellemex.internal.interfaces;

import com.bellemex.AdInfo;
import com.bellemex.adspace.models.PrefetchStatus;
import com.bellemex.exception.ExceptionTypes;

public interface AdSpaceActionHandler {

    void onRunAd(AdInfo adInfo);

    void onNoAd();

    void onAdLoading();

    void onAdLoaded(AdInfo.AdType adType);

    void onPrefetchAd(PrefetchStatus status);

    void onErrorRaised(Object source, ExceptionTypes exceptionType, String message, Exception exception);
}
