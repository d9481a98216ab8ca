/*
 * Robolectric tests that drive the options screen through the step helpers statically imported
 * from DlSteps, each test starting its own host with start(). They check that the switches and
 * radio buttons write the private preferences and are shown again when the screen is reopened.
 * They check that the storage choice moves downloaded files to the removable volume and back, and
 * that leaving the screen during a move raises no uncaught exception. They also check that
 * deleting all downloads empties the files, the downloaded-episode table and the playlist while
 * keeping the subscription, and that each current-download row cancels only its own episode.
 */
package fr.talviren.rfpodcasts;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import fr.talviren.rfpodcasts.db.adapter.DlEpisodesAdapter;
import fr.talviren.rfpodcasts.fragment.EpisodeFragment;
import fr.talviren.rfpodcasts.fragment.OptionsFragment;
import fr.talviren.rfpodcasts.fragment.PodcastsFragment;
import fr.talviren.rfpodcasts.helper.StorageHelper;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.util.MyPodcastsAutoDlPrefUtil;
import fr.talviren.rfpodcasts.util.PlaylistUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static fr.talviren.rfpodcasts.DlSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The options screen ("Gérer les téléchargements et l'archivage") opened from the menu: its
 * settings, the storage choice, deleting every download, the list of current downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsJobsTest {

    /**
     * Base of the stub audio urls; files are named p<podcast>-e<episode>.mp3, and file(host, url)
     * maps a url to its local path.
     */
    private static final String AUDIO = "http://media.example/audio/";

    /**
     * JUnit runs this after every test, including failed ones, so DlSteps.cleanUp also runs when
     * an assertion stops a test early.
     */
    @After
    public void tearDown() {
        DlSteps.cleanUp();
    }

    /**
     * Subscribing first gives the options screen exactly one podcast row to check; that podcast is
     * id 52, position 1 of the podcasts list.
     */
    @Test
    public void settingsAreKept() {
        AppHost host = start();
        // Subscribe to a podcast from its row (no automatic download).
        tapRow(host, host.current().getWindow().getDecorView(), R.id.grid_radios, FRANCE_CULTURE, R.id.radio_layout);
        // Position 1 of the list is the podcast the later checks name "Histoire en récit" and look
        // up as id 52.
        tapRow(host, await(host, PodcastsFragment.class).getView(), R.id.podcasts_list, 1, R.id.image_add_podcast);
        tapDialog(R.id.cancel_remove_podcast_btn);
        back(host);

        OptionsFragment options = openOptions(host);
        // Reads the same preferences file the screen writes, so each tap is checked in storage and
        // not only on screen.
        SharedPreferences prefs = host.app.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        SwitchCompat mobileData = options.getView().findViewById(R.id.download_3g_option_switch);
        assertFalse(mobileData.isChecked());
        mobileData.performClick();
        // The assertion follows the click with no host round, so the switch's listener must write
        // the preference at once.
        assertTrue(prefs.getBoolean(C.RFPODCASTS_PREFS_ALLOW_3G_DOWNLOAD, false));

        // keepRadios order is every, most recent, 2 recents, 5 recents; the default checks the
        // third, keeping the 2 most recent.
        assertEquals(Arrays.asList(false, false, true, false), keepRadios(options));
        // Tapping the label text, not the radio itself, must select the matching radio and uncheck
        // the others.
        tap(options, R.id.only_5_recents_txt);
        assertEquals(Arrays.asList(false, false, false, true), keepRadios(options));
        // The default -1 makes an unwritten key fail instead of matching a stored value.
        assertEquals(C.ONLY_5_RECENTS, prefs.getInt(C.RFPODCASTS_PREFS_KEEP_EPISODES, -1));

        LinearLayout podcasts = options.getView().findViewById(R.id.my_podcasts_download_layout);
        assertEquals(1, podcasts.getChildCount());
        assertEquals("Histoire en récit", ((TextView) podcasts.getChildAt(0).findViewById(R.id.option_my_podcast_name)).getText().toString());
        SwitchCompat auto = podcasts.getChildAt(0).findViewById(R.id.automatic_download_option_switch);
        assertFalse(auto.isChecked());
        // Two clicks check both directions against the stored per-podcast list for id 52, leaving
        // it off again.
        auto.performClick();
        assertTrue(MyPodcastsAutoDlPrefUtil.isPodcastAdded(host.app, 52));
        auto.performClick();
        assertFalse(MyPodcastsAutoDlPrefUtil.isPodcastAdded(host.app, 52));

        // Shown again: as left.
        back(host);
        // The screen is opened anew after back, so what it shows must come from the stored
        // settings.
        options = openOptions(host);
        assertTrue(((SwitchCompat) options.getView().findViewById(R.id.download_3g_option_switch)).isChecked());
        assertEquals(Arrays.asList(false, false, false, true), keepRadios(options));
    }

    @Test
    public void storageChoiceMovesTheEpisodesToTheRemovableStorage() {
        // The removable volume is the first entry of the colon-separated SECONDARY_STORAGE; it is
        // wiped so files from earlier runs cannot satisfy the checks, then given to the shadow
        // environment.
        File sdcard = new File(System.getenv("SECONDARY_STORAGE").split(":")[0]);
        deleteTree(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(sdcard.getPath()));
        AppHost host = start();
        String url = AUDIO + "p53-e01.mp3";
        // Row 2, episode 0 is the episode whose file is p53-e01.mp3.
        EpisodeFragment ep = openEpisode(host, FRANCE_CULTURE, 2, 0);
        tap(ep, R.id.episode_action_button);
        tapDialog(R.id.cancel_remove_podcast_btn);
        awaitDownloadsDone(host);
        // Taken before the move: file(host, url) follows the current storage choice, so calling it
        // again later gives the new path.
        File internal = file(host, url);
        assertTrue(internal.exists());
        back(host);

        OptionsFragment options = openOptions(host);
        // With the removable volume set up above, the storage choice must be offered.
        assertTrue(shown(options, R.id.storage_choice_layout));
        RadioButton internalRadio = options.getView().findViewById(R.id.storage_choice_internal_radiobtn);
        RadioButton removableRadio = options.getView().findViewById(R.id.storage_choice_external_radiobtn);
        assertTrue(internalRadio.isChecked());
        removableRadio.performClick();
        // The radios switch only after the move, so runUntil runs the host until both have
        // changed, for up to 10000 ms.
        assertTrue("moved", host.runUntil(() -> removableRadio.isChecked() && !internalRadio.isChecked(), 10000));
        assertTrue(file(host, url).getPath().startsWith(sdcard.getPath()));
        assertTrue(file(host, url).exists());
        // The internal copy must be gone, so the files were moved, not copied.
        assertFalse(internal.exists());

        // Back to the internal storage.
        tap(options, R.id.storage_choice_internal_txt);
        assertTrue("moved back", host.runUntil(() -> internalRadio.isChecked() && !removableRadio.isChecked(), 10000));
        // Moving back must give exactly the first path, not just some internal one.
        assertEquals(internal, file(host, url));
        assertTrue(internal.exists());
    }

    @Test
    public void leavingTheOptionsWhileTheEpisodesMove() throws IOException {
        File sdcard = new File(System.getenv("SECONDARY_STORAGE").split(":")[0]);
        deleteTree(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(sdcard.getPath()));
        AppHost host = start();
        // An episode large enough that its move outlasts the screen.
        File episode = new File(StorageHelper.getPodcastsStoragePath(host.app), "p53-e01.mp3");
        try (RandomAccessFile f = new RandomAccessFile(episode, "rw")) {
            // 64 << 20 is 64 × 1048576 = 67108864 bytes; setLength gives the file that size
            // without writing each byte.
            f.setLength(64 << 20);
        }
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions on any thread, including the move's own, are collected instead of lost, since
        // a crash outside the test thread would not fail it; the old handler is kept for
        // restoring.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Starting the move and leaving at once with back makes the move end after the options
            // screen is gone.
            openOptions(host).getView().findViewById(R.id.storage_choice_external_radiobtn).performClick();
            back(host);
            // The source file disappearing, within 20000 ms, marks the end of the move.
            assertTrue("moved", host.runUntil(() -> !episode.exists(), 20000));
            // Keeps the host running after the move so callbacks posted at its end run, and any
            // crash they raise is collected before the check.
            host.runUntilQuiet(500, 5000);
        } finally {
            // Restored in finally so a failed assertion cannot leave the collecting handler in
            // place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
        // The stored storage path must point at the removable volume even though the screen that
        // chose it was closed.
        assertTrue(StorageHelper.getPodcastsStoragePath(host.app).startsWith(sdcard.getPath()));
    }

    @Test
    public void deleteAllDownloads() {
        AppHost host = start();
        String first = AUDIO + "p52-e01.mp3";
        String second = AUDIO + "p52-e02.mp3";
        EpisodeFragment ep = openEpisode(host, FRANCE_CULTURE, 1, 0);
        tap(ep, R.id.episode_action_button);
        tapDialog(R.id.cancel_remove_podcast_btn);
        tap(otherEpisode(host, 1), R.id.episode_action_button);
        awaitDownloadsDone(host);
        // The second download, started without the dialog, must be recorded like the first:
        // downloaded and in the playlist.
        assertEquals("downloaded 1, playlist 1", recorded(host, 52, second));
        back(host);
        back(host);
        back(host);

        OptionsFragment options = openOptions(host);
        tap(options, R.id.delete_all_button);
        // The assertions follow with no host round, so the confirm must delete and show its toast
        // at once.
        tapDialog(R.id.delete_episode_btn);
        assertEquals(host.app.getString(R.string.all_episodes_deleted_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(file(host, first).exists());
        assertFalse(file(host, second).exists());
        // Both the downloaded-episode rows for podcast 52 and the playlist must be emptied, not
        // just the files.
        assertEquals(0, new DlEpisodesAdapter(host.app).getAllEmissionsFromPodcastId(52).size());
        assertEquals(0, PlaylistUtil.getPlaylist(host.app).size());
        back(host);
        // Deleting downloads keeps the subscription.
        assertEquals(Arrays.asList("Histoire en récit"), myPodcasts(host));
    }

    @Test
    public void currentDownloadsCancelTheirOwnRow() {
        AppHost host = start();
        String running = AUDIO + "p51-e01.mp3";
        // Adds to podcast 51 an episode whose url holds escaped characters and returns that url;
        // it is the queued download cancelled below.
        String waiting = addEpisodeWithEscapes(host, 51);
        String last = AUDIO + "p51-e03.mp3";
        // Slowing both downloads keeps them listed when the options screen opens.
        slow(running, 6);
        slow(last, 3);
        EpisodeFragment ep = openEpisode(host, FRANCE_CULTURE, 0, 0);
        tap(ep, R.id.episode_action_button);
        tapDialog(R.id.cancel_remove_podcast_btn);
        // Titles are read from the episode screens because the options rows are found by title.
        String runningTitle = text(ep, R.id.episode_name_txt);
        ep = otherEpisode(host, 3);
        String waitingTitle = text(ep, R.id.episode_name_txt);
        tap(ep, R.id.episode_action_button);
        // Queue order is running, waiting, last, giving the three rows asserted below.
        tap(otherEpisode(host, 2), R.id.episode_action_button);
        back(host);
        back(host);
        back(host);

        OptionsFragment options = openOptions(host);
        LinearLayout rows = options.getView().findViewById(R.id.podcasts_downloading_layout);
        assertEquals(3, rows.getChildCount());
        // The waiting one's Cancel: that row goes, the running download goes on.
        row(rows, waitingTitle).findViewById(R.id.options_episode_cancel_button).performClick();
        // One host round lets the cancel remove the row before it is looked up.
        host.round();
        assertNull(row(rows, waitingTitle));
        ProgressBar bar = row(rows, runningTitle).findViewById(R.id.options_episode_progressbar);
        // Progress above 0 shows the running download went on after the queued one was cancelled.
        assertTrue("progress", host.runUntil(() -> bar.getProgress() > 0, 10000));
        // The running one's Cancel: it stops, the last one downloads.
        row(rows, runningTitle).findViewById(R.id.options_episode_cancel_button).performClick();
        // A running download's row goes only once the download stops, so this waits up to 10000
        // ms.
        assertTrue("cancelled", host.runUntil(() -> row(rows, runningTitle) == null, 10000));
        awaitDownloadsDone(host);
        assertEquals(0, rows.getChildCount());
        assertTrue(shown(options, R.id.no_downloads_layout));
        assertFalse(file(host, running).exists());
        assertFalse(file(host, waiting).exists());
        assertTrue(file(host, last).exists());
        // The cancelled queued episode must be neither recorded as downloaded nor put in the
        // playlist.
        assertEquals("downloaded 0, playlist 0", recorded(host, 51, waiting));
        assertEquals("downloaded 1, playlist 1", recorded(host, 51, last));
    }

    /**
     * Finds a download row by its episode title, or null when none matches, which the tests use to
     * prove a row was removed; contentEquals compares the CharSequence without building a String.
     */
    private static View row(LinearLayout rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.options_download_episode_name);
            if (title.contentEquals(name.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the checked states in the order all, most recent, 2 recents, 5 recents, so one list
     * equality checks every radio.
     */
    private static java.util.List<Boolean> keepRadios(OptionsFragment options) {
        return Arrays.asList(((RadioButton) options.getView().findViewById(R.id.every_episodes_radiobtn)).isChecked(),
                ((RadioButton) options.getView().findViewById(R.id.most_recent_radiobtn)).isChecked(),
                ((RadioButton) options.getView().findViewById(R.id.only_2_recents_radiobtn)).isChecked(),
                ((RadioButton) options.getView().findViewById(R.id.only_5_recents_radiobtn)).isChecked());
    }

    /**
     * Depth first, children before their folder, since File.delete fails on a non-empty directory;
     * listFiles returns null for a file or missing path, ending the recursion, and a failed delete
     * is ignored.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
