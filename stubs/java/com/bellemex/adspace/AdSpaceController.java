// Stand-in for the ad SDK's missing class AdSpaceController: plain, does nothing (nothing creates
// one here; every getter answers null, false or 0).
package com.bellemex.adspace;

import android.content.Context;
import android.location.Location;

import com.bellemex.AdInfo;
import com.bellemex.AdSpace;
import com.bellemex.adspace.handlers.AdMediaHandler;
import com.bellemex.adspace.handlers.AdQueueHandler;
import com.bellemex.adspace.models.AdSpaceFrame;
import com.bellemex.adspace.models.MediaType;
import com.bellemex.exception.WSException;
import com.bellemex.internal.device.DeviceInfo;
import com.bellemex.internal.entity.AdDimensionObject;
import com.bellemex.internal.managers.AdManager;
import com.bellemex.internal.media.AudioPlayer;
import com.bellemex.internal.views.AdVideoView;
import com.bellemex.internal.views.SplashDialog;

public class AdSpaceController {

    public class Model {

        public void setAutoPlayMedia(Object media) {
        }

        public boolean hasAutoPlayMedia() {
            return false;
        }

        public AdInfo getCurrentAdInfo() {
            return null;
        }

        public AdSpaceFrame getFrame() {
            return null;
        }

        public DeviceInfo getDeviceInfo() {
            return null;
        }

        public void setAdDimension(AdDimensionObject adDimension) {
        }

        public AdDimensionObject getAdDimension() {
            return null;
        }

        public void setAdHtml(String adHtml) {
        }

        public Location getUserCurrentLocation() {
            return null;
        }

        public SidHelper getSidHelper() {
            return null;
        }

        public AdBehaviour getAdBehaviour() {
            return null;
        }

        public AdManager getAdManager() {
            return null;
        }
    }

    public class SidHelper {

        public String getSid() {
            return null;
        }
    }

    public static class AdBehaviour {

        public boolean isAutoUpdate() {
            return false;
        }

        public boolean isRegulatedModeEnabled() {
            return false;
        }
    }

    public static class LocationManager {

        public void requestLocationUpdate() {
        }
    }

    public AdVideoView adVideoPlayer;

    public AdSpace getAdSpace() {
        return null;
    }

    public Model model() {
        return null;
    }

    public DeviceInfo getDeviceInfo() {
        return null;
    }

    public String getSid() {
        return null;
    }

    public AdQueueHandler getQueueHandler() {
        return null;
    }

    public boolean isGPSEnabled() {
        return false;
    }

    public LocationManager getLocationManager() {
        return null;
    }

    public Context getAdContext() {
        return null;
    }

    public void initializeMraidAdController() {
    }

    public void resizeAdView(int width, int height) {
    }

    public void startMediaSession() {
    }

    public void finishMediaSession() {
    }

    public boolean isSplashAd() {
        return false;
    }

    public void pauseAdUpdate() {
    }

    public void resumeAdUpdate() {
    }

    public void showVideoView(boolean show) {
    }

    public void publishMediaStarting(MediaType mediaType) {
    }

    public void publishMediaStopped(MediaType mediaType) {
    }

    public void publishMediaCompleted(MediaType mediaType) {
    }

    public void publishErrorRaised(WSException exception) {
    }

    public void notifyMediaErrorToSplashDialog() {
    }

    public SplashDialog getSplashDialog() {
        return null;
    }

    public AdMediaHandler getMediaHandler() {
        return null;
    }

    public void setMediaHandler(AdMediaHandler mediaHandler) {
    }

    public AudioPlayer getAudioPlayer() {
        return null;
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
    }
}
