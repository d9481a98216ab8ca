// Stand-in for the ad SDK's missing interface AdMediaPlayerListener: plain, declares only what the callers implement.
package com.bellemex.internal.interfaces;

public interface AdMediaPlayerListener {

    void onStart(boolean isAutoPlayOfMediaUpdate);

    void onPause();

    void onStop();

    void onComplete();

    void onError(int what, int extra);
}
