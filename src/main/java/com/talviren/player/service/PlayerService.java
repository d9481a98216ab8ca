/*
 * Runs a background audio service that plays one Playable through ExoMp3Player and keeps a
 * foreground media notification, lock-screen controls and a widget broadcast in step with
 * playback. Commands arrive as start intents (a PARAM_MODE extra and/or an ACTION_* action), as
 * ACTION_* broadcasts from the notification buttons to the receiver registered in onCreate, or as
 * direct calls through the local binder. playSound, pauseSound, resumeSound and stopSound drive
 * the player and audio focus, while a handler runnable posts MODE_PROGRESS messages on the Otto
 * bus once per second. onBusPlayerMessageEvent listens on that same bus, copies each message's
 * mode into the static playerMode, and refreshes notification, lock screen and widget for every
 * mode except loading and progress. The static playable and playerMode are readable by other
 * classes through the static getters.
 */
package com.talviren.player.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.app.NotificationCompat;
import android.util.AudioManagerProxy;
import android.util.Log;

import com.talviren.player.asynctask.BitmapTask;
import com.talviren.player.bus.BusPlayerMessage;
import com.talviren.player.bus.BusProvider;
import com.talviren.player.mediacontrol.MediaButtonHelper;
import com.talviren.player.mediacontrol.RemoteControlClientCompat;
import com.talviren.player.mediacontrol.RemoteControlHelper;
import com.talviren.player.mediaplayer.ExoMp3Player;
import com.talviren.player.mediaplayer.Playable;
import com.talviren.player.receiver.LockMediaControlReceiver;
import com.squareup.otto.Subscribe;

import fr.talviren.androidtoolbox.stringutils.StringTools;
import fr.talviren.player.R;

public class PlayerService extends Service {
    /**
     * Tag for Log.d calls, built from the fully qualified class name.
     */
    public static String TAG = PlayerService.class.getName();
    /*--- Mode Action ---*/
    public static String PARAM_MODE = "player_service_mode";
    /**
     * Key of the Parcelable Playable extra; any start intent that carries it replaces the static
     * playable before its command runs.
     */
    public static String PARAM_PLAYABLE = "player_service_playable";
    /**
     * Key of the long seek position for MODE_SEEK_TO; when absent it defaults to -1, which seekTo
     * ignores.
     */
    public static String PARAM_TIME = "player_service_time";
    /**
     * Action of the broadcast sent by updateWidgets, carrying the current mode and playable.
     */
    public static String WIDGET_ACTION = "com.talviren.action.APPWIDGET_UPDATE";
    /**
     * Extra put on the app's launch intent by ACTION_SHOW so the opened screen gets the current
     * media URL.
     */
    public static String EXTRA_PLAYABLE_MEDIA_URL = "extra_media_url";

    /**
     * Mode
     */
    public static final String MODE_PLAY = "mode_play";
    /**
     * Values of the PARAM_MODE extra matched in onStartCommand; several of them are also stored in
     * playerMode.
     */
    public static final String MODE_PAUSE = "mode_pause";
    public static final String MODE_STOP = "mode_stop";
    public static final String MODE_CLOSE = "mode_close";
    public static final String MODE_SEEK_TO = "mode_seek_to";

    /**
     * Internal Mode
     */
    public static final String MODE_RESUME = "mode_resume";
    /**
     * MODE_FOCUS_PAUSE sets standbyFocus, so only a later MODE_FOCUS_RESUME restarts playback it
     * paused; a manual pause does not set it.
     */
    public static final String MODE_FOCUS_PAUSE = "mode_focus_pause";
    public static final String MODE_FOCUS_RESUME = "mode_focus_resume";

    /**
     * Modes carried by BusPlayerMessage; MODE_LOADING and MODE_PROGRESS do not trigger a
     * notification refresh in onBusPlayerMessageEvent.
     */
    public static final String MODE_PROGRESS = "mode_progress";
    public static final String MODE_LOADING = "mode_loading";
    public static final String MODE_ERROR = "mode_error";
    public static final String MODE_REFRESH_LIVE = "mode_refresh_live";
    public static final String MODE_TOGGLE = "mode_toggle";

