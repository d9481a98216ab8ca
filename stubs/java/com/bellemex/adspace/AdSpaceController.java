// Stand-in for the ad SDK's missing class AdSpaceController: the state behind one AdSpace and the
// calls its handlers make. No ad is ever shown here, so the show/publish calls do nothing.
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

    /** The ad space's model. */
    public class Model {

        private Object autoPlayMedia;
        private AdInfo currentAdInfo;
        private final AdSpaceFrame frame = new AdSpaceFrame();
        private AdDimensionObject adDimension;
        private String adHtml;
        private Location userCurrentLocation;
        private AdManager adManager;

        public void setAutoPlayMedia(Object media) {
            autoPlayMedia = media;
        }

        public boolean hasAutoPlayMedia() {
            return autoPlayMedia != null;
        }

        public AdInfo getCurrentAdInfo() {
            return currentAdInfo;
        }

        public AdSpaceFrame getFrame() {
            return frame;
        }

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public void setAdDimension(AdDimensionObject adDimension) {
            this.adDimension = adDimension;
        }

        public AdDimensionObject getAdDimension() {
            return adDimension;
        }

        public void setAdHtml(String adHtml) {
            this.adHtml = adHtml;
        }

        public Location getUserCurrentLocation() {
            return userCurrentLocation;
        }

        public SidHelper getSidHelper() {
            return sidHelper;
        }

        public AdBehaviour getAdBehaviour() {
            return adBehaviour;
        }

        public AdManager getAdManager() {
            if (adManager == null) {
                adManager = new AdManager(getAdContext(), AdSpaceController.this);
            }
            return adManager;
        }
    }

    /** Holds the ad space's SID. */
    public class SidHelper {

        public String getSid() {
            return adSpace.getSID();
        }
    }

    /** The ad space's behaviour flags. */
    public static class AdBehaviour {

        public boolean isAutoUpdate() {
            return false;
        }

        public boolean isRegulatedModeEnabled() {
            return false;
        }
    }

    /** Asks for the user's location. No location is asked for here. */
    public static class LocationManager {

        public void requestLocationUpdate() {
        }
    }

    public AdVideoView adVideoPlayer;

    private final AdSpace adSpace;
    private final DeviceInfo deviceInfo;
    private final Model model = new Model();
    private final SidHelper sidHelper = new SidHelper();
    private final AdBehaviour adBehaviour = new AdBehaviour();
    private final LocationManager locationManager = new LocationManager();
    private final AdQueueHandler queueHandler = new AdQueueHandler();
    private AdMediaHandler mediaHandler;
    private AudioPlayer audioPlayer;
    private SplashDialog splashDialog;

    public AdSpaceController(AdSpace adSpace) {
        this.adSpace = adSpace;
        this.deviceInfo = new DeviceInfo(adSpace.getContext());
    }

    public AdSpace getAdSpace() {
        return adSpace;
    }

    public Model model() {
        return model;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getSid() {
        return adSpace.getSID();
    }

    public AdQueueHandler getQueueHandler() {
        return queueHandler;
    }

    public boolean isGPSEnabled() {
        return false;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public Context getAdContext() {
        return adSpace.getContext();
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
        return splashDialog;
    }

    public AdMediaHandler getMediaHandler() {
        return mediaHandler;
    }

    public void setMediaHandler(AdMediaHandler mediaHandler) {
        this.mediaHandler = mediaHandler;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }
}
