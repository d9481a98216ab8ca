/*
 * Drives one ad-space media item. An AvMediaPlayer handles playback, and when a layout is given, a
 * WsVideoView shows the video inline or moves it into a FullScreenDialog. Settings made before the
 * view or player exist are held in fields and applied later: in createVideoView for view settings,
 * in onPrepared for volume, seek and autoplay. Player events come back through
 * MediaPlayerCallbacks, which caches the state and forwards named events to InstanceEventCallback.
 * View gestures come in through VideoViewListener. initialize hands the player whatever source is
 * set at that moment, because setSource only stores it.
 */
package com.bellemex.internal.views.avrpc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bellemex.adspace.models.MediaType;
import com.bellemex.internal.managers.ModalWindowManager;

import java.util.EnumSet;
import java.util.HashMap;

/*****************************************************
 * API SUPPORT FOR ALL AD SPACE MEDIA
 *****************************************************/
public class AvController {

    private static final String TAG = "AVPlayer";

    private Context context;
    private AvPlayerStateHandler avPlayerStateHandler;
    /**
     * Non-null only while the fullscreen dialog exists; closeVideoView uses it to choose between
     * cancelling the dialog and removing the view from the layout.
     */
    private Dialog dialog;
    /**
     * Fullscreen request kept until playback allows it; consumed by play(), onPrepared and the
     * dialog close path.
     */
    private boolean fullscreenWhenReady;
    /* Private variables to hold data till video is initiated*/
    private int closableDelay = -1;
    /**
     * -1 means no pending volume; setMediaVolume rejects values outside 0..1, so -1 never clashes
     * with a real level. It is applied and reset in onPrepared.
     */
    private float volume = -1;
    /**
     * -1 means no pending seek; setCurrentTime rejects negatives, so -1 is never a real target.
     * onPrepared applies it truncated to int, e.g. 12.7 becomes 12.
     */
    private float shouldSeekTo = -1;
    /**
     * Remembered so a view built later by createVideoView hides its controls too.
     */
    private boolean showControls = true;
    private String source;
    private String title;
    private String providerIconSource;
    private boolean showProviderTitle = true;
    private boolean showProviderIcon = true;
    /**
     * Set by adSpacePaused and cleared by adSpaceResumed; while true, surfaceCreated neither
     * stores nor attaches the new surface.
     */
    private boolean adspacePaused = false;
    /**
     * Set when the ad space is paused during PLAYING; onPrepared reads and clears it to restart
     * playback.
     */
    private boolean wasPlayingWhenGoingToBackground = false;

    /* Controller info */
    private int videoHeight;
    private int videoWidth;
    /**
     * Set just before closeVideoView cancels the dialog, so onDialogClose leaves the view out of
     * the layout and re-arms fullscreenWhenReady instead.
     */
    private boolean closeCalledInFullscreenMode = false;
    /**
     * Whether media was PLAYING at a fullscreen switch; only onPrepared reads it to resume.
     */
    private boolean playAfterFullscreenSwitch = false;
    /**
     * True from surfaceCreated until surfaceDestroyed; gates clearDisplay in onPause and video
     * resumption in adSpaceResumed.
     */
    private boolean surfaceActive = false;
    /**
     * Deferred play request, set by play() in an unplayable state, by setSource while PLAYING and
     * by adSpaceActivityResumed; cleared in onPrepared.
     */
    private boolean playWhenPrepared = false;
    private boolean inFullscreen = false;

    /* Set possible states to be played */
    EnumSet<PlayerState> playableState = EnumSet.of(PlayerState.PREPARED, PlayerState.PAUSED, PlayerState.FINISHED, PlayerState.CLOSED);

    private AvMediaPlayer avMediaPlayer;

    private RelativeLayout adspaceLayout;
    private WsVideoView videoView;
    VideoControlPanel videoControlPanel;
    /**
     * Frame given to setVideoFrame before a view existed; createVideoView applies it once and
     * clears it.
     */
    HashMap<String, Number> frameMap;

