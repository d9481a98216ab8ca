/*
 * Builds and drives an on-screen video player: a black frame holding a TextureView whose Surface
 * is passed to the owner through VideoViewCallbacks, with overlay controls for play/pause, close,
 * expand, provider icon and text, progress, time and buffering. The owner must call
 * setVideoControlPanel, setListener and setMediaPlayer before initiate, because initiate builds
 * the children and at once reads the panel flags, and later calls dereference the callbacks and
 * the player without null checks. After that the owner pushes playback events in (play, pause,
 * stop, onServicePrepared, onProgressChanged, setBuffering, updatePlayerState), and the view
 * reports taps and surface life-cycle back out. Controls slide away after a delay and return on a
 * tap, coordinated through the controllersHidden, animatingControls, isBuffering and
 * controlsVisible flags. Size changes fit the video inside whatever frame the container gets while
 * keeping its aspect ratio.
 */
package com.bellemex.internal.views.avrpc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellemex.internal.animation.AdAnimationController;
import com.bellemex.internal.util.ImageUtils;

import java.util.HashMap;
import java.util.Map;

public class WsVideoView extends FrameLayout {
    /**
     * Package-private and only filled in by initiate; manageControlsContainerVisibility
     * dereferences it.
     */
    RelativeLayout topControlBar;
    private Context context;
    private VideoTouchListener touchListener;
    private TextView progressText;

    private ImageView playButton;
    private ImageView closeButton;
    private TextureView textureView;
    private Surface surface;
    private RelativeLayout bottomBar;
    private CustomProgressBar customProgressBar;
    private ImageView expandButton, providerIcon;
    private boolean animatingControls;
    private TextView providerText;
    private String providerTextString;
    private TextView closableTextView;
    /**
     * Seconds of playback that must pass before the close button may appear; 0 makes it available
     * from the first progress update.
     */
    private int closeDelay = 0;
    /**
     * Snapshot taken by setContainerFullscreen and restored by setContainerStandardSize; a stored
     * width and height of 0 means no snapshot has been taken.
     */
    private ViewGroup.LayoutParams storedLayoutParams;
    private int storedHeight;
    private int storedWidth;
    private LinearLayout bottomBarMaster;

    /**
     * Master switch set by toggleControlsVisiblity; both animations do nothing while it is false.
     */
    private boolean controlsVisible = true;
    private String providerIconString;
    private AvMediaPlayer media;
    private VideoViewCallbacks videoViewCallbacks;

    /**
     * Used both as the delay after play() before hiding controls and as the idle window, in
     * milliseconds of playback, that onProgressChanged measures from the last tap.
     */
    private static final long HIDE_CONTROLLERS_MILLISEC = 3000;
    private AdAnimationController adAnimationController;
    /**
     * True once a hide animation has started; animatingControls separately blocks a new show or
     * hide until the running slide finishes.
     */
    private boolean controllersHidden = false;
    private ProgressBar spinner;
    /**
     * Starts true, so the spinner rules apply and the play button stays hidden until the owner
     * calls setBuffering(false).
     */
    private boolean isBuffering = true;
    private VideoControlPanel videoControlPanel;

    /**
     * Translations saved with the fullscreen snapshot and put back when leaving fullscreen.
     */
    private float storedTranslationX;
    private float storedTranslationY;
    /**
     * Frame size and offset as fractions of the web view size; updateFrameSize multiplies them by
     * webViewWidth and webViewheight.
     */
    private double resizedWidth;
    private double resizedHeight;
    private double videoY;
    private double videoX;
    /**
     * Playback position in milliseconds at the last tap on the frame or play button, compared
     * against the position in seconds times 1000.
     */
    private int userLastInteractionTime = 0;
    private CloseDialogListener dialogCloseListener;
    private int webViewheight;
    private int webViewWidth;
    private double videoHeight;
    private double videoWidth;
    /**
     * Set by play() and cleared by animateHideControlls, so a delayed hide scheduled by play() is
     * skipped if the controls were already hidden in the meantime.
     */
    private boolean shouldAnimateAfterPlay = true;
    private PlayerState playerState;
    /**
     * Given to this frame itself so ButtonHandler can tell a tap on the video area from taps on
     * the buttons.
     */
    private static final int VIDEO_VIEW_ID = 234523;

