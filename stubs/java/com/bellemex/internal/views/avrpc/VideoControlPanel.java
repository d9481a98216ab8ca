// Stand-in for the ad SDK's missing class VideoControlPanel: which video controls show (all by default).
package com.bellemex.internal.views.avrpc;

public class VideoControlPanel {

    public boolean showCloseButton = true;
    public boolean showPlayPauseButton = true;
    public boolean showVideoTimeLabel = true;
    public boolean showBufferingIndicator = true;
    public boolean showProgressBar = true;
    public boolean showFullscreenButton = true;
    public boolean showControlsContainer = true;
}