    /**
     * Intent actions sent as broadcasts by the notification buttons and also accepted as
     * start-intent actions in onStartCommand.
     */
    public static final String ACTION_PLAY = "com.talviren.player.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.talviren.player.ACTION_PAUSE";
    public static final String ACTION_RESUME = "com.talviren.player.ACTION_RESUME";
    public static final String ACTION_CLOSE = "com.talviren.player.ACTION_CLOSE";
    public static final String ACTION_STOP = "com.talviren.player.ACTION_STOP";
    public static final String ACTION_SHOW = "com.talviren.player.ACTION_SHOW";

    /**
     * Notification Manager
     */
    private final static String NOTIFICATION_CHANNEL_ID = "rfpodcast_player_notification_channel";
    private NotificationManager notificationManager;
    /**
     * The same id is used by startForeground and later notify calls, so each update replaces the
     * foreground notification instead of adding one.
     */
    private final static int NOTIFICATION_ID = 987340837;
    /**
     * Cover downloaded by BitmapTask and set in onBitmapMessage; used as the notification large
     * icon and lock-screen artwork, recycled in onDestroy.
     */
    Bitmap coverBmp;

    /**
     * Icon URL of the current coverBmp; updateNotification starts a new download only when the
     * playable's icon URL differs from it.
     */
    String coverUrl;
    /**
     * Set true only by setStarted or by a bind whose intent action is "test".
     */
    boolean started;
    /**
     * Static so other classes can read it through getPlayable; replaced by any intent carrying
     * PARAM_PLAYABLE and set to null in onDestroy.
     */
    public static Playable playable;
    /**
     * Player
     */
    private ExoMp3Player exoMp3Player;
    /**
     * Static current mode, written by onStartCommand (MODE_LOADING), pauseSound, playSound on
     * focus denial, every bus message and onDestroy.
     */
    public static String playerMode = MODE_STOP;
    /**
     * user has paused music manually
     */
    private boolean paused = false;
    /**
     * audio focus has paused music
     */
    private boolean standbyFocus = false;

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public ExoMp3Player getExoMp3Player() {
        return exoMp3Player;
    }

    public void setExoMp3Player(ExoMp3Player exoMp3Player) {
        this.exoMp3Player = exoMp3Player;
    }

    /**
     * Handler play progress
     */
    private Handler handler = new Handler();
    /**
     * Last position read by the progress runnable; sent with every bus message this service posts.
     */
    private long currentPosition = 0L;

    /**
     * The single binder returned for every bind.
     */
    private final IBinder mIBinder = new LocalBinder();

    /**
     * Audio Manager
     */
    private AudioManagerProxy audioManagerProxy;

    /**
     * Binder to play sound
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the outer instance, so clients bound in the same process call its public methods
         * directly.
         */
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A bind whose action is "test" marks the service as started; any other bind leaves the
        // flag unchanged.
        if ("test".equals(intent.getAction())) {
            started = true;
        }

