package com.bellemex.internal.views.avrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The ad media player over Robolectric's MediaPlayer: reuse of the player for the same url,
 * and a url that cannot be opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AvMediaPlayerTest {

    private static final String URL = "http://media.example/ad.mp4";

    private AvMediaPlayer player;
    private Callback callback;

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        player = new AvMediaPlayer(RuntimeEnvironment.getApplication());
        callback = new Callback();
    }

    @Test
    public void sameUrlInAnotherStringKeepsThePlayer() {
        player.initiatePlayerAudioOnly(URL, callback);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer mediaPlayer = player.getMediaPlayer();

        player.initiatePlayerAudioOnly(new String(URL), callback);
        assertSame(mediaPlayer, player.getMediaPlayer());
        player.initiatePlayerWithTextureSurface(null, new String(URL), callback);
        assertSame(mediaPlayer, player.getMediaPlayer());
    }

    @Test
    public void keptPlayerStartsPlaying() {
        player.initiatePlayerAudioOnly(URL, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerState.PREPARED, player.getPlayerState());

        player.initiatePlayerAudioOnly(URL, callback);
        player.start();

        assertEquals(PlayerState.PLAYING, player.getPlayerState());
        player.pause();
    }

    @Test
    public void urlThatCannotBeOpenedIsReportedAsAnError() {
        String missing = "http://media.example/missing.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("unreachable"));

        player.initiatePlayerAudioOnly(missing, callback);

        assertEquals(PlayerState.ERROR, player.getPlayerState());
        assertEquals(1, callback.errors);
        assertNull(player.getMediaPlayer());
    }

    private static class Callback implements AvMediaPlayer.WsVideoPlayerCallback {
        int errors;

        public void onPrepared(MediaPlayer mediaPlayer) {
        }

        public void onInitiated(MediaPlayer mediaPlayer) {
        }

        public void onMediaCompleted() {
        }

        public void onProgressChanged(double seconds) {
        }

        public void onMediaStarting() {
        }

        public void onPlayerStateChanged(PlayerState state) {
        }

        public void onReadyStateChanged(ReadyState state) {
        }

        public void onBufferingStarted() {
        }

        public void onBufferingEnded() {
        }

        public void onMetaDataAvailable(HashMap<String, Object> data) {
        }

        public void onMediaError(int what, int extra) {
            errors++;
        }

        public void onMediaStopped() {
        }
    }
}
