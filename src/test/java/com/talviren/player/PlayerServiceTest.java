package com.talviren.player;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSessionLegacyHelper;
import android.os.Looper;
import android.view.KeyEvent;

import com.squareup.otto.Subscribe;
import com.talviren.player.bus.BusPlayerMessage;
import com.talviren.player.bus.BusProvider;
import com.talviren.player.mediaplayer.Playable;
import com.talviren.player.receiver.LockMediaControlReceiver;
import com.talviren.player.service.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PlayerService driven as the app drives it: start intents from PlayerServiceHelper, the
 * notification's buttons and the media buttons; the player's state is read from the bus and the
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<BusPlayerMessage> messages = new ArrayList<>();
    private ServiceController<PlayerService> controller;
    private String episode;

    @Subscribe
    public void onPlayerMessage(BusPlayerMessage message) {
        messages.add(message);
    }

    @Before
    public void setUp() {
        BusProvider.getInstance().register(this);
        episode = new File(app.getFilesDir(), "episode.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode), new ShadowMediaPlayer.MediaInfo(60000, 200));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        BusProvider.getInstance().unregister(this);
    }

    @Test
    public void playStartsTheEpisodeAndShowsItsNotification() {
        play(episode);

        assertEquals(PlayerService.MODE_LOADING, messages.get(0).getPlayerMode());
        int played = modes().indexOf(PlayerService.MODE_PLAY);
        assertTrue(played > 0);
        assertEquals(PlayerService.MODE_PROGRESS, last().getPlayerMode());
        assertTrue(modes().subList(played, messages.size()).contains(PlayerService.MODE_PROGRESS));
        assertTrue(last().getCurrentPosition() >= 2000);
        assertEquals("Episode", last().getPlayable().getTitle());

        Notification n = notification();
        assertEquals("EPISODE", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Une Emission", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pause", n.actions[0].title);
        assertEquals("Close", n.actions[1].title);
        assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
    }

    @Test
    public void pauseThenNotificationPlayResumesWhereItStopped() throws Exception {
        play(episode);
        PlayerServiceHelper.pausePlayer(app);
        deliver();
        long pausedAt = last().getCurrentPosition();
        assertEquals(PlayerService.MODE_PAUSE, last().getPlayerMode());
        assertEquals("Play", notification().actions[0].title);
        idle(3);
        assertEquals(PlayerService.MODE_PAUSE, last().getPlayerMode());
        assertFalse(controller.get().getExoMp3Player().isPlaying());

        int before = messages.size();
        notification().actions[0].actionIntent.send();
        idle(1);
        assertFalse(modes().subList(before, messages.size()).contains(PlayerService.MODE_LOADING));
        assertTrue(messages.get(modes().lastIndexOf(PlayerService.MODE_PLAY)).getCurrentPosition() >= pausedAt);
        assertTrue(controller.get().getExoMp3Player().isPlaying());
        assertEquals("Pause", notification().actions[0].title);
    }

    @Test
    public void mediaButtonsToggleResumeAndStop() {
        play(episode);
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(PlayerService.MODE_PAUSE, last().getPlayerMode());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals(PlayerService.MODE_PROGRESS, last().getPlayerMode());
        assertTrue(controller.get().getExoMp3Player().isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
        assertEquals(PlayerService.MODE_STOP, last().getPlayerMode());
        assertFalse(controller.get().getExoMp3Player().isPlaying());
        assertEquals("Play", notification().actions[0].title);
        assertEquals(0, notification().flags & Notification.FLAG_NO_CLEAR);
    }

    @Test
    public void stopAndEndOfEpisodeStopTheProgress() {
        play(episode);
        PlayerServiceHelper.stopPlayer(app);
        deliver();
        assertEquals(PlayerService.MODE_STOP, last().getPlayerMode());
        int count = messages.size();
        idle(3);
        assertEquals(count, messages.size());

        String shortEpisode = new File(app.getFilesDir(), "short.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(shortEpisode), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlayerServiceHelper.playPlayer(app, episode(shortEpisode));
        deliver();
        idle(5);
        assertEquals(PlayerService.MODE_STOP, last().getPlayerMode());
        assertEquals(PlayerService.MODE_STOP, PlayerService.getPlayerMode());
        assertEquals("Play", notification().actions[0].title);
    }

    @Test
    public void anEpisodeThePlayerCannotOpenEndsInStop() {
        String missing = new File(app.getFilesDir(), "missing.mp3").getPath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("no such file"));
        play(missing);

        List<String> modes = modes();
        assertEquals(PlayerService.MODE_LOADING, modes.get(0));
        assertFalse(modes.contains(PlayerService.MODE_PLAY));
        assertTrue(modes.indexOf(PlayerService.MODE_ERROR) < modes.lastIndexOf(PlayerService.MODE_STOP));
        assertEquals(PlayerService.MODE_STOP, last().getPlayerMode());
        assertEquals(PlayerService.MODE_STOP, PlayerService.getPlayerMode());
        assertTrue(PlayerService.isInterrupted());
        assertEquals("Play", notification().actions[0].title);
    }

    @Test
    public void destroyWhilePlayingReleasesThePlayerAndTheLockScreenControls() {
        play(episode);
        PlayerService service = controller.get();
        // The session that the lock screen controls are registered with.
        PendingIntent mediaButton = PendingIntent.getBroadcast(app, 0, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app, LockMediaControlReceiver.class)), 0);
        assertNotNull(MediaSessionLegacyHelper.getHelper(app).getSession(mediaButton));

        controller.destroy();
        controller = null;
        assertFalse(service.getExoMp3Player().isAvailable());
        assertNull(MediaSessionLegacyHelper.getHelper(app).getSession(mediaButton));
    }

    /**
     * Starts the service with the helper's intent as the system would, then lets it play 3 s.
     */
    private void play(String path) {
        PlayerServiceHelper.playPlayer(app, episode(path));
        Intent intent = shadowOf(app).getNextStartedService();
        controller = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        deliver();
        idle(3);
    }

    /**
     * Hands the service the start intents sent since the last call.
     */
    private void deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            controller.withIntent(intent).startCommand(0, 1);
        }
        idle(0);
    }

    private void mediaKey(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        new LockMediaControlReceiver().onReceive(app, intent);
        deliver();
        idle(1);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(987340837);
    }

    private BusPlayerMessage last() {
        return messages.get(messages.size() - 1);
    }

    private List<String> modes() {
        List<String> modes = new ArrayList<>();
        for (BusPlayerMessage message : messages) {
            modes.add(message.getPlayerMode());
        }
        return modes;
    }

    /**
     * A downloaded episode as the app hands it to the player
     */
    private static Playable episode(String url) {
        return new Playable(url, "Episode", "une emission", null, fr.talviren.player.R.drawable.player_notif_logo, 60000, true);
    }
}