        return mIBinder;
    }

    /**
     * Broadcast Receiver : Receive notification's action
     */
    public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

        /**
         * Handles the notification button broadcasts; each case does the same work as the matching
         * action case in onStartCommand.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case ACTION_PLAY:
                    playSound();
                    break;

                case ACTION_PAUSE:
                    pauseSound();
                    // A user pause gives up audio focus, unlike MODE_FOCUS_PAUSE, which keeps the
                    // focus state so a focus resume can follow.
                    audioManagerProxy.releaseAudioFocus();
                    break;

                case ACTION_RESUME:
                    // Resumes only after a pause recorded by pauseSound; otherwise the broadcast
                    // is ignored.
                    if (paused)
                        resumeSound();
                    break;

                case ACTION_CLOSE:
                    // Stopping the service leads to onDestroy, which stops the player, unregisters
                    // everything and removes the foreground notification.
                    stopSelf();
                    break;

                case ACTION_STOP:
                    stopSound();
                    break;

                case ACTION_SHOW:
                    // Opens the app's launch activity; when nothing is playing the URL extra is
                    // simply left off.
                    Intent contentIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (contentIntent != null) {
                        if (playable != null) {
                            contentIntent.putExtra(EXTRA_PLAYABLE_MEDIA_URL, playable.getUrl());
                        }
                        startActivity(contentIntent);
                    }
                    break;

            }
        }
    }

    /**
     * Kept so onDestroy can unregister the same instance registered in onCreate.
     */
    private AudioPlayerBroadcastReceiver audioPlayerReceiver;


    /**
     * can be interrupted
     */
    private static boolean interrupted;

    /**
     * Handler & runnable to get play progress
     */
    private Runnable runnable = new Runnable() {
        // Reads the player position and posts it as MODE_PROGRESS, then reschedules itself; when
        // the playable's duration is DURATION_NOT_AVAILABLE nothing is posted and the chain ends.
        @Override
        public void run() {
            if (playable.getDuration() != Playable.DURATION_NOT_AVAILABLE) {
                if (exoMp3Player != null) {
                    currentPosition = exoMp3Player.getCurrentPosition();
                    /* send broadcast event*/
                    BusProvider.getInstance().post(new BusPlayerMessage(MODE_PROGRESS, playable, currentPosition));
                }
                // Reschedules after 1000 ms; playSound removes pending callbacks before calling
                // run so two chains do not tick at once.
                handler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public void onCreate() {
        // Registers on the Otto bus so both @Subscribe methods receive messages, including the
        // ones this service posts itself.
        super.onCreate();
        // enabled otto event bus
        BusProvider.getInstance().register(this);

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later require a channel before notifying; IMPORTANCE_LOW keeps the media
        // notification silent, and lights, vibration and badge are turned off.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.rfpodcast_player_notif_label_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }

        audioManagerProxy = new AudioManagerProxy(getApplicationContext());
        // The player is still null on first creation; playSound passes the real player to the
        // proxy once it exists.
        audioManagerProxy.setExoMp3Player(exoMp3Player);

        // Register our broadcast receiver
        IntentFilter filter = new IntentFilter();
        // Only these six actions reach the receiver, matching the PendingIntents built by
        // getNotification and generateAction.
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_RESUME);
        filter.addAction(ACTION_CLOSE);
        filter.addAction(ACTION_STOP);
        filter.addAction(ACTION_SHOW);

        audioPlayerReceiver = new AudioPlayerBroadcastReceiver();
        // After registration initNotification puts the service in the foreground at once with a
        // notification for the current mode.
        registerReceiver(audioPlayerReceiver, filter);

        // init notification
        initNotification();

    }

    public static boolean isInterrupted() {
        return interrupted;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Mode commands run only when the intent carries PARAM_MODE; the action branch below is
        // checked independently, so an intent with both runs both.
        if ((intent != null) && (intent.hasExtra(PARAM_MODE))) {
            String cmd = intent.getStringExtra(PARAM_MODE);
            Log.d(TAG, "onStartCommand " + cmd);

            if (intent.hasExtra(PARAM_PLAYABLE)) {
                // The new playable replaces the old one before the command, so for example
                // MODE_PLAY with a new playable plays the new media.
                playable = intent.getParcelableExtra(PARAM_PLAYABLE);
                // init Lock Media Control management only if playable exists & lockscreen is allowed
                if (playable != null && playable.showCoverLockScreen()) {
                    // Lock-screen controls are set up only for playables that allow a cover on the
                    // lock screen.
                    initLockScreenControls();
                }
            }


            // Every mode command clears the error flag set by a MODE_ERROR bus message.
            interrupted = false;

            switch (cmd) {

                case MODE_PLAY:
                    if (playable != null) {
                        // Marks the service state as loading before playSound; playSound itself
                        // checks the player's own mode, not this field.
                        playerMode = MODE_LOADING;
                        Log.d(TAG, playable.getUrl());
                        playSound();
                    }
                    break;

                case MODE_PAUSE:
                    pauseSound();
                    // A manual pause releases audio focus, as in the receiver.
                    audioManagerProxy.releaseAudioFocus();
                    break;

                case MODE_STOP:
                    stopSound();
                    break;

                case MODE_CLOSE:
                    stopSelf();
                    break;

                case MODE_SEEK_TO:
                    // A missing PARAM_TIME gives -1, which seekTo rejects.
                    seekTo(intent.getLongExtra(PARAM_TIME, -1));
                    break;

                case MODE_RESUME:
                    if (paused)
                        resumeSound();
                    break;

                case MODE_FOCUS_PAUSE:
                    standbyFocus = true;
                    pauseSound();
                    break;

                case MODE_FOCUS_RESUME:
                    if (standbyFocus) {
                        standbyFocus = false;
                        resumeSound();
                    }
                    break;

                case MODE_REFRESH_LIVE:
                    if (intent.hasExtra(PARAM_PLAYABLE)) {
                        // Swaps the playable and refreshes the notification, lock screen and
                        // widget without touching playback.
                        playable = intent.getParcelableExtra(PARAM_PLAYABLE);
                        updateNotification();
                    }
                    break;

                case MODE_TOGGLE:
                    // Example: playerMode MODE_PAUSE leads to resumeSound, MODE_STOP leads to
                    // playSound, MODE_PLAY or MODE_PROGRESS leads to pauseSound; the intent's
                    // playable is used only when none is set yet.
                    if (!MODE_PLAY.equals(playerMode) && !MODE_PROGRESS.equals(playerMode)) {
                        if (playable == null) {
                            if (intent.hasExtra(PARAM_PLAYABLE)) {
                                playable = intent.getParcelableExtra(PARAM_PLAYABLE);
                            }
                        }

                        if(MODE_PAUSE.equals(playerMode)) {
                            resumeSound();
                        } else {
                            playSound();
                        }
                    } else {
                        pauseSound();
                    }
                    break;
            }
        }

        // Start intents built with an ACTION_* action are handled here the same way the receiver
        // handles the broadcasts.
        if ((intent != null) && (intent.getAction() != null)) {
            String action = intent.getAction();
            // Maps the action to a code; an unknown action keeps -1, which matches no case below.
            int actionTrigged = -1;
            switch (action) {
                case ACTION_PLAY:
                    actionTrigged = 1;
                    break;
                case ACTION_PAUSE:
                    actionTrigged = 2;
                    break;
                case ACTION_RESUME:
                    actionTrigged = 3;
                    break;
                case ACTION_CLOSE:
                    actionTrigged = 4;
                    break;
                case ACTION_SHOW:
                    actionTrigged = 5;
                    break;
                case ACTION_STOP:
                    actionTrigged = 0;
                    break;
            }
            switch (actionTrigged) {
                case 1:
                    playSound();
                    break;

                case 2:
                    pauseSound();
                    audioManagerProxy.releaseAudioFocus();
                    break;

                case 3:
                    if (paused)
                        resumeSound();
                    break;

                case 4:
                    stopSelf();
                    break;

                case 0:
                    stopSound();
                    break;

                case 5:
                    Intent contentIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (contentIntent != null) {
                        if (playable != null) {
                            contentIntent.putExtra(EXTRA_PLAYABLE_MEDIA_URL, playable.getUrl());
                        }
                        startActivity(contentIntent);
                    }
                    break;
            }

        }
        // The system may restart the service after killing it and call this with a null intent,
        // which both branches skip.
        return START_STICKY;
    }

    /**
     * jump to a given position
     * @param position
     */
    private void seekTo(long position) {
        // Seeks only with a created, available player and a non-negative position.
        if (exoMp3Player != null && position > -1 && exoMp3Player.isAvailable()) {
            exoMp3Player.seek(position);
        }
    }

    /**
     * Pause sound with the player
     */
    private void pauseSound() {
        if (exoMp3Player != null && exoMp3Player.isAvailable()) {
            // The paused flag is set before the playing check, so resume commands are accepted
            // even if the player was not playing.
            paused = true;

            if (exoMp3Player.isPlaying()) {
                exoMp3Player.pause();
                playerMode = MODE_PAUSE;
                // stop progress updates
                handler.removeCallbacks(runnable);
            }
        }

    }

    /**
     * Stops the player only when it is playing, but always ends progress updates and releases
     * audio focus; playerMode is left for bus messages to change.
     */
    private void stopSound() {
        // check if the player is running
        if (exoMp3Player != null && exoMp3Player.isAvailable() && exoMp3Player.isPlaying()) {
            exoMp3Player.stop();
        }

        // stop progress updates
        handler.removeCallbacks(runnable);
        audioManagerProxy.releaseAudioFocus();
    }

    /**
     * Play sound with the player
     */
    private void playSound() {

        // When focus is denied, MODE_STOP is posted, and onBusPlayerMessageEvent turns that into a
        // notification refresh showing the Play button.
        if (!audioManagerProxy.requestAudioFocus()) {
            playerMode = MODE_STOP;
            BusProvider.getInstance().post(new BusPlayerMessage(playerMode, playable, currentPosition));
        } else {
            // if Playable exists
            if (playable != null) {
                if (exoMp3Player == null) {
                    // The player is created once and kept; later plays reuse it and only change
                    // its playable.
                    exoMp3Player = new ExoMp3Player(this, playable);
                    audioManagerProxy.setExoMp3Player(this.exoMp3Player);
                }
                // check if the player is available and not loading
                if (exoMp3Player.isAvailable() && !MODE_LOADING.equals(exoMp3Player.getPlayerMode())) {
                    // Setting the playable before play lets the same player switch to new media.
                    exoMp3Player.setPlayable(playable);
                    exoMp3Player.play();
                    // init handler to get current position, ending a chain already running
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
            }
        }
    }

    private void resumeSound() {
        // Resumes only when focus is granted and the player exists, is available and is not
        // already playing.
        if (exoMp3Player != null && audioManagerProxy.requestAudioFocus() && !exoMp3Player.isPlaying() && exoMp3Player.isAvailable()) {
            paused = false;
            exoMp3Player.resume();
            // init handler to get current position
            runnable.run();
        }
    }

    public static String getPlayerMode() {
        return playerMode;
    }

    public static Playable getPlayable() {
        return playable;
    }

    @Override
    public void onDestroy() {
        // Static state outlives the instance, so the mode, playable and error flag are reset here
        // for later readers.
        playerMode = MODE_STOP;
        BusProvider.getInstance().unregister(this);
        unregisterReceiver(audioPlayerReceiver);
        // A playing player goes through stopSound first; either way the player is cleaned up.
        if (exoMp3Player != null) {
            // A playing player goes through stopSound, which also ends progress updates and
            // releases focus, before cleanup.
            if (exoMp3Player.isPlaying()) {
                stopSound();
            }
            exoMp3Player.cleanup();
        }

        // The lock screen controls that initLockScreenControls registered go with the service.
        if (mRemoteControlClientCompat != null) {
            // Unregistered only when initLockScreenControls created the client, which also set the
            // audio manager and component used here.
            RemoteControlHelper.unregisterRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
            mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiverComponent);
        }

        // free unnecessary images
        if (coverBmp != null) {
            // The cover is recycled here, so it must not be used after destroy.
            coverBmp.recycle();
            coverBmp = null;
        }

        playable = null;
        interrupted = false;
        // remove handler & runnable
        handler.removeCallbacks(runnable);

        // Removes the foreground notification together with the service.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Events Provider : Notify to UI
     */
    @Subscribe
    public void onBusPlayerMessageEvent(BusPlayerMessage message) {
        // Every bus message, including those this service posts, overwrites the static mode.
        playerMode = message.getPlayerMode();

        if (playerMode.equals(MODE_STOP)) {
            // stop progress updates
            handler.removeCallbacks(runnable);
        }

        if (playerMode.equals(MODE_ERROR)) {
            interrupted = true;
            // notify that playback stopped
            BusProvider.getInstance().post(new BusPlayerMessage(MODE_STOP, playable, currentPosition));
        }

        // Progress ticks arrive each second and loading is transient, so only other modes rebuild
        // the notification.
        if (!MODE_LOADING.equals(playerMode) && !MODE_PROGRESS.equals(playerMode)) {
            updateNotification();
        }
    }


    /**
     * Notification Manager
     */
    private void initNotification() {
        // startForeground must come soon after the service starts on newer Android versions; the
        // startForegroundService call then sends a start intent with no extras, which
        // onStartCommand ignores.
        startForeground(NOTIFICATION_ID, getNotification(playerMode));
        ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), PlayerService.class));
    }

    /**
     * Builds the player notification for the given mode
     */
    private Notification getNotification(String mode) {

        // Tapping the notification body broadcasts ACTION_SHOW, which opens the app.
        PendingIntent piShow = PendingIntent.getBroadcast(this, 100,
                new Intent(ACTION_SHOW).setPackage(getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
        // Without a playable the title shows the loading text and the description stays empty.
        String title = playable == null ? getString(R.string.loading) : playable.getTitle().toUpperCase();
        String description = playable == null ? "" : StringTools.wordCap(playable.getDetail());

        // Both the cancel button and swiping the notification away broadcast ACTION_STOP.
        PendingIntent piStop = PendingIntent.getBroadcast(this, 100,
                new Intent(ACTION_STOP).setPackage(getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.MediaStyle mediaStyle = new NotificationCompat.MediaStyle();
        mediaStyle.setShowActionsInCompactView(0);
        mediaStyle.setShowCancelButton(true);
        mediaStyle.setCancelButtonIntent(piStop);

        android.support.v4.app.NotificationCompat.Builder notifBuilder = new android.support.v4.app.NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(description)
                .setContentIntent(piShow)
                .setTicker(description)
                .setSmallIcon(R.drawable.player_notif_logo)
                .setStyle(mediaStyle)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setDeleteIntent(piStop);

        if (coverBmp != null) {
            notifBuilder.setLargeIcon(coverBmp);
        }

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notifBuilder.setCategory(Notification.CATEGORY_TRANSPORT);
            notifBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        android.support.v4.app.NotificationCompat.Action action;
        // Paused, resumed-mode and stopped states show Play; every other mode, including loading
        // and error, shows Pause.
        if (MODE_PAUSE.equals(mode) || MODE_RESUME.equals(mode) || MODE_STOP.equals(mode)) {
            action = generateAction(R.drawable.ic_play_arrow_white_24dp, "Play", ACTION_PLAY);
        } else {
            action = generateAction(R.drawable.ic_pause_white_24dp, "Pause", ACTION_PAUSE);
        }

        // The play or pause action is added first, so it is index 0, the one shown in compact
        // view; Close follows it.
        notifBuilder.addAction(action);

        // close notification button
        notifBuilder.addAction(generateAction(R.drawable.ic_clear_white_24dp, "Close", ACTION_CLOSE));

        Notification notification = notifBuilder.build();
        // While playing, the flags are replaced with FLAG_NO_CLEAR so the notification cannot be
        // cleared by the user.
        if (MODE_PLAY.equals(mode) || MODE_PROGRESS.equals(mode)) {
            notification.flags = Notification.FLAG_NO_CLEAR;
        }

        return notification;
    }

    /**
     * Builds a notification action that broadcasts the given intent action
     */
    private android.support.v4.app.NotificationCompat.Action generateAction(int icon, String title, String action) {
        // Request code 100 is shared, but intents with different actions still give distinct
        // PendingIntents; FLAG_CANCEL_CURRENT replaces the previous one for the same action.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 100,
                new Intent(action).setPackage(getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);

        return new android.support.v4.app.NotificationCompat.Action.Builder(icon, title, pIntent).build();
    }

    /**
     * Download icon for notifications from Playable
     */
    BitmapTask bitmapTask;

    private void updateNotification() {

        // A download starts only when the playable has an icon URL different from the cached
        // cover's; any download already running is cancelled first.
        if (playable != null && playable.getIconUrl() != null && (coverUrl == null || !playable.getIconUrl().equals(coverUrl))) {

            if (bitmapTask != null) {
                bitmapTask.cancel(true);
            }

            bitmapTask = new BitmapTask();
            bitmapTask.execute(playable);

        }
        // The notification is refreshed at once with the old cover; onBitmapMessage refreshes it
        // again when the new cover arrives.
        refreshUiNotification();
    }

    private void refreshUiNotification() {

        // Lock-screen metadata is updated only for playables that allow it, matching when
        // initLockScreenControls runs.
        if (playable != null && playable.showCoverLockScreen()) {
            // Update Lock Media Info
            updateLockMedia();
        }

        // update Widget
        updateWidgets();

        // Update Play Notif Action
        notificationManager.notify(NOTIFICATION_ID, getNotification(playerMode));
    }

    @Subscribe
    public void onBitmapMessage(BitmapTask.BitmapMessage message) {
        // Messages without a bitmap are ignored, keeping the previous cover and URL.
        if (message != null && message.getBmp() != null) {
            coverBmp = message.getBmp();
            coverUrl = message.getPlayable().getIconUrl();
            refreshUiNotification();
        }
    }

    /**
     * Update Player Widget Action
     */
    private void updateWidgets() {
        // Broadcast for widgets with the current mode and playable, sent on each refresh.
        Intent i = new Intent(WIDGET_ACTION);

        i.putExtra(PARAM_MODE, playerMode);
        i.putExtra(PARAM_PLAYABLE, playable);

        sendBroadcast(i);
    }

    private AudioManager mAudioManager;
    ComponentName mMediaButtonReceiverComponent;
    RemoteControlClientCompat mRemoteControlClientCompat;

    private void initLockScreenControls() {

        // Registers the media button receiver on every call, while the remote control client is
        // created and registered only once.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMediaButtonReceiverComponent = new ComponentName(this, LockMediaControlReceiver.class);
        MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);

        if (mRemoteControlClientCompat == null) {
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mMediaButtonReceiverComponent);

            mRemoteControlClientCompat = new RemoteControlClientCompat(
                    PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0));
            RemoteControlHelper.registerRemoteControlClient(
                    mAudioManager, mRemoteControlClientCompat);
        }
        // The client starts in the playing state, and updateLockMedia then corrects it from
        // playerMode.
        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

        mRemoteControlClientCompat.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP);
        updateLockMedia();
    }

    /**
     * Update Lock Screen Media Control Info
     */
    private void updateLockMedia() {
        // Example: MODE_PAUSE or MODE_STOP gives PLAYSTATE_PAUSED; any other mode, including
        // loading or error, stays PLAYSTATE_PLAYING.
        int playState = RemoteControlClient.PLAYSTATE_PLAYING;
        switch (playerMode) {
            case MODE_PAUSE:
            case MODE_STOP:
                playState = RemoteControlClient.PLAYSTATE_PAUSED;
                break;
            case MODE_PLAY:
        }
        mRemoteControlClientCompat.setPlaybackState(playState);

        Bitmap bitmap = null;
        if (coverBmp != null) {
            bitmap = coverBmp;
        } else if (playable != null) {
            // Without a downloaded cover, the playable's icon resource is decoded as artwork.
            bitmap = BitmapFactory.decodeResource(getResources(), playable.getIcon());
        }
        String title = playable == null ? getString(R.string.loading) : playable.getTitle();
        String detail = playable == null ? "" : playable.getDetail();

        // Artwork is included only when a bitmap exists; title and detail are written either way,
        // with the title used for both album and title.
        if (bitmap != null) {
            mRemoteControlClientCompat.editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, detail)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, title)
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title)
                    .putBitmap(
                            RemoteControlClientCompat.MetadataEditorCompat.METADATA_KEY_ARTWORK,
                            bitmap)
                    .apply();
        } else {
            mRemoteControlClientCompat.editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, detail)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, title)
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title)
                    .apply();
        }

    }

}
