// Stand-in for the ad SDK's missing class AudioPlayer: plain, does nothing (plays nothing).
package com.bellemex.internal.media;

import android.content.Context;

import com.bellemex.internal.interfaces.AdMediaPlayerListener;

public class AudioPlayer {

    public AudioPlayer(Context context) {
    }

    public void setMediaPlayerListener(AdMediaPlayerListener listener) {
    }

    public void reset() {
    }

    public void initNotificationManager(String uuid, String sid, String requestId, String adId, String src,
                                        boolean regulatedMode) {
    }

    public void play(String src, String id) {
    }

    public void pause(String src) {
    }

    public void resume(String src) {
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
