// Stand-in for the ad SDK's missing class com.bellemex.AdInfo: an ad server answer.
// No ad server answers here, so an AdInfo carries no ad (status NO_AD, no code, no media).
package com.bellemex;

import com.bellemex.internal.entity.AudioObject;
import com.bellemex.internal.entity.VideoObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdInfo {

    public enum AdType {
        EXPANDABLE, SPLASH
    }

    public enum AdStatus {
        OK, ERROR, NO_AD
    }

    /** The ad's media lists. */
    public static class ContentObject {

        private final List<VideoObject> videos = new ArrayList<VideoObject>();
        private final List<AudioObject> audios = new ArrayList<AudioObject>();

        public List<VideoObject> getVideos() {
            return videos;
        }

        public List<AudioObject> getAudios() {
            return audios;
        }
    }

    private final ContentObject contentObject = new ContentObject();

    public AdInfo(String json) throws JSONException {
        new JSONObject(json);
    }

    public AdStatus getStatus() {
        return AdStatus.NO_AD;
    }

    public AdType getType() {
        return null;
    }

    public String getRequestId() {
        return null;
    }

    public String getAdId() {
        return null;
    }

    public String getErrorText() {
        return null;
    }

    public long getUpdateFrequency() {
        return 0;
    }

    public String getCode() {
        return "";
    }

    public ContentObject getContentObject() {
        return contentObject;
    }

    public boolean hasMediaContent() {
        return false;
    }

    public boolean hasAudio() {
        return false;
    }

    public boolean hasVideo() {
        return false;
    }

    public boolean isCached() {
        return false;
    }

    public int getAdLayoutWidthInPixels() {
        return 0;
    }

    public int getAdLayoutHeightInPixels() {
        return 0;
    }
}