    /**
     * The web view height and width are the pixel scale for the fractional frame values; no
     * children are built here, so initiate must be called before the view is used.
     */
    public WsVideoView(Context context, int webviewheight, int webviewwidth) {
        super(context);
        this.context = context;
        this.webViewheight = webviewheight;
        this.webViewWidth = webviewwidth;
        touchListener = new VideoTouchListener();

    }

    public void setListener(VideoViewCallbacks callbacks) {
        this.videoViewCallbacks = callbacks;
    }

    public void updatePlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    public void setMediaPlayer(AvMediaPlayer player) {
        this.media = player;
    }

    public void setDialogCloseListener(CloseDialogListener closeDialogListener) {
        this.dialogCloseListener = closeDialogListener;
    }

    public void setVideoControlPanel(VideoControlPanel videoControlPanel) {
        this.videoControlPanel = videoControlPanel;

    }



    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();
    }

    /**
     * Can be called again: removeAllViews drops the old children, and the new TextureView produces
     * a new Surface and a fresh surfaceCreated callback.
     */
    public void initiate() {

        removeAllViews();

        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setClickable(true);
        setId(VIDEO_VIEW_ID);

        // Starts full width and centred; updateVideoSize later replaces width and height with the
        // fitted video size.
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        videoLayoutParams.gravity = Gravity.CENTER;

        adAnimationController = new AdAnimationController();

        if(textureView != null) {
            textureView.destroyDrawingCache();
        }

        textureView = new TextureView(context);
        textureView.setLayoutParams(videoLayoutParams);
        textureView.setSurfaceTextureListener(new TextureListener());
        textureView.setOnTouchListener(touchListener);
        // The texture is added first so the header, footer, play button and spinner added next
        // draw above the video.
        addView(textureView);

        VideoLayoutCreator videoLayoutCreator = new VideoLayoutCreator();
        addView(videoLayoutCreator.createHeaderLayout(context));
        addView(videoLayoutCreator.createFooterLayout(context));
        addView(videoLayoutCreator.createPlayButton(context));
        addView(videoLayoutCreator.createBufferLoading(context));

        // findViewById returns null when no descendant has the id, so every lookup below relies on
        // the layouts just added carrying these ids.
        progressText = findViewById(2344653);
        playButton = findViewById(2344651);
        // Kept hidden until respectAllControlsVisibility applies the panel rules at the end.
        playButton.setVisibility(GONE);

        // One handler serves the frame and every button, switching on the clicked view's id.
        ButtonHandler buttonHandler = new ButtonHandler();
        setOnClickListener(buttonHandler);
        playButton.setOnClickListener(buttonHandler);

        customProgressBar = findViewById(2344657);
        bottomBar = findViewById(2344656);
        closableTextView = findViewById(24344652);
        bottomBarMaster = findViewById(2344659);

        providerIcon = findViewById(234465347);
        providerIcon.setOnClickListener(buttonHandler);

        providerText = findViewById(234465348);
        providerText.setOnClickListener(buttonHandler);
        // providerTextString may still be null if setTitle has not been called yet.
        providerText.setText(providerTextString);

        spinner = findViewById(234465349);

        if (providerTextString != null) {
            providerText.setText(providerTextString);
        }

        progressText.setOnClickListener(buttonHandler);


        closeButton = findViewById(2344652);
        closeButton.setOnClickListener(buttonHandler);

        expandButton = findViewById(2344655);
        expandButton.setOnClickListener(buttonHandler);


        bringToFront();

        // Applies an icon given through setProvicerIcon before initiate, when there was no view to
        // set it on.
        if (providerIconString != null && !providerIconString.equalsIgnoreCase("")) {
         ProviderImageGetter.fetchAndSetImage(providerIcon, providerIconString);
        }

        // Must be looked up before respectAllControlsVisibility, which shows or hides it through
        // manageControlsContainerVisibility.
        topControlBar = findViewById(2344658);

        respectAllControlsVisibility();

    }

    /**
     * manageControlsContainerVisibility re-runs the play/pause, buffering and progress checks, and
     * every step applies the same rules, so the outcome does not depend on this order.
     */
    private void respectAllControlsVisibility() {
        manageBufferingIndicatorVisibility();
        manageCloseButtonVisibiliy();
        manageControlsContainerVisibility();
        manageFullscreenButtonVisibility();
        managePlayPauseButtonVisibility();
        manageProgressBarVisibility();
        manageVideoTimeLabelVisibility();

    }

    /**
     * With a fullscreen snapshot and match false the stored size comes back; otherwise this frame,
     * which findViewById returns when its own id matches, fills its parent, with the height capped
     * to setVideoHeight's value when one was given.
     */
    public void setVideoHeightMatchParent(boolean match) {
        if ((storedWidth != 0 || storedHeight != 0) && !match) {
            setContainerStandardSize();
        } else {
            FrameLayout videoView = findViewById(VIDEO_VIEW_ID);
            RelativeLayout.LayoutParams videoViewParamsFullscreen = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (videoHeight != 0) {
                videoViewParamsFullscreen.height = (int) videoHeight;
            }
            videoView.setLayoutParams(videoViewParamsFullscreen);

        }
    }

    /**
     * Runs only when controls are shown, enabled, not mid-animation and not buffering; the flags
     * are set before animating so repeated taps cannot start a second hide.
     */
    public void animateHideControlls() {
        if (!controllersHidden && controlsVisible && !animatingControls && !isBuffering) {
            animatingControls = true;
            controllersHidden = true;
            shouldAnimateAfterPlay = false;
            Map animationAttributes = new HashMap<String, String>();
            animationAttributes.put("fromYDelta", String.valueOf(0));
            // Slides the bottom bar container down by the bottom bar's measured height, e.g. from
            // 0 to 120 pixels for a 120-pixel bar.
            animationAttributes.put("toYDelta", String.valueOf(bottomBar.getHeight()));
            Animation bottombarAnimation = adAnimationController.getAnimation("verticalSlide", animationAttributes);
            Animation playbuttonAnimation = adAnimationController
                    .getAnimation("fadeOut", null);

            // After this fixed delay the play button is set GONE, and again when the slide ends,
            // each only if no show has started in between.
            int playbuttonAniDuration = 300;
            bottomBarMaster.startAnimation(bottombarAnimation);
            // hide play button
            if (canShowPlayPauseButton()) {
                playButton.startAnimation(playbuttonAnimation);
            }

            // A Handler built without a Looper binds to the calling thread's looper, so this must
            // run on a looper thread such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (controllersHidden) {
                        playButton.setVisibility(GONE);
                    }

                }
            }, playbuttonAniDuration);

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Clearing this after the slide duration is what lets the next show or hide
                    // run.
                    animatingControls = false;
                    if (controllersHidden) {
                        playButton.setVisibility(GONE);
                    }

                }
            }, bottombarAnimation.getDuration());

        }

    }

    /**
     * Unlike hiding, showing is allowed while buffering, but the play button only returns when
     * canShowPlayPauseButton allows it.
     */
    public void animateShowControlls() {
        if (controllersHidden && controlsVisible && !animatingControls) {

            controllersHidden = false;
            animatingControls = true;
            Map animationAttributes = new HashMap<String, String>();
            animationAttributes.put("fromYDelta", String.valueOf(bottomBar.getHeight()));
            animationAttributes.put("toYDelta", String.valueOf(0));
            Animation bottombarAnimation = adAnimationController.getAnimation("verticalSlide", animationAttributes);
            Animation playbuttonAnimation = adAnimationController.getAnimation("fadeIn", null);

            bottomBarMaster.startAnimation(bottombarAnimation);

            if(canShowPlayPauseButton()) {
                playButton.startAnimation(playbuttonAnimation);
                playButton.setVisibility(VISIBLE);
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    animatingControls = false;

                }
            }, bottombarAnimation.getDuration());

        }
    }

    /**
     * Reports the touch as fractions of the texture size, e.g. x 540 on a 1080-pixel-wide view
     * gives 0.5, and returns false so the event is not consumed and the tap can still reach the
     * frame's click handling.
     */
    private class VideoTouchListener implements OnTouchListener {


        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            videoViewCallbacks.videoTouched(x / v.getWidth(), y / v.getHeight());
            return false;
        }

    }

    /**
     * Wraps the ready SurfaceTexture in a Surface, keeps it and hands it to the owner, then tells
     * the optional dialog listener the texture exists.
     */
    @SuppressLint("NewApi")
    private class TextureListener implements TextureView.SurfaceTextureListener {

        @SuppressLint("NewApi")
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Surface openGlSurface = new Surface(surface);
            WsVideoView.this.surface = openGlSurface;
            videoViewCallbacks.surfaceCreated(openGlSurface);

            if(dialogCloseListener != null) {
                dialogCloseListener.onTextureCreated();
            }


        }

        /**
         * Returning false tells TextureView not to release the SurfaceTexture itself, leaving that
         * to whoever handles surfaceDestroyed.
         */
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            videoViewCallbacks.surfaceDestroyed(surface);
            return false;
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * Only swaps the icon; the owner controls actual playback.
     */
    public void pause() {
        playButton.setImageBitmap(ImageUtils.getImageBitMapData("newplayicon"));
    }

    /**
     * Swaps to the pause icon and, 3000 ms later, hides the controls unless a hide already
     * happened in that time.
     */
    public void play() {
        Handler handler = new Handler();
        playButton.setImageBitmap(ImageUtils.getImageBitMapData("newpauseicon"));
        shouldAnimateAfterPlay = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               if(shouldAnimateAfterPlay) {
                   animateHideControlls();
               }
            }
        }, HIDE_CONTROLLERS_MILLISEC);
    }

    public void userInitiatedPlay() {
        playButton.setImageBitmap(ImageUtils.getImageBitMapData("newpauseicon"));
    }

    /**
     * Brings the controls back and shows the play icon so the user can restart.
     */
    public void stop() {
        animateShowControlls();
        playButton.setImageBitmap(ImageUtils.getImageBitMapData("newplayicon"));
        invalidate();
    }

    /**
     * Needs a prior setContainerFullscreen to fill storedLayoutParams; it copies the saved size
     * into the current params, restores the offsets, and refits the video to the saved pixel size.
     */
    public void setContainerStandardSize() {
        ViewGroup.LayoutParams containerSizeAndPosition = getLayoutParams();
        containerSizeAndPosition.height = storedLayoutParams.height;
        containerSizeAndPosition.width = storedLayoutParams.width;
        setLayoutParams(containerSizeAndPosition);
        setTranslationY(storedTranslationY);
        setTranslationX(storedTranslationX);
        updateVideoSize(storedWidth, storedHeight);
    }

    /**
     * A fresh params object is set so the saved one keeps its old width and height.
     */
    public void setContainerFullscreen() { // function used to maximise the
        // video size when fullscreen is pressed
        storedLayoutParams = getLayoutParams();
        storedHeight = getHeight();
        storedWidth = getWidth();
        storedTranslationX = getTranslationX();
        storedTranslationY = getTranslationY();

        ViewGroup.LayoutParams containerSizeAndPosition = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(containerSizeAndPosition);
        setTranslationX(0);
        setTranslationY(0);
    }

    /**
     * Fits the video inside width by height keeping its aspect ratio, e.g. a 1920x1080 video in a
     * 1000x1000 frame: 1.78 > 1 so it fits to width with coefficient 0.52, giving 1000x562.
     * Nothing changes while the player has no MediaPlayer yet.
     */
    public void updateVideoSize(int width, int height) {

        MediaPlayer mediaPlayer = media.getMediaPlayer();

        if(mediaPlayer != null) {
            float movieWidth = mediaPlayer.getVideoWidth();
            float movieHeight = mediaPlayer.getVideoHeight();
            float frameWidth = width;
            float frameHeight = height;

            ViewGroup.LayoutParams videoLayoutParams = textureView.getLayoutParams();
            int newWidth;
            int newHeight;
            if (movieWidth / movieHeight > frameWidth / frameHeight) {//fit to width
                float coefficient = frameWidth / movieWidth;
                newWidth = (int) (coefficient * movieWidth);
                newHeight = (int) (coefficient * movieHeight);

            } else { //fit to height

                float coefficient = frameHeight / movieHeight;
                newWidth = (int) (coefficient * movieWidth);
                newHeight = (int) (coefficient * movieHeight);
            }
            videoLayoutParams.height = newHeight;
            videoLayoutParams.width = newWidth;
            textureView.setLayoutParams(videoLayoutParams);
        }
    }

    /**
     * Expects width, height, x and y keys as fractions of the web view; in fullscreen the values
     * are only stored and applied by a later updateFrameSize().
     */
    public void updateFrameSize(Map<String, Number> map, boolean inFullscreen) {

        resizedWidth = map.get("width").doubleValue();
        resizedHeight = map.get("height").doubleValue();
        videoX = map.get("x").doubleValue();
        videoY = map.get("y").doubleValue();

        if(!inFullscreen) updateFrameSize();

    }

    /**
     * The cast requires a RelativeLayout parent; e.g. width 0.5 of a 1080-pixel web view gives 540
     * pixels, and x 0.25 gives a translation of 270.
     */
    public void updateFrameSize() {
        RelativeLayout.LayoutParams frameSizeAndPosition = (RelativeLayout.LayoutParams) getLayoutParams();
        int height = (int) (resizedHeight * webViewheight);
        int width = (int) (resizedWidth * webViewWidth);
        frameSizeAndPosition.height = height;
        frameSizeAndPosition.width = width;
        setLayoutParams(frameSizeAndPosition);
        setTranslationY((int) (videoY * webViewheight));
        setTranslationX((int) (videoX * webViewWidth));
        updateVideoSize(width, height);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * The video's own dimensions are known once prepared, so the texture is refitted here; the
     * duration comes from MediaPlayer in milliseconds.
     */
    public void onServicePrepared(MediaPlayer mp) {
        updateVideoSize(getWidth(), getHeight());
        customProgressBar.setDuration(mp.getDuration());
        if (playerState == PlayerState.PLAYING) {
            playButton.setImageBitmap(ImageUtils.getImageBitMapData("newpauseicon"));
        }
    }
    
    public void onServiceInitiated(MediaPlayer mp) {
       
    }

    /**
     * While closeDelay exceeds the position the close button is replaced by a countdown, e.g.
     * delay 5 at 2.3 s shows "Closable in: 2".
     */
    public void onProgressChanged(double seconds) {

        if((closeDelay - seconds) > 0) {
            if(closableTextView.getVisibility() != VISIBLE) {
                closableTextView.setVisibility(VISIBLE);
            }
            if(closeButton.getVisibility() == VISIBLE) {
                closeButton.setVisibility(GONE);
            }
            closableTextView.setText("Closable in: " + (int)(closeDelay - seconds));
        } else {
            if(closableTextView.getVisibility() == VISIBLE) {
                closableTextView.setVisibility(GONE);
            }
            if(closeButton.getVisibility() != VISIBLE && controlsVisible && videoControlPanel.showCloseButton) {
                closeButton.setVisibility(VISIBLE);
            }
        }

        // Hides controls after 3 s of playback without a tap, e.g. last tap at 4000 ms hides once
        // seconds reaches 7.0.
        if((seconds * 1000) >= (userLastInteractionTime + HIDE_CONTROLLERS_MILLISEC)) {
            animateHideControlls();
        }



        customProgressBar.setProgress(seconds);
        int progress = (int) seconds;
        // Hours are dropped: 3725 s gives mins 2 and secs 5, shown as " 2:05" since %2d pads the
        // minutes with a space.
        int mins = (progress % 3600) / 60;
        int secs = progress % 60;
        progressText.setText(String.format("%2d:%02d", mins, secs));

    }

    /**
     * Showing makes the bars and buttons visible regardless of the panel flags, then setBuffering
     * re-applies the spinner and play button rules.
     */
    public void toggleControlsVisiblity(boolean showControls) {
        controlsVisible = showControls;
        if (showControls) {
            bottomBarMaster.setVisibility(VISIBLE);
            playButton.setVisibility(VISIBLE);
            closableTextView.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            setBuffering(isBuffering);

        } else {
            bottomBarMaster.setVisibility(View.GONE);
            closeButton.setVisibility(GONE);
            closableTextView.setVisibility(GONE);
            playButton.setVisibility(GONE);
        }
    }

    public void manageCloseButtonVisibiliy() {
        // Reads the panel flags directly, so videoControlPanel must be set before any of these
        // manage methods run.
        if (videoControlPanel.showCloseButton) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }
    }

    public void managePlayPauseButtonVisibility() {
        if(canShowPlayPauseButton()) {
            playButton.setVisibility(VISIBLE);
        } else {
            playButton.setVisibility(GONE);
        }
    }

    public void manageVideoTimeLabelVisibility() {
        if (videoControlPanel.showVideoTimeLabel) {
            progressText.setVisibility(VISIBLE);
        } else {
            progressText.setVisibility(GONE);
        }
    }

    public void manageBufferingIndicatorVisibility() {
        if (canShowBufferIndicator()) {
            spinner.setVisibility(VISIBLE);
        } else {
            spinner.setVisibility(GONE);
        }
    }

    public void manageProgressBarVisibility() {
        if (canShowProgressBar()) {
            customProgressBar.setVisibility(VISIBLE);
        } else {
            customProgressBar.setVisibility(GONE);
        }
    }

    public void showProviderIcon(boolean show) {
        if (show) {
            providerIcon.setVisibility(VISIBLE);
        } else {
            providerIcon.setVisibility(GONE);
        }
    }

    public void showProviderText(boolean show) {
        if (show) {
            providerText.setVisibility(VISIBLE);
        } else {
            providerText.setVisibility(GONE);
        }
    }

    /**
     * When the container is shown, child visibilities are re-derived from their own rules instead
     * of all forced visible.
     */
    public void manageControlsContainerVisibility() {
        if (videoControlPanel.showControlsContainer) {
            topControlBar.setVisibility(VISIBLE);
            bottomBarMaster.setVisibility(VISIBLE);
            bottomBar.setVisibility(VISIBLE);
            managePlayPauseButtonVisibility();
            manageBufferingIndicatorVisibility();
            manageProgressBarVisibility();
        } else {
            topControlBar.setVisibility(GONE);
            bottomBarMaster.setVisibility(GONE);
            bottomBar.setVisibility(GONE);
            playButton.setVisibility(GONE);
            spinner.setVisibility(GONE);
            customProgressBar.setVisibility(GONE);
        }
    }

    public void setFullscreenStatus(boolean isFullScreen) {
        if (isFullScreen) {
          expandButton.setImageBitmap(ImageUtils.getImageBitMapData("newminimizeicon"));
        } else {
            expandButton.setImageBitmap(ImageUtils.getImageBitMapData("newexpandicon"));

        }
    }

    public void manageFullscreenButtonVisibility() {
        if (videoControlPanel.showFullscreenButton) {
            expandButton.setVisibility(VISIBLE);
        } else {
            expandButton.setVisibility(GONE);
        }
    }

    /**
     * Before initiate the icon view is null, so the string is only stored and applied there.
     */
    public void setProvicerIcon(String providerIcon) {
        this.providerIconString = providerIcon;
        if (this.providerIcon != null && providerIconString != null && !providerIconString.equalsIgnoreCase("")) {
           ProviderImageGetter.fetchAndSetImage(this.providerIcon, providerIconString);
        }
    }

    /**
     * In seconds, compared with playback position in onProgressChanged.
     */
    public void setClosableDelay(int delay) {
        this.closeDelay = delay;
    }

    /**
     * Stored as well so initiate can apply it to a view built later.
     */
    public void setTitle(String title) {
        this.providerTextString = title;
        if (providerText != null) {
            providerText.setText(title);
        }
    }

    /**
     * Only read by setVideoHeightMatchParent, where 0 means fill the parent's height.
     */
    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * While buffering the play button is always hidden; afterwards it returns only if controls are
     * enabled and not slid away.
     */
    public void setBuffering(boolean buffering) {
        isBuffering = buffering;
        if (isBuffering) {
            manageBufferingIndicatorVisibility();
            playButton.setVisibility(GONE);
        } else {
            spinner.setVisibility(GONE);
            if(controlsVisible && !controllersHidden) {
                managePlayPauseButtonVisibility();
            }
        }
    }

    /**
     * Without a player the previous time is kept, so the idle window in onProgressChanged is
     * measured from the older tap.
     */
    private void updateUserInteractionTime() {
        if(media != null && media.getMediaPlayer() != null) {
            userLastInteractionTime = media.getMediaPlayer().getCurrentPosition();
        }
    }

    /**
     * Taps on the frame toggle the controls; the play/pause tap first reveals hidden controls,
     * hides them when starting playback, then asks the owner to pause or play by player state, and
     * any other state sends nothing.
     */
    private class ButtonHandler implements View.OnClickListener {
        public void onClick(View v) {
            int buttonId = v.getId();

            switch (buttonId) {
                case VIDEO_VIEW_ID:
                    updateUserInteractionTime();
                    if (controllersHidden) {
                        animateShowControlls();
                    } else {
                        animateHideControlls();
                    }
                    break;
                case 2344651: // play/pause
                    updateUserInteractionTime();

                    if (controllersHidden) {
                        animateShowControlls();
                    } else if(playerState != PlayerState.PLAYING) {
                        animateHideControlls();
                    }


                    if (playerState == PlayerState.PLAYING) {
                            videoViewCallbacks.pauseClicked();
                    } else if(playerState == PlayerState.PAUSED || playerState == PlayerState.STOPPED || playerState == PlayerState.PREPARED || playerState == PlayerState.FINISHED) {
                        videoViewCallbacks.playClicked();
                    }
                    break;
                // Besides notifying the owner, resets the icon to play and the time label to "
                // 0:00".
                case 2344652: // close
                    videoViewCallbacks.closeClicked();
                    playButton.setImageBitmap(ImageUtils.getImageBitMapData("newplayicon"));
                    progressText.setText(String.format("%2d:%02d", 0, 0));
                    break;
                case 2344655: // expand
                    videoViewCallbacks.expandButtonClicked();
                    break;
                case 234465347: // provider icon clicked
                    videoViewCallbacks.providerIconClicked();
                    break;
                // Routed to the same callback as the provider icon.
                case 234465348: // provider text clicked
                    Log.e("TAG", "Provider text clicked");
                    videoViewCallbacks.providerIconClicked();
                    break;

            }

        }
    }

    /**
     * Every check requires the controls container flag, so hiding the container also hides these
     * elements.
     */
    private boolean canShowBufferIndicator() {
        return  videoControlPanel.showBufferingIndicator && videoControlPanel.showControlsContainer && isBuffering;
    }

    private boolean canShowPlayPauseButton() {
        return videoControlPanel.showPlayPauseButton && videoControlPanel.showControlsContainer && !isBuffering;
    }

    private boolean canShowProgressBar() {
        return  videoControlPanel.showProgressBar && videoControlPanel.showControlsContainer;
    }

    /**
     * Only resets the icon; controls stay as they are.
     */
    public void updateVideoViewOnMediaCompleted() {
        playButton.setImageBitmap(ImageUtils.getImageBitMapData("newplayicon"));
    }


    /**
     * Implemented by the owner; input events and the surface life-cycle leave the view only
     * through these.
     */
    public interface VideoViewCallbacks {
        void playClicked();
        void pauseClicked();
        void closeClicked();
        void expandButtonClicked();
        void providerIconClicked();
        void videoTouched(float x, float y);
        void surfaceCreated(Surface surface);
        void surfaceDestroyed(SurfaceTexture surface);
    }

    /**
     * onTextureCreated fires right after the new Surface has been handed to surfaceCreated.
     */
    public interface CloseDialogListener {
        void onDialogClosed();
        void onTextureCreated();
    }

}
