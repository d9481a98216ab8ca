// Stand-in for the ad SDK's missing class AdVideoView: plain, does nothing (plays nothing).
package com.bellemex.internal.views;

import com.bellemex.adspace.handlers.AdVideoMediaHandler;

/**
 * Each method ignores its arguments; isPlaying and isBuffering always return false.
 */
public class AdVideoView {

    public void setAdMediaHandler(AdVideoMediaHandler handler) {
    }

    public void disableMaximizedButton(boolean disable) {
    }

    public void initNotificationManager(String uuid, String sid, String requestId, String adId, String videoId,
                                        boolean regulatedMode) {
    }

    public void start(String src, String id, boolean rewarded, boolean maximized, int width, int height) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isBuffering() {
        return false;
    }
}
