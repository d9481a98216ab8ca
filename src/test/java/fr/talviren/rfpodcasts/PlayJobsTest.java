/*
 * Robolectric tests of playback, each beginning on the episode list of podcast 11 after setUp
 * starts the stub server, makes every media file last 600000 ms and launches the app host.
 * Episodes are downloaded through download, then played, paused, replaced, deleted or closed by
 * taps and by sending the player notification's pending intents. assertPlaying checks two sources
 * together, the notification's first action title and MainActivity's player mode. view and row
 * look ids up only in visible fragments, recursing into child fragments, so what is checked is
 * what the screen shows.
 */
package fr.talviren.rfpodcasts;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talviren.player.service.PlayerService;

import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.activity.SplashScreenActivity;
import fr.talviren.rfpodcasts.db.DBOpenHelper;
import fr.talviren.rfpodcasts.helper.StorageHelper;
import fr.talviren.rfpodcasts.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play jobs from the app's start: an episode downloaded from the stub server is played from its
 * screen or from the play icon of the podcast's list, paused, replaced, marked listened, and stopped
 * by its deletion; the player notification's buttons and its tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {

    /**
     * The app harness for one test, shut down after it; its serviceStarts and activities lists
     * record what was started.
     */
    private AppHost host;
    /**
     * The main activity reached at setUp, used for player mode, player info and string lookups.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Episodes download from the stub server, so it must be up before the app starts.
        StubServer.ensureRunning();
        // The host's media player: every file it opens lasts 10 minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        host = new AppHost(false);
        main = host.launchToMainScreen();
        // The second episode's url escapes its '-' (%2D), as a url may; its file keeps the decoded name.
        DBOpenHelper.getDatabase(main, null).execSQL("UPDATE emissions SET url = replace(url, 'p11-e02', 'p11%2De02')");
        // France Inter, then "Le Journal des sciences" (podcast 11).
        grid().getChildAt(0).findViewById(R.id.radio_layout).performClick();
        // Lets the podcast list load before its first row is tapped.
        host.runUntilQuiet(300, 5000);
        row(R.id.podcasts_list, 0).findViewById(R.id.podcast_name_layout).performClick();
        host.runUntilQuiet(300, 5000);
    }

    @After
    public void tearDown() {
        host.shutDown();
    }

    @Test
    public void listenOnTheEpisodeScreenPlaysTheFileAndTapsPauseAndResume() {
        // download leaves this episode's screen showing Listen.
        download(0);
        Button action = view(R.id.episode_action_button);
        action.performClick();
        host.runUntilQuiet(3000, 8000);
        // The player gets the local file path under the storage folder, not the stub url.
        assertEquals(new File(StorageHelper.getPodcastsStoragePath(main), "p11-e01.mp3").getPath(),
                PlayerService.getPlayable().getUrl());
        assertPlaying(true);
        // The service reports "mode_progress" each second; the screens still see it playing.
        assertEquals(PlayerService.MODE_PROGRESS, PlayerService.getPlayerMode());
        // While playing, the equalizer shows and the action button is hidden.
        assertEquals(View.VISIBLE, view(R.id.equalizer_img).getVisibility());
        assertEquals(View.INVISIBLE, action.getVisibility());

        // A second tap pauses it: startPlayPauseAction's pause branch. While the episode plays the
        // screen hides the button behind the equalizer, so a user pauses from the notification
        // (its test below); performClick reaches the button's listener all the same.
        action.performClick();
        host.runUntilQuiet(1000, 5000);
        assertPlaying(false);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(main.getString(R.string.listen), action.getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.equalizer_img).getVisibility());

        // The third goes on where it stopped, without loading the file again.
        int starts = host.serviceStarts.size();
        action.performClick();
        host.runUntilQuiet(1000, 5000);
        assertPlaying(true);
        // A resume start, not a new play, is what keeps the position without reloading the file.
        assertEquals(PlayerService.MODE_RESUME, host.serviceStarts.get(starts).getStringExtra(PlayerService.PARAM_MODE));
        assertEquals(View.VISIBLE, view(R.id.equalizer_img).getVisibility());

        // Back on the podcast's list, its row shows the equalizer too.
        main.onBackPressed();
        host.runUntilQuiet(1000, 5000);
        // Row 0 of the podcast's list is the episode just played.
        assertEquals(View.VISIBLE, row(R.id.broadcasts_list, 0).findViewById(R.id.emission_equalizer).getVisibility());
    }

    @Test
    public void playIconOfTheListPlaysReplacesAndMarksTheEpisodesListened() {
        // Downloads episode 0, returns to the list, downloads episode 1, then three backs leave
        // the episode screens.
        download(0);
        main.onBackPressed();
        download(1);
        for (int i = 0; i < 3; i++) {
            main.onBackPressed();
            host.runUntilQuiet(300, 5000);
        }
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        host.runUntilQuiet(300, 5000);
        TextView count = row(R.id.my_podcasts_list, 0).findViewById(R.id.new_podcast_txt);
        // The count shows while downloaded episodes are unlistened; both are new here.
        assertEquals(View.VISIBLE, count.getVisibility());
        row(R.id.my_podcasts_list, 0).findViewById(R.id.my_podcast_layout).performClick();
        host.runUntilQuiet(300, 5000);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, row(R.id.broadcasts_list, i).findViewById(R.id.emission_new).getVisibility());
        }

        // The status icon plays the downloaded file straight from the list.
        row(R.id.broadcasts_list, 0).findViewById(R.id.emission_status).performClick();
        host.runUntilQuiet(2000, 8000);
        assertTrue(PlayerService.getPlayable().getUrl().endsWith("/p11-e01.mp3"));
        assertPlaying(true);
        assertEquals(View.VISIBLE, row(R.id.broadcasts_list, 0).findViewById(R.id.emission_equalizer).getVisibility());
        // Starting playback marks row 0 listened; row 1 keeps its new mark.
        assertEquals(View.INVISIBLE, row(R.id.broadcasts_list, 0).findViewById(R.id.emission_new).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.broadcasts_list, 1).findViewById(R.id.emission_new).getVisibility());

        // Another episode replaces the one playing.
        row(R.id.broadcasts_list, 1).findViewById(R.id.emission_status).performClick();
        host.runUntilQuiet(2000, 8000);
        // The url was escaped to p11%2De02, yet the played file keeps the decoded name.
        assertTrue(PlayerService.getPlayable().getUrl().endsWith("/p11-e02.mp3"));
        assertPlaying(true);
        assertEquals(View.VISIBLE, row(R.id.broadcasts_list, 1).findViewById(R.id.emission_equalizer).getVisibility());
        assertEquals(View.INVISIBLE, row(R.id.broadcasts_list, 0).findViewById(R.id.emission_equalizer).getVisibility());
        // The replaced row shows its status icon again in place of the equalizer.
        assertEquals(View.VISIBLE, row(R.id.broadcasts_list, 0).findViewById(R.id.emission_status).getVisibility());
        assertEquals(View.INVISIBLE, row(R.id.broadcasts_list, 1).findViewById(R.id.emission_new).getVisibility());

        // Both listened: "Mes podcasts" counts none left.
        main.onBackPressed();
        host.runUntilQuiet(500, 5000);
        // GONE, not INVISIBLE, once no unlistened episode is left.
        assertEquals(View.GONE, row(R.id.my_podcasts_list, 0).findViewById(R.id.new_podcast_txt).getVisibility());
    }

    @Test
    public void deletingThePlayingEpisodeOrAllDownloadsStopsThePlayer() {
        download(0);
        view(R.id.episode_action_button).performClick();
        host.runUntilQuiet(1000, 5000);
        assertPlaying(true);
        view(R.id.episode_delete_button).performClick();
        // Confirms the deletion in the dialog the delete button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_episode_btn).performClick();
        host.runUntilQuiet(1000, 5000);
        assertPlaying(false);
        // Deleting the playing file must stop the player and clear its info, not just pause it.
        assertEquals(PlayerService.MODE_STOP, PlayerService.getPlayerMode());
        assertNull(main.getCurrentPlayerInfo());
        // With its file gone the episode screen offers Download again.
        assertEquals(main.getString(R.string.download), ((Button) view(R.id.episode_action_button)).getText().toString());

        main.onBackPressed();
        download(1);
        view(R.id.episode_action_button).performClick();
        host.runUntilQuiet(1000, 5000);
        assertPlaying(true);
        // The settings menu item leads to the options screen holding delete_all_button.
        view(R.id.menu_item_settings).performClick();
        host.runUntilQuiet(1000, 8000);
        view(R.id.delete_all_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_episode_btn).performClick();
        host.runUntilQuiet(1000, 5000);
        assertPlaying(false);
        assertNull(main.getCurrentPlayerInfo());
        assertFalse(new File(StorageHelper.getPodcastsStoragePath(main), "p11-e02.mp3").exists());
    }

    @Test
    public void notificationPlayPauseAndCloseActOnThePlayerAndItsTapLeadsBackIntoTheApp() throws Exception {
        download(0);
        Button action = view(R.id.episode_action_button);
        action.performClick();
        host.runUntilQuiet(1000, 5000);
        assertPlaying(true);

        // actions[0] is the play/pause button; send fires its pending intent as a tap on it would.
        notification().actions[0].actionIntent.send();
        host.runUntilQuiet(1000, 5000);
        assertPlaying(false);
        assertEquals(main.getString(R.string.listen), action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        notification().actions[0].actionIntent.send();
        host.runUntilQuiet(1000, 5000);
        assertPlaying(true);
        assertEquals(View.VISIBLE, view(R.id.equalizer_img).getVisibility());

        // Close while paused ends the player; Listen then plays the episode again.
        notification().actions[0].actionIntent.send();
        host.runUntilQuiet(500, 5000);
        assertEquals("Close", notification().actions[1].title);
        notification().actions[1].actionIntent.send();
        host.runUntilQuiet(1000, 5000);
        // Close removes the notification, so notification() returns null.
        assertNull(notification());
        assertEquals(PlayerService.MODE_STOP, main.getPlayerMode());
        action.performClick();
        host.runUntilQuiet(1000, 5000);
        assertPlaying(true);
        assertEquals(View.VISIBLE, view(R.id.equalizer_img).getVisibility());

        // The tap on the notification opens the app, which knows what plays.
        int shown = host.activities.size();
        notification().contentIntent.send();
        // Waits up to 30000 ms for a MainActivity other than main.
        assertTrue("back in the app", host.runUntil(() -> host.current() instanceof MainActivity && host.current() != main, 30000));
        // The notification tap goes through the splash screen first.
        assertEquals(SplashScreenActivity.class.getSimpleName(), host.activities.get(shown));
        MainActivity back = (MainActivity) host.current();
        host.runUntilQuiet(1500, 5000);
        // The new activity must learn the playing file and the play mode from the running player.
        assertEquals("p11-e01.mp3", back.getCurrentPlayerInfo().getFileName());
        assertEquals(PlayerService.MODE_PLAY, back.getPlayerMode());
    }

    /**
     * Opens the episode of the given row of the podcast's list and downloads it from its screen.
     */
    private void download(int episode) {
        host.runUntilQuiet(300, 5000);
        row(R.id.broadcasts_list, episode).findViewById(R.id.emission_layout).performClick();
        host.runUntilQuiet(300, 5000);
        Button action = view(R.id.episode_action_button);
        assertEquals(main.getString(R.string.download), action.getText().toString());
        action.performClick();
        host.runUntilQuiet(300, 5000);
        // The latest dialog may be an older one, so its button is tapped only if it is still
        // showing and holds that button; some downloads show no dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.cancel_remove_podcast_btn) != null) {
            dialog.findViewById(R.id.cancel_remove_podcast_btn).performClick();
        }
        // Done when the button is shown and reads Listen, up to 30000 ms.
        assertTrue("downloaded", host.runUntil(() -> action.isShown()
                && main.getString(R.string.listen).contentEquals(action.getText()), 30000));
    }

    /**
     * Checks both sides together: the notification's first action reads Pause while playing, Play
     * otherwise, and the mode equals MODE_PLAY only while playing.
     */
    private void assertPlaying(boolean playing) {
        Notification n = notification();
        assertEquals(playing ? "Pause" : "Play", n.actions[0].title);
        assertEquals(playing, PlayerService.MODE_PLAY.equals(main.getPlayerMode()));
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fetches the player notification by its fixed id from the shadow manager; null when none
        // is posted, which the Close check relies on.
        return shadowOf(nm).getNotification(987340837);
    }

    private GridView grid() {
        // Null when the current activity is not MainActivity.
        return host.current() instanceof MainActivity ? (GridView) host.current().findViewById(R.id.grid_radios) : null;
    }

    /**
     * The view with this id in the screen shown (the fragments not hidden, and their pages).
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Starts from the activity's top-level fragments.
        T v = find(main.getSupportFragmentManager().getFragments(), id);
        if (v == null) {
            // The message names the missing id's resource entry.
            throw new AssertionError("not on screen: " + main.getResources().getResourceEntryName(id));
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(List<Fragment> fragments, int id) {
        // Depth first over visible fragments only, a fragment's own view before its children, so
        // an id present in a hidden fragment and the shown one resolves to the shown one.
        for (Fragment f : fragments) {
            if (f.isVisible()) {
                View v = f.getView().findViewById(id);
                v = v != null ? v : find(f.getChildFragmentManager().getFragments(), id);
                if (v != null) {
                    return (T) v;
                }
            }
        }
        return null;
    }

    private View row(int listId, int position) {
        ListView list = view(listId);
        // getChildAt counts from the first visible row, so the list position is shifted; null when
        // that row is not laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
