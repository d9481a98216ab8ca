// Stand-in for the ad SDK's missing class VideoControlPanel: plain, only the flags the callers read (all false).
package com.bellemex.internal.views.avrpc;

public class VideoControlPanel {

    public boolean showCloseButton;
    public boolean showPlayPauseButton;
    public boolean showVideoTimeLabel;
    public boolean showBufferingIndicator;
    public boolean showProgressBar;
    public boolean showFullscreenButton;
    public boolean showControlsContainer;
}
