// Stand-in for the ad SDK's missing class com.bellemex.AdInfo: plain, does nothing
// (every getter answers null, false or 0).
package com.bellemex;

import com.bellemex.internal.entity.AudioObject;
import com.bellemex.internal.entity.VideoObject;

import org.json.JSONException;

import java.util.List;

/**
 * The constructor ignores its JSON argument, so the JSONException it declares is never thrown
 * here.
 */
public class AdInfo {

    public enum AdType {
        EXPANDABLE, SPLASH
    }

    public enum AdStatus {
        OK, ERROR, NO_AD
    }

    public static class ContentObject {

        public List<VideoObject> getVideos() {
            return null;
        }

        public List<AudioObject> getAudios() {
            return null;
        }
    }

    public AdInfo(String json) throws JSONException {
    }

    public AdStatus getStatus() {
        return null;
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
        return null;
    }

    public ContentObject getContentObject() {
        return null;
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
