package fr.talviren.rfpodcasts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talviren.player.mediaplayer.Playable;

/**
 * A downloaded episode as the player plays it: its local file, the episode title, the podcast
 * name as detail, the podcast photo as cover and the duration in ms.
 */
public class EpisodePlayable implements Playable {

    private final String url;
    private final String title;
    private final String detail;
    private final String iconUrl;
    private final int icon;
    private final long duration;

    public EpisodePlayable(String url, String title, String detail, String iconUrl, int icon, long duration) {
        this.url = url;
        this.title = title;
        this.detail = detail;
        this.iconUrl = iconUrl;
        this.icon = icon;
        this.duration = duration;
    }

    private EpisodePlayable(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong());
    }

    public static final Parcelable.Creator<EpisodePlayable> CREATOR = new Parcelable.Creator<EpisodePlayable>() {
        @Override
        public EpisodePlayable createFromParcel(Parcel in) {
            return new EpisodePlayable(in);
        }

        @Override
        public EpisodePlayable[] newArray(int size) {
            return new EpisodePlayable[size];
        }
    };

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDetail() {
        return detail;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public boolean showCoverLockScreen() {
        return true;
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
    }
}