    /**
     * Last state reported through onPlayerStateChanged; getPlayerState asks the player instead, so
     * the two can differ.
     */
    private PlayerState state;
    /**
     * Built with the controller so initialize can hand the same callback object to the player on
     * every call.
     */
    private MediaPlayerCallbacks serviceCallback = new MediaPlayerCallbacks();
    private InstanceEventCallback eventCallback;
    private VideoViewListener videoViewListener;
    /**
     * Set in surfaceCreated; play() only calls videoView.play once this is non-null.
     */
    private Surface surface;

    /**
     * UNDEFINDED is used by the expand button and toggles between fullscreen and inline.
     */
    private enum FullscreenState {UNDEFINDED, FULLSCREEN, DEFAULT}

    /**
     * This interface is for providing event callbacks.
     */
    public interface InstanceEventCallback {

        /**
         * Callback for WSPlayer event.
         * @param event a String which indicates event name.
         * @param data
         */
        void onEvent(String event, Object data);
    }

    /*****************************************************
     * PUBLIC FUNCTIONS
     *****************************************************/

    /**
     * Constructor of AvController
     *
     * @param eventCallback containing callback listener
     */
    public AvController(InstanceEventCallback eventCallback) {
        this.eventCallback = eventCallback;
        // Created up front so control-visibility setters can record their flags before any view
        // exists.
        videoControlPanel = new VideoControlPanel();
    }

    /**
     * Method for initializing media.
     *
     * @param context
     * @param adspaceLayout
     * @param videoHeight
     * @param videoWidth
     */
    public void initialize(Context context, RelativeLayout adspaceLayout, int videoHeight, int videoWidth) {

        // After close() the old view is only detached, so a CLOSED state drops the reference and
        // forces a fresh view below.
        if (state != null && state == PlayerState.CLOSED) {
            videoView = null;
        }

        this.context = context;
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
        // One player is reused across initialize calls; destruct nulls it, so the next initialize
        // creates a new one.
        if (avMediaPlayer == null) {
            avMediaPlayer = new AvMediaPlayer(context);
        }

        /* Only video should have layout, video view is null in order not to create it when has audio   */
        if (adspaceLayout != null && videoView == null) {
            this.adspaceLayout = adspaceLayout;
            /* Create video view */
            createVideoView(videoHeight, videoWidth);
            /* Initiate first audio into service */
            avMediaPlayer.initiatePlayerAudioOnly(source, serviceCallback);

        } else {
            // No layout, or a view already exists: the existing view keeps its setup and only the
            // player is started again with the current source.
            avMediaPlayer.initiatePlayerAudioOnly(source, serviceCallback);
        }
    }

    /**
     * Method for creating the video view.
     *
     * @param videoHeight
     * @param videoWidth
     * @return
     */
    private WsVideoView createVideoView(int videoHeight, int videoWidth) {

        // Rebuilding while fullscreen re-requests fullscreen, because closeVideoView below cancels
        // the dialog.
        if (inFullscreen) {
            fullscreenWhenReady = true;
        }

        /* Close video view if there is already one */
        closeVideoView();

        videoView = new WsVideoView(context, videoHeight, videoWidth);
        videoView.setVideoControlPanel(videoControlPanel);

        if (title != null) {
            videoView.setTitle(title);
        }

        videoViewListener = new VideoViewListener();
        videoView.setListener(videoViewListener);

        // Pending delay is applied once and reset, so a later rebuild does not apply it again.
        if (closableDelay != -1) {
            videoView.setClosableDelay(closableDelay);
            closableDelay = -1;
        }

        if (providerIconSource != null) {
            videoView.setProvicerIcon(providerIconSource);
        }

        videoView.setMediaPlayer(avMediaPlayer);
        videoView.setVideoHeight(videoHeight);
        videoView.initiate();
        videoView.setBuffering(true);
        // Visibility asked for before the view existed. Shown controls need nothing here, as
        // initiate() has applied the panel flags.
        if (!showControls) {
            videoView.toggleControlsVisiblity(false);
        }
        // Provider flags are always applied, since they default to true and may have been switched
        // off before the view existed.
        videoView.showProviderText(showProviderTitle);
        videoView.showProviderIcon(showProviderIcon);

        // The MATCH_PARENT values are overwritten by the explicit sizes, e.g. 640 and 360 give a
        // fixed 640x360 box.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.height = videoHeight;
        params.width = videoWidth;
        videoView.setLayoutParams(params);

        // Pending frame applied once with the current fullscreen flag, then cleared.
        if (frameMap != null) {
            videoView.updateFrameSize(frameMap, inFullscreen);
            frameMap = null;

        }

        return videoView;
    }

