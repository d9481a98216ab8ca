package com.talviren.player.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the player plays. It travels to PlayerService as an intent extra, hence Parcelable.
 */
public class Playable implements Parcelable {

    /**
     * Duration of a stream whose length is unknown: the service then sends no progress.
     */
    public static final long DURATION_NOT_AVAILABLE = -1;

    private final String url;
    private final String title;
    private final String detail;
    private final String iconUrl;
    private final int icon;
    private final long duration;
    private final boolean showCoverLockScreen;

    /**
     * @param url      local file path or stream URL opened by the player
     * @param iconUrl  cover URL, may be null
     * @param icon     drawable resource shown on the lock screen when no cover was downloaded
     * @param duration duration in ms, or DURATION_NOT_AVAILABLE
     */
    public Playable(String url, String title, String detail, String iconUrl, int icon, long duration, boolean showCoverLockScreen) {
        this.url = url;
        this.title = title;
        this.detail = detail;
        this.iconUrl = iconUrl;
        this.icon = icon;
        this.duration = duration;
        this.showCoverLockScreen = showCoverLockScreen;
    }

    protected Playable(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong(), in.readInt() == 1);
    }

    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public int getIcon() {
        return icon;
    }

    public boolean showCoverLockScreen() {
        return showCoverLockScreen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeString(iconUrl);
        dest.writeInt(icon);
        dest.writeLong(duration);
        dest.writeInt(showCoverLockScreen ? 1 : 0);
    }

    public static final Creator<Playable> CREATOR = new Creator<Playable>() {
        @Override
        public Playable createFromParcel(Parcel in) {
            return new Playable(in);
        }

        @Override
        public Playable[] newArray(int size) {
            return new Playable[size];
        }
    };
}
