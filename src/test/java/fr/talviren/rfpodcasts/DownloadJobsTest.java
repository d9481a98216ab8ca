/*
 * Checks downloading episodes from their screen against the shared stub server, under Robolectric.
 * Most tests start the app through DlSteps, reach an episode by list positions, tap its action
 * button and answer the dialog, then poll views, notifications, files and database rows with
 * runUntil until the expected state shows or the time runs out. The stub server's per-file
 * overrides are written by slow and fail, which also record them, so tearDown's cleanUp removes
 * exactly those and empties the download queue. Several tests end with awaitDownloadsDone so that
 * no download is still running when the next test starts.
 */
package fr.talviren.rfpodcasts;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.fragment.EpisodeFragment;
import fr.talviren.rfpodcasts.fragment.MainFragment;
import fr.talviren.rfpodcasts.fragment.OptionsFragment;
import fr.talviren.rfpodcasts.service.DownloadService;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.util.MyPodcastsAutoDlPrefUtil;
import fr.talviren.rfpodcasts.util.MyPodcastsPrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static fr.talviren.rfpodcasts.DlSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading episodes from their screen (DownloadService downloading from the stub server), the
 * download notifications, deleting a downloaded episode, and the failures: server error, full
 * storage, a failed download while another episode's screen is open.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * Base of the episode urls below: fileName keeps the part after the last slash, so
     * "p31-e01.mp3" is both the url's end and the saved file's name, and its number after "p" is
     * the podcast id the tests pass to recorded.
     */
    private static final String AUDIO = "http://media.example/audio/";

    /**
     * Runs after failed tests as well, so a slow or failing answer set by one test never reaches
     * the next, which shares the same server.
     */
    @After
    public void tearDown() {
        DlSteps.cleanUp();
    }

    @Test
    public void downloadShowsProgressThenListenAndDeleteAndIsRecordedOnce() {
        AppHost host = start();
        String url = AUDIO + "p31-e01.mp3";
        // Three seconds of sending keep the download running long enough for the progress bar to
        // be seen above zero before it ends.
        slow(url, 3);
        EpisodeFragment ep = openEpisode(host, FRANCE_BLEU, 0, 0);
        assertEquals(url, url(ep));
        assertEquals("Télécharger", text(ep, R.id.episode_action_button));

        tap(ep, R.id.episode_action_button);
        // After this button the download goes on, as the hidden action button and the shown
        // progress layout confirm next.
        tapDialog(R.id.cancel_remove_podcast_btn);
        assertFalse(shown(ep, R.id.episode_action_button));
        assertTrue(shown(ep, R.id.episode_progress_layout));
        ProgressBar bar = ep.getView().findViewById(R.id.episode_progressbar);
        assertTrue("progress", host.runUntil(() -> bar.getProgress() > 0, 10000));

        assertTrue("Listen", host.runUntil(() -> shown(ep, R.id.episode_action_button), 20000));
        assertEquals("Écouter", text(ep, R.id.episode_action_button));
        assertTrue(shown(ep, R.id.episode_delete_button));
        assertFalse(shown(ep, R.id.episode_progress_layout));
        // Counts of exactly one row in the downloaded episodes and one playlist item rule out a
        // duplicate record of the same download.
        assertTrue(file(host, url).length() > 0);
        assertEquals("downloaded 1, playlist 1", recorded(host, 31, url));
    }

    @Test
    public void notificationsShowTheDownloadAndLeadBackIntoTheApp() throws Exception {
        AppHost host = start();
        String url = AUDIO + "p32-e02.mp3";
        // Six seconds, so the download is still running when the progress notification is tapped
        // and the options screen lists it as its only row.
        slow(url, 6);
        EpisodeFragment ep = openEpisode(host, FRANCE_BLEU, 1, 1);
        String title = text(ep, R.id.episode_name_txt);
        tap(ep, R.id.episode_action_button);
        tapDialog(R.id.cancel_remove_podcast_btn);

        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously and is null until then, so both the null check
        // and a progress above zero are polled.
        assertTrue("progress notification", host.runUntil(() -> notification(nm) != null
                && notification(nm).extras.getInt(Notification.EXTRA_PROGRESS) > 0, 10000));
        Notification progress = notification(nm);
        assertEquals("Téléchargement du podcast", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(title, progress.extras.getString(Notification.EXTRA_TEXT));

        // Its tap: the download in the list of the options screen.
        progress.contentIntent.send();
        OptionsFragment options = await(host, OptionsFragment.class);
        LinearLayout rows = options.getView().findViewById(R.id.podcasts_downloading_layout);
        assertEquals(1, rows.getChildCount());
        assertEquals(title, ((TextView) rows.getChildAt(0).findViewById(R.id.options_download_episode_name)).getText().toString());

        // Finished: the notification stays; its tap shows "Mes podcasts".
        awaitDownloadsDone(host);
        // A condition that is never true just lets the app run for three seconds, time for the
        // finished notification to replace the progress one.
        host.runUntil(() -> false, 3000);
        Notification done = notification(nm);
        assertEquals("Téléchargement terminé", done.extras.getString(Notification.EXTRA_TEXT));
        done.contentIntent.send();
        assertTrue("Mes podcasts", host.runUntil(() -> top(host) instanceof MainFragment
                && ((ViewPager) host.current().findViewById(R.id.viewpager)).getCurrentItem() == 1, 10000));
        // myPodcasts joins each row's name with its visible badge, so this checks both the single
        // row and its badge.
        assertEquals(java.util.Arrays.asList("Balade en région 1"), myPodcasts(host));
    }

    @Test
    public void firstDownloadOffersAutomaticDownloadAndAsksOnceAboutMobileData() {
        AppHost host = start();
        SharedPreferences prefs = host.app.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        EpisodeFragment ep = openEpisode(host, FRANCE_BLEU, 1, 2);
        tap(ep, R.id.episode_action_button);
        // This button accepts the automatic download offer; yes_btn then answers the mobile data
        // question, which sets the preference checked below.
        tapDialog(R.id.remove_podcast_btn);
        tapDialog(R.id.yes_btn);
        assertEquals(host.app.getString(R.string.manage_episodes_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean(C.RFPODCASTS_PREFS_ALLOW_3G_DOWNLOAD, false));
        assertTrue(MyPodcastsPrefUtil.isPodcastAdded(host.app, 32));
        assertTrue(MyPodcastsAutoDlPrefUtil.isPodcastAdded(host.app, 32));
        awaitDownloadsDone(host);

        // Another podcast: the automatic download is offered again, the mobile data question not.
        back(host);
        // Two backs lead from the episode's screen through the podcast's episodes to the radio's
        // podcasts, where row 2 is podcast 33.
        back(host);
        ep = openEpisodeOfPodcast(host, 2, 0);
        tap(ep, R.id.episode_action_button);
        tapDialog(R.id.remove_podcast_btn);
        // The latest dialog is already closed after accepting, so no mobile data question followed
        // this time.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(MyPodcastsAutoDlPrefUtil.isPodcastAdded(host.app, 33));
        awaitDownloadsDone(host);
    }

    @Test
    public void queuedDownloadWaitsAndCancelStopsTheRunningOne() {
        AppHost host = start();
        String first = AUDIO + "p31-e02.mp3";
        String second = AUDIO + "p31-e03.mp3";
        // The first download must still be running while the second is queued and while Cancel is
        // tapped, hence six seconds.
        slow(first, 6);
        EpisodeFragment ep = openEpisode(host, FRANCE_BLEU, 0, 1);
        tap(ep, R.id.episode_action_button);
        tapDialog(R.id.cancel_remove_podcast_btn);

        EpisodeFragment waiting = otherEpisode(host, 2);
        assertEquals(second, url(waiting));
        tap(waiting, R.id.episode_action_button);
        // A queued episode shows the waiting view and neither progress nor the action button until
        // the running download ends.
        assertTrue("waiting", host.runUntil(() -> shown(waiting, R.id.episode_waiting_download)
                && !shown(waiting, R.id.episode_progress_layout), 5000));
        assertFalse(shown(waiting, R.id.episode_action_button));

        // Back on the first one, still downloading: Cancel stops it.
        EpisodeFragment running = otherEpisode(host, 1);
        assertTrue(shown(running, R.id.episode_progress_layout));
        tap(running, R.id.episode_cancel_button);
        assertTrue("reset", host.runUntil(() -> shown(running, R.id.episode_action_button), 10000));
        assertEquals("Télécharger", text(running, R.id.episode_action_button));
        assertFalse(shown(running, R.id.episode_progress_layout));
        // Cancel removes the partial file as well as resetting the screen.
        assertFalse(file(host, first).exists());

        // The waiting one then downloads.
        awaitDownloadsDone(host);
        assertEquals("downloaded 0, playlist 0", recorded(host, 31, first));
        assertEquals("downloaded 1, playlist 1", recorded(host, 31, second));
        assertTrue(file(host, second).exists());
    }

    /** An episode screen whose episode is no longer in the catalog, when another download ends. */
    @Test
    public void downloadsEndingWhileAMissingEpisodeIsShown() {
        AppHost host = start();
        // toEpisode opens the screen for a url that is not in the catalog of podcast 31.
        main(host).toEpisode(new PodcastsAdapter(host.app).getPodcastFromId(31), AUDIO + "gone.mp3");
        EpisodeFragment ep = await(host, EpisodeFragment.class);
        for (String action : new String[] {"DOWNLOAD_FINISHED_ACTION", "DOWNLOAD_ERROR_ACTION"}) {
            // Both broadcasts name another episode's file; runUntilQuiet lets their receivers run
            // before the next one is sent.
            host.app.sendBroadcast(new Intent("fr.talviren.rfpodcasts." + action).putExtra("filename", "p31-e01.mp3"));
            host.runUntilQuiet(200, 2000);
        }
        // The screen must still be shown after handling both broadcasts.
        assertTrue(ep.isVisible());
    }

    /** Options' Cancel of a waiting download, when it is what creates the service. */
    @Test
    public void cancelThatCreatesTheServiceStillMakesItForeground() {
        // Built without AppHost: this cancel intent is the first command, so it is what creates
        // the service.
        Intent cancel = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("mode", DownloadService.DOWNLOAD_CANCEL_MODE)
                .putExtra("url", AUDIO + "p31-e02.mp3").putExtra("filename", "p31-e02.mp3");
        DownloadService service = Robolectric.buildService(DownloadService.class, cancel).create().startCommand(0, 1).get();

        // onCreate starts it with startForegroundService: Android ends the app unless startForeground follows.
        assertEquals(DownloadService.DOWNLOAD_NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        // The foreground state set by onCreate is ended again by the time the command returns.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void deleteADownloadedEpisode() {
        AppHost host = start();
        // The inserted copy has a pubDate one day older than the podcast's first row, so it is
        // listed after the others, at position 3 here.
        String url = addEpisodeWithEscapes(host, 33);
        EpisodeFragment ep = openEpisode(host, FRANCE_BLEU, 2, 3);
        assertEquals(url, url(ep));
        tap(ep, R.id.episode_action_button);
        tapDialog(R.id.cancel_remove_podcast_btn);
        assertTrue("Listen", host.runUntil(() -> shown(ep, R.id.episode_delete_button), 20000));
        // The escapes %C3%A9 and %20 are decoded in the file name, so the file ends in "été
        // 01.mp3".
        assertTrue(file(host, url).getName().endsWith("été 01.mp3") && file(host, url).exists());
        assertEquals("downloaded 1, playlist 1", recorded(host, 33, url));

        tap(ep, R.id.episode_delete_button);
        tapDialog(R.id.delete_episode_btn);
        assertEquals(host.app.getString(R.string.deleted_episode_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("Télécharger", text(ep, R.id.episode_action_button));
        assertFalse(shown(ep, R.id.episode_delete_button));
        assertFalse(file(host, url).exists());
        assertEquals("downloaded 0, playlist 0", recorded(host, 33, url));
        // Three backs return from the episode's screen through the podcast and radio screens to
        // the main screen and its tabs.
        back(host);
        back(host);
        back(host);
        assertEquals(Arrays.asList("Le Club des jardiniers"), myPodcasts(host));
    }

    @Test
    public void serverErrorResetsTheScreen() {
        AppHost host = start();
        String url = AUDIO + "p32-e04.mp3";
        // The server answers this episode's file with status 500, so the download fails and the
        // screen must return to Télécharger.
        fail(url, 500);
        EpisodeFragment ep = openEpisode(host, FRANCE_BLEU, 1, 3);
        tap(ep, R.id.episode_action_button);
        tapDialog(R.id.cancel_remove_podcast_btn);
        assertTrue("reset", host.runUntil(() -> shown(ep, R.id.episode_action_button), 10000));
        assertEquals("Télécharger", text(ep, R.id.episode_action_button));
        assertFalse(shown(ep, R.id.episode_progress_layout));
        assertFalse(file(host, url).exists());
        assertEquals("downloaded 0, playlist 0", recorded(host, 32, url));
        awaitDownloadsDone(host);
    }

    @Test
    public void fullStorageShowsTheNoSpaceMessage() {
        AppHost host = start();
        EpisodeFragment ep = openEpisode(host, FRANCE_CULTURE, 0, 0);
        // registerStats takes the path's block count, free blocks and available blocks, so storage
        // under "/" reports only ten blocks free; it is set after opening the episode and before
        // the tap that starts the download.
        ShadowStatFs.registerStats("/", 1 << 20, 10, 10);
        tap(ep, R.id.episode_action_button);
        tapDialog(R.id.cancel_remove_podcast_btn);
        assertTrue("no space", host.runUntil(() -> "Vous n'avez plus d'espace disponible.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(shown(ep, R.id.episode_action_button));
        assertEquals("Télécharger", text(ep, R.id.episode_action_button));
        assertFalse(shown(ep, R.id.episode_progress_layout));
        awaitDownloadsDone(host);
    }

    @Test
    public void aFailedDownloadLeavesTheOtherEpisodesAlone() {
        AppHost host = start();
        String kept = AUDIO + "p31-e04.mp3";
        String slow = AUDIO + "p31-e03.mp3";
        String failing = AUDIO + "p31-e02.mp3";
        EpisodeFragment ep = openEpisode(host, FRANCE_BLEU, 0, 3);
        tap(ep, R.id.episode_action_button);
        tapDialog(R.id.cancel_remove_podcast_btn);
        // The first episode is fully downloaded before the slow and failing answers are set, so
        // only the other two are affected.
        awaitDownloadsDone(host);
        slow(slow, 3);
        fail(failing, 500);
        // otherEpisode goes back to the podcast's list first, so these taps start positions 2 and
        // 1 while position 3 is already downloaded.
        tap(otherEpisode(host, 2), R.id.episode_action_button);
        tap(otherEpisode(host, 1), R.id.episode_action_button);

        // On the downloaded episode's screen while the others finish and fail.
        EpisodeFragment shown = otherEpisode(host, 3);
        // Waiting on position 3's screen checks that the slow success and the failure of the
        // others leave its Écouter state and its records untouched.
        awaitDownloadsDone(host);
        assertEquals("Écouter", text(shown, R.id.episode_action_button));
        assertTrue(file(host, kept).exists());
        assertEquals("downloaded 1, playlist 1", recorded(host, 31, kept));
        assertEquals("downloaded 1, playlist 1", recorded(host, 31, slow));
        assertEquals("downloaded 0, playlist 0", recorded(host, 31, failing));
    }

    /**
     * The download notifications share one id, so the latest posted one replaces the earlier; null
     * until one is posted.
     */
    private static Notification notification(NotificationManager nm) {
        return shadowOf(nm).getNotification(DownloadService.DOWNLOAD_NOTIFICATION_ID);
    }
}