    public WsVideoView getVideoView() {
        return videoView;
    }

    /**
     * Method for pausing video.
     */
    public void pause() {
        // The player is paused only from PLAYING; the view is told to pause in every case.
        if (avMediaPlayer != null) {

            if (state == PlayerState.PLAYING) {
                avMediaPlayer.pause();
            }

        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Only detaches the display from an attached surface; playback itself is not paused here.
     */
    public void onPause() {
        if (avMediaPlayer != null) {
            if (surfaceActive) {
                avMediaPlayer.clearDisplay();
            }
        }

    }


    /**
     * Resumes only PAUSED media; video waits for an active surface, while audio (no view) resumes
     * at once.
     */
    public void adSpaceResumed() {
        adspacePaused = false;
        if (surfaceActive || videoView == null) {
            if (state == PlayerState.PAUSED) {
                play();
            }
        }
    }

    /**
     * Must record PLAYING before pause() so onPrepared can restart playback later.
     */
    public void adSpacePaused() {
        adspacePaused = true;
        if (state != null) {
            if (state == PlayerState.PLAYING) {
                wasPlayingWhenGoingToBackground = true;
            }
        }
        pause();
    }

    public boolean getFlagForAutoplay() {
        return playWhenPrepared;
    }

    /**
     * Method for stopping media.
     */
    public void stop() {

        // Rewinds to 0 without touching the view. Clearing shouldSeekTo keeps a pending seek from
        // moving the position at the next prepare.
        if (avMediaPlayer != null) {
            avMediaPlayer.pause();
            avMediaPlayer.setCurrentTime(0);
        }
        shouldSeekTo = -1;
    }


    /**
     * Method for closing video view if there is one created. It leaves audio open in the background.
     */
    public void close() {

        // The view is detached first, while the player stays alive. The player is then marked
        // CLOSED, so the next initialize builds a new view and play() may restart from CLOSED.
        closeVideoView();

        if (avMediaPlayer != null) {
            avMediaPlayer.pause();
            avMediaPlayer.setCurrentTime(0);
        }
        shouldSeekTo = -1;

        if (avMediaPlayer != null) {
            avMediaPlayer.setState(PlayerState.CLOSED);
        }
    }

    /**
     * Method for closing video view and stops audio playback.
     */
    public void destruct() {
        // The player is stopped, released and dropped before the view closes; only a new
        // initialize recreates it.
        if (avMediaPlayer != null) {
            avMediaPlayer.stop();
            avMediaPlayer.onDestroy();
            avMediaPlayer = null;
        }
        closeVideoView();
    }

    /**
     * Method for closing video view if there is one.
     */
    private void closeVideoView() {
        // Inline, the view is removed from the layout; in fullscreen the dialog is cancelled
        // instead, with closeCalledInFullscreenMode set first for onDialogClose to read.
        if (videoView != null) {
            videoView.stop();
            if (dialog != null) {
                closeCalledInFullscreenMode = true;
                setVideoModeDefault();
            } else {
                try {
                    // The index check skips removeViewAt when the view is not a child of the
                    // layout.
                    if (adspaceLayout != null && videoView != null && adspaceLayout.indexOfChild(videoView) != -1) {
                        adspaceLayout.removeViewAt(adspaceLayout.indexOfChild(videoView));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Method for starting video play
     */
    public void play() {

        // An ERROR state makes play a no-op, and no deferred play is recorded.
        if (state == PlayerState.ERROR) {
            return;
        }

        if (state == PlayerState.STOPPED) {

            // A view can have only one parent, so it is detached from any current parent before
            // being re-added to the layout.
            if (adspaceLayout != null && videoView != null) {
                ViewGroup parent = (ViewGroup) videoView.getParent();
                if (parent != null) {
                    parent.removeView(videoView);
                }
                adspaceLayout.addView(videoView);
            }
        }

        if (videoView != null) {
            // Attaches the view if it has no parent and locks the ad-space height on that first
            // attach.
            toggleVideoViewVisibility(true); // this method lock Adspace height!!!!
        }

        // Starts only from a playable state. Otherwise the request is deferred: e.g. play() before
        // preparing sets playWhenPrepared, and onPrepared calls play() again.
        if (avMediaPlayer != null && playableState.contains(state)) {
            avMediaPlayer.start();
            // Without a surface, the view's play is left to surfaceCreated, which calls it when
            // the state is PLAYING.
            if (videoView != null && surface != null) {
                videoView.play();
            }

            if (fullscreenWhenReady) {
                setFullscreen(true);
                fullscreenWhenReady = false;
            }

        } else {
            playWhenPrepared = true;
        }
    }

    /**
     * Method returns media state
     * @return media state
     */
    public PlayerState getPlayerState() {
        // Asks the player directly; null before initialize or after destruct.
        if (avMediaPlayer != null) {
            return avMediaPlayer.getPlayerState();
        }
        return null;
    }

    /**
     * Getter of media type.
     * @return media type
     */
    private MediaType getMediaType() {
        // Media type follows from whether a view exists at call time.
        if (videoView != null) {
            return MediaType.VIDEO;
        }
        return MediaType.AUDIO;
    }

    /**
     * Only a true argument does anything; false leaves the view unchanged. The size update is
     * applied only inline, since fullscreen uses match-parent height.
     */
    private void toggleVideoViewVisibility(boolean isVisible) {
        if (isVisible) {
            if (videoView.getParent() == null) {
                adspaceLayout.addView(videoView);
                lockAdspaceHeight();
            }
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoHeightMatchParent(inFullscreen);
            if (!inFullscreen) {
                videoView.updateVideoSize(videoWidth, videoHeight);
            }
            videoView.requestLayout();
        }
    }

    private void lockAdspaceHeight() {
        /* Clip space between top and bottom of image */
        ViewGroup.LayoutParams lp = adspaceLayout.getLayoutParams();
        // Fixes the container to its current measured height, so later content changes do not
        // resize it; before the first layout, getHeight returns 0.
        lp.height = adspaceLayout.getHeight();
        adspaceLayout.setLayoutParams(lp);
    }

    /**
     * Method for decision making what get displayed in dialog.
     * @param state
     */
    private void showFullscreen(FullscreenState state) {
        // Fullscreen opens only from PLAYING, PAUSED or FINISHED. Otherwise FULLSCREEN is
        // deferred, DEFAULT does nothing, and UNDEFINDED falls to setVideoModeDefault. E.g. inline
        // and PAUSED with UNDEFINDED opens the dialog; already fullscreen closes it.
        switch (state) {
            case FULLSCREEN:
		if (!inFullscreen && (this.state == PlayerState.PLAYING || this.state == PlayerState.PAUSED || this.state == PlayerState.FINISHED)) {
                    setVideoModeFullscreen();
                } else {
                    fullscreenWhenReady = true;
                }
                break;
            case DEFAULT:
                if (inFullscreen && ((this.state == PlayerState.PLAYING || this.state == PlayerState.PAUSED || this.state == PlayerState.FINISHED))) {
                    setVideoModeDefault();
                }
                break;
            case UNDEFINDED:
                if (!inFullscreen && ((this.state == PlayerState.PLAYING || this.state == PlayerState.PAUSED || this.state == PlayerState.FINISHED))) {
                    setVideoModeFullscreen();
                } else {
                    setVideoModeDefault();
                }
                break;
        }
    }

    /**
     * if inFullscreen, closes current dialog
     */
    private void setVideoModeDefault() {
        // The flag is cleared first; cancelling the dialog leaves the view handling to the
        // dialog's close callback.
        inFullscreen = false;
        if (dialog != null) {

            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Set Fullscreen mode
     */
    private void setVideoModeFullscreen() {
        inFullscreen = true;
        // The dialog hosts videoView and reuses the same listener, so gestures in fullscreen reach
        // this controller.
        dialog = new FullScreenDialog(context, videoView, true, videoViewListener, AvController.this, new FullScreenDialog.DialogCallback() {

            @Override
            public void onDialogClose(boolean shouldPauseAllPlayers) {
                // Mirrors the opening steps: clear display, remember PLAYING, pause, pull the view
                // out of the dialog, then put it back in the layout unless the close was requested
                // by closeVideoView.
                inFullscreen = false;
                ModalWindowManager.getInstance().onModalDismissed();
                ViewGroup parent = (ViewGroup) videoView.getParent();

                if (avMediaPlayer != null) {
                    avMediaPlayer.clearDisplay();
                }

                playAfterFullscreenSwitch = state == PlayerState.PLAYING;
                if (avMediaPlayer != null) {
                    avMediaPlayer.pause();
                }

                // A missing parent or index ends up in this catch, so the remaining steps still
                // run.
                try {
                    parent.removeViewAt(parent.indexOfChild(videoView));
                } catch (Exception e) {
                    // Do nothing
                }

                if (closeCalledInFullscreenMode) {
                    closeCalledInFullscreenMode = false;
                    fullscreenWhenReady = true;
                } else {
                    // The view is re-initiated after re-adding it, and the "fullscreen" false
                    // event is sent only on this path.
                    adspaceLayout.addView(videoView);
                    videoView.initiate();
                    eventCallback.onEvent("fullscreen", false);
                }

                videoView.setFullscreenStatus(false);
                videoView.setContainerStandardSize();
            }

            @Override
            public void onDialogCreated() {
                eventCallback.onEvent("fullscreen", true);
                videoView.setFullscreenStatus(true);
                videoView.setContainerFullscreen();
            }
        });

        // The display is cleared and playback paused before the view leaves the layout; resumption
        // is left to onPrepared through playAfterFullscreenSwitch.
        if (avMediaPlayer != null) {
            avMediaPlayer.clearDisplay();
        }

        playAfterFullscreenSwitch = state == PlayerState.PLAYING;

        if (avMediaPlayer != null) {
            avMediaPlayer.pause();
        }

        // The view must be a child of adspaceLayout here, or the index is -1.
        adspaceLayout.removeViewAt(adspaceLayout.indexOfChild(videoView));
        dialog.show();
        // Paired with onModalDismissed in onDialogClose.
        ModalWindowManager.getInstance().onModalPresenting();
    }

    /*****************************************************
     * PUBLIC SETTER FUNCTIONS
     *****************************************************/

    /**
     * Setter of media source.
     * @param src
     */
    public void setSource(String src) {
        // Only stores the source; it reaches the player at the next initialize. If called while
        // PLAYING, playback resumes after that prepare.
        if (src == null) {
            throw new IllegalArgumentException("Source cannot be null!");
        }

        /* Indicate that media should start to play after initialization */
        if (state == PlayerState.PLAYING) {
            playWhenPrepared = true;
        }

        source = src;
    }

    /**
     * Set current playing time.
     * @param currentTime
     */
    public void setCurrentTime(float currentTime) {

        // Seeks at once in PREPARED, PLAYING or PAUSED; in any other state, or with no player, the
        // time is kept for onPrepared.
        if (currentTime < 0) {
            throw new IllegalArgumentException("Current time can't be less than zero");
        }

        if (avMediaPlayer != null) {
            if (state == PlayerState.PREPARED || state == PlayerState.PLAYING || state == PlayerState.PAUSED) {
                avMediaPlayer.setCurrentTime((int) currentTime);
            } else {
                shouldSeekTo = currentTime;
            }
        } else {
            shouldSeekTo = currentTime;
        }
    }

    /**
     * Set video frame.
     * @param map containing frame values
     */
    public void setVideoFrame(HashMap<String, Number> map) {
        Log.e("Video frame updated", "Frame updated");

        // Applied now if a view exists, otherwise kept for createVideoView.
        if (videoView != null) {
            videoView.updateFrameSize(map, inFullscreen);
        } else {
            frameMap = map;
        }
    }

    /**
     * Set controls visibility.
     * @param isVisible
     */
    public void controlsVisibility(boolean isVisible) {
        // Stored so a view built later honours it.
        showControls = isVisible;
        if (videoView != null) {
            videoView.toggleControlsVisiblity(isVisible);
        }
    }

    /**
     * Enable or disable controls container.
     * @param bool
     */
    public void showControlsContainer(boolean bool) {
        // The panel is shared with the view through setVideoControlPanel, so flags set before the
        // view exists take effect at its initiate; the manage calls refresh a live view.
        videoControlPanel.showControlsContainer = bool;
        if (videoView != null) {
            videoView.manageControlsContainerVisibility();
        }
    }

    /**
     * Enable or disable close button.
     * @param bool
     */
    public void showCloseButton(boolean bool) {
        videoControlPanel.showCloseButton = bool;
        if (videoView != null) {
            videoView.manageCloseButtonVisibiliy();
        }
    }

    /**
     * Enable or disable play/pause button.
     * @param bool
     */
    public void showPlayPauseButton(boolean bool) {
        videoControlPanel.showPlayPauseButton = bool;
        if (videoView != null) {
            videoView.managePlayPauseButtonVisibility();
        }
    }

    /**
     * Get play/pause button visibility.
     * @return boolean value
     */
    public boolean getPlayPauseButtonVisibility() {
        // Reads the shared panel flag, which stays valid whether or not a view exists.
        return videoControlPanel.showPlayPauseButton;
    }

    /**
     * Enable or disable video time label.
     * @param bool
     */
    public void showVideoTimeLabel(boolean bool) {
        videoControlPanel.showVideoTimeLabel = bool;
        if (videoView != null) {
            videoView.manageVideoTimeLabelVisibility();
        }
    }

    /**
     * Get video time label visibility.
     * @return boolean value
     */
    public boolean isVideoTimeLabelVisible() {
        return videoControlPanel.showVideoTimeLabel;
    }

    /**
     * Enable or disable buffering indicator.
     * @param bool
     */
    public void showBufferingIndicator(boolean bool) {
        videoControlPanel.showBufferingIndicator = bool;
        if (videoView != null) {
            videoView.manageBufferingIndicatorVisibility();
        }
    }

    /**
     * Get buffering indicator visibility.
     * @return boolean value
     */
    public boolean isBufferingIndicatorVisible() {
        return videoControlPanel.showBufferingIndicator;
    }

    /**
     * Enable or disable horizontal progress bar.
     * @param bool
     */
    public void showProgressBar(boolean bool) {
        videoControlPanel.showProgressBar = bool;
        if (videoView != null) {
            videoView.manageProgressBarVisibility();
        }
    }

    public boolean isProgressBarVisible() {
        return videoControlPanel.showProgressBar;
    }

    public void showProviderTitle(boolean bool) {
        // Stored for createVideoView as well as applied to a live view.
        showProviderTitle = bool;
        if (videoView != null) {
            videoView.showProviderText(bool);
        }
    }

    public void showProviderIcon(boolean bool) {
        showProviderIcon = bool;
        if (videoView != null) {
            videoView.showProviderIcon(bool);
        }
    }

    public void showFullscreenButton(boolean bool) {
        videoControlPanel.showFullscreenButton = bool;
        if (videoView != null) {
            videoView.manageFullscreenButtonVisibility();
        }
    }

    /**
     * True may be deferred until a playable state; false acts only while fullscreen.
     */
    public void setFullscreen(boolean bool) {
        if (bool) {
            showFullscreen(FullscreenState.FULLSCREEN);
        } else {
            showFullscreen(FullscreenState.DEFAULT);
        }
    }

    public void setProvicerIcon(String source) {
        if (source == null) {
            throw new IllegalArgumentException("Source cannot be null!");
        }

        // Stored so a view created later gets the icon.
        providerIconSource = source;

        if (videoView != null) {
            videoView.setProvicerIcon(source);
        }
    }

    public void setMediaVolume(float volume) {
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException("Volume value has to be between 0 and 1");
        }

        // With a player, the level is applied directly and not stored; only without one is it held
        // for onPrepared.
        if (avMediaPlayer != null) {
            avMediaPlayer.setVolume(volume);
        } else {
            this.volume = volume;
        }
    }

    public void setClosableDelay(int delay) {
        // With a live view the delay is not stored, so a rebuilt view will not receive it.
        if (videoView != null) {
            videoView.setClosableDelay(delay);
        } else {
            closableDelay = delay;
        }
    }

    public void setTitle(String title) {
        if (title == null) {
            throw new IllegalArgumentException("Title cannot be null!");
        }

        // Stored so a view created later gets the title.
        this.title = title;

        if (videoView != null) {
            videoView.setTitle(title);
        }
    }

    public void setAvListener(AvPlayerStateHandler avPlayerStateHandler) {
        this.avPlayerStateHandler = avPlayerStateHandler;
    }

    /**
     * Method is called whenever an instance adspace view returns from not being on top.
     */
    public void adSpaceActivityResumed() {

        // Only sets the flag; it takes effect at the next onPrepared and makes surfaceCreated show
        // the view.
        playWhenPrepared = true;

    }

    public VideoControlPanel getVideoControlPanel() {
        return videoControlPanel;
    }

    /*****************************************************
     * ALL CALLBACK FUNCTIONS
     *****************************************************/

    /**
     * Callback listener that in communication with video view class.
     */
    private class VideoViewListener implements WsVideoView.VideoViewCallbacks {

        @Override
        public void surfaceCreated(Surface videoSurface) {
            // While the ad space is paused, only surfaceActive changes; the surface is neither
            // stored nor passed to the player.
            surfaceActive = true;

            if (!adspacePaused) {

                if (!playWhenPrepared) {
                    toggleVideoViewVisibility(false);
                } else {
                    toggleVideoViewVisibility(true);
                }

                surface = videoSurface;

                // If playback is already running when a surface appears, the view resumes its
                // playing UI and hides its controls.
                if (state == PlayerState.PLAYING && videoView != null) {
                    videoView.updatePlayerState(state);
                    videoView.play();
                    videoView.animateHideControlls();

                }

                if (avMediaPlayer != null && !adspacePaused) {
                    avMediaPlayer.setSurface(videoSurface);
                }

            }

        }

        @Override
        public void playClicked() {
            // Calls start directly, bypassing play()'s state checks, and tells the view the play
            // came from the user.
            if (avMediaPlayer != null) {
                avMediaPlayer.start();
            }

            if (videoView != null) {
                videoView.userInitiatedPlay();
            }
        }

        @Override
        public void pauseClicked() {
            pause();
        }

        @Override
        public void closeClicked() {
            close();
            // Unlike onPlayerStateChanged, this sends the enum value, not its string.
            eventCallback.onEvent("state", PlayerState.CLOSED);
        }

        @Override
        public void providerIconClicked() {
            eventCallback.onEvent("iconTap", null);
        }

        @Override
        public void expandButtonClicked() {
            showFullscreen(FullscreenState.UNDEFINDED);
        }

        @Override
        public void videoTouched(float x, float y) {
            // Tap coordinates are sent as floats under the keys "x" and "y".
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("x", x);
            map.put("y", y);
            eventCallback.onEvent("videoTap", map);

        }

        @Override
        public void surfaceDestroyed(SurfaceTexture texture) {

            // Once surfaceActive is false, adSpaceResumed will not resume video until a new
            // surface is created.
            if (avMediaPlayer != null) {
                avMediaPlayer.clearDisplay();
            }

            surfaceActive = false;
        }

    }

    /**
     * Callback listener that communicates between AV player and WS service.
     */
    private class MediaPlayerCallbacks implements AvMediaPlayer.WsVideoPlayerCallback {

        @Override
        public void onInitiated(MediaPlayer mp) {
            if (videoView != null) {
                // The view gets the MediaPlayer only if it already exists.
                videoView.onServiceInitiated(mp);
            }
        }

        @Override
        public void onProgressChanged(double position) {
            // The position is narrowed to float for the event.
            eventCallback.onEvent("currentTime", (float) position);
            /* If video, update seek bar position */
            if (videoView != null) {
                videoView.onProgressChanged(position);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
		
            // The view is readied first, then pending volume and seek are applied, so any playback
            // started below begins at the right level and position.
            if (videoView != null) {
                videoView.onServicePrepared(mp);
                videoView.setBuffering(false);
            }

            if (volume != -1) {

                avMediaPlayer.setVolume(volume);
                volume = -1;
            }

            if (shouldSeekTo != -1) {
                avMediaPlayer.setCurrentTime((int) shouldSeekTo);
                shouldSeekTo = -1;
            }

            // Each of the three autoplay flags is cleared when read, so play() runs at most once
            // per prepare.
            boolean startPlaying = false;

            /* Auto play when prepared */
            if (playAfterFullscreenSwitch) {
                playAfterFullscreenSwitch = false;
                startPlaying = true;
            }

            if (playWhenPrepared) {
                playWhenPrepared = false;
                startPlaying = true;
            }

            if (wasPlayingWhenGoingToBackground) {
                wasPlayingWhenGoingToBackground = false;
                startPlaying = true;
            }

            if (startPlaying) {
                play();
            }

            // Runs only if play() did not already consume the request. showFullscreen checks the
            // cached state, so a state still at PREPARED defers it again.
            if (fullscreenWhenReady) {
                fullscreenWhenReady = false;
                setFullscreen(true);
            }

            eventCallback.onEvent("duration", avMediaPlayer.getDuration());

        }


        @Override
        public void onPlayerStateChanged(PlayerState playerState) {
		// PREPARED is cached but not reported as a state event; other states are sent as strings.
		if (playerState != PlayerState.PREPARED) {
		    eventCallback.onEvent("state", playerState.toString());
		} 

            // The state is cached before the view update, so play() and showFullscreen see the new
            // value.
            state = playerState;

            if (videoView != null) {
                videoView.updatePlayerState(playerState);
            }

        }

        @Override
        public void onReadyStateChanged(ReadyState readyState) {
            eventCallback.onEvent("readyState", readyState.toString());
        }

        @Override
        public void onMediaError(int what, int extra) {
            // Any media error drops fullscreen. The map carries a fixed domain of 20, the
            // MediaPlayer what code, and the extra code inside the message text.
            inFullscreen = false;
            setVideoModeDefault();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("domain", 20);
            map.put("code", what);
            map.put("name", "Media error");
            map.put("message", "Extra code: " + extra);
            eventCallback.onEvent("error", map);
        }

        @Override
        public void onMediaStarting() {
            if (avPlayerStateHandler != null) {
                // The type is judged by whether a view exists when the callback arrives.
                avPlayerStateHandler.onMediaStarting(getMediaType());
            }
        }

        @Override
        public void onMediaCompleted() {
            if (avPlayerStateHandler != null) {
                avPlayerStateHandler.onMediaCompleted(getMediaType());
            }
            if (videoView != null) {
                // The view is moved to FINISHED directly, then given its end-of-media layout.
                videoView.updatePlayerState(PlayerState.FINISHED);
                videoView.updateVideoViewOnMediaCompleted();
            }

        }

        @Override
        public void onMediaStopped() {
            if (avPlayerStateHandler != null) {
                avPlayerStateHandler.onMediaStopped(getMediaType());
            }
        }

        @Override
        public void onBufferingStarted() {
            if (videoView != null) {
                // Buffering display only applies to video; audio ignores it.
                videoView.setBuffering(true);
            }
        }

        @Override
        public void onBufferingEnded() {
            if (videoView != null) {
                videoView.setBuffering(false);
            }
        }

        @Override
        public void onMetaDataAvailable(HashMap<String, Object> data) {
            // Listeners get "metadata" first, then a METADATA readyState event through this same
            // callback object.
            eventCallback.onEvent("metadata", data);
            serviceCallback.onReadyStateChanged(ReadyState.METADATA);
        }

    }

}
