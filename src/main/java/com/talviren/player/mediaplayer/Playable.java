package com.talviren.player.mediaplayer;

import android.os.Parcelable;

/**
 * What the player plays. It travels to PlayerService as an intent extra, hence Parcelable.
 */
public interface Playable extends Parcelable {

    /**
     * Duration of a stream whose length is unknown: the service then sends no progress.
     */
    long DURATION_NOT_AVAILABLE = -1;

    /**
     * Duration in ms, or DURATION_NOT_AVAILABLE
     */
    long getDuration();

    /**
     * Local file path or stream URL opened by the player
     */
    String getUrl();

    /**
     * Cover URL, may be null
     */
    String getIconUrl();

    String getTitle();

    String getDetail();

    /**
     * Drawable resource shown on the lock screen when no cover was downloaded
     */
    int getIcon();

    boolean showCoverLockScreen();
}
