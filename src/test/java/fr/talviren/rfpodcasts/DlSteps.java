package fr.talviren.rfpodcasts;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.db.DBOpenHelper;
import fr.talviren.rfpodcasts.db.adapter.DlEpisodesAdapter;
import fr.talviren.rfpodcasts.fragment.EmissionFragment;
import fr.talviren.rfpodcasts.fragment.EpisodeFragment;
import fr.talviren.rfpodcasts.fragment.OptionsFragment;
import fr.talviren.rfpodcasts.fragment.PodcastsFragment;
import fr.talviren.rfpodcasts.helper.StorageHelper;
import fr.talviren.rfpodcasts.model.DlEmission;
import fr.talviren.rfpodcasts.model.PlaylistItem;
import fr.talviren.rfpodcasts.service.DownloadService;
import fr.talviren.rfpodcasts.stub.StubServer;
import fr.talviren.rfpodcasts.util.PlaylistUtil;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * A user's steps for the download jobs (DownloadJobsTest, OptionsJobsTest): the app started as
 * StartJobTest starts it, then taps on what is shown. Also the stub server overrides these tests
 * write, of which only their own are removed.
 */
final class DlSteps {

    static final int FRANCE_BLEU = 2;
    static final int FRANCE_CULTURE = 3;
    private static final String MEDIA = "media.example";
    private static final List<File> overrides = new ArrayList<>();

    private DlSteps() {
    }

    /** The app from its launcher activity to the main screen with the catalog grid. */
    static AppHost start() {
        StubServer.ensureRunning();
        AppHost host = new AppHost(Boolean.getBoolean("host.verbose"));
        host.launchToMainScreen();
        return host;
    }

    static MainActivity main(AppHost host) {
        return (MainActivity) host.current();
    }

    /** The screen on top of the main container. */
    static Fragment top(AppHost host) {
        return main(host).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static <T extends Fragment> T await(AppHost host, Class<T> cls) {
        assertTrue(cls.getSimpleName() + " shown", host.runUntil(() -> cls.isInstance(top(host))
                && top(host).getView() != null, 10000));
        return cls.cast(top(host));
    }

    static void back(AppHost host) {
        main(host).onBackPressed();
        host.round();
    }

    /** Scrolls to the row at pos of the list shown and taps it (its child view clickId). */
    static void tapRow(AppHost host, View root, int listId, int pos, int clickId) {
        AdapterView<?> list = root.findViewById(listId);
        assertTrue("list", host.runUntil(() -> list.getChildCount() > 0, 10000));
        list.setSelection(pos);
        assertTrue("row " + pos, host.runUntil(() -> list.getFirstVisiblePosition() <= pos
                && pos <= list.getLastVisiblePosition(), 10000));
        list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(clickId).performClick();
    }

    /** Catalog tile, podcast row, episode row: the episode's screen. */
    static EpisodeFragment openEpisode(AppHost host, int radioPos, int podcastPos, int episodePos) {
        tapRow(host, host.current().getWindow().getDecorView(), R.id.grid_radios, radioPos, R.id.radio_layout);
        openEpisodeOfPodcast(host, podcastPos, episodePos);
        return await(host, EpisodeFragment.class);
    }

    /** From the podcasts of a radio: podcast row, episode row. */
    static EpisodeFragment openEpisodeOfPodcast(AppHost host, int podcastPos, int episodePos) {
        tapRow(host, await(host, PodcastsFragment.class).getView(), R.id.podcasts_list, podcastPos, R.id.podcast_name_layout);
        tapRow(host, await(host, EmissionFragment.class).getView(), R.id.broadcasts_list, episodePos, R.id.emission_layout);
        return await(host, EpisodeFragment.class);
    }

    /** Back from an episode's screen to the podcast's, then another episode. */
    static EpisodeFragment otherEpisode(AppHost host, int episodePos) {
        back(host);
        tapRow(host, await(host, EmissionFragment.class).getView(), R.id.broadcasts_list, episodePos, R.id.emission_layout);
        return await(host, EpisodeFragment.class);
    }

    /** The menu (drawer), its settings row: the options screen. */
    static OptionsFragment openOptions(AppHost host) {
        ((DrawerLayout) host.current().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        host.round();
        host.current().findViewById(R.id.menu_item_settings).performClick();
        OptionsFragment options = await(host, OptionsFragment.class);
        host.runUntil(() -> false, 500);
        return options;
    }

    /** The tab "MES PODCASTS" and its rows (podcast name, badge or "" without one). */
    static List<String> myPodcasts(AppHost host) {
        TabLayout tabs = host.current().findViewById(R.id.sliding_tabs);
        tabs.getTabAt(1).select();
        host.runUntil(() -> false, 300);
        ListView list = host.current().findViewById(R.id.my_podcasts_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView badge = list.getChildAt(i).findViewById(R.id.new_podcast_txt);
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.podcast_name)).getText()
                    + (badge.getVisibility() == View.VISIBLE ? " " + badge.getText() : ""));
        }
        return rows;
    }

    static boolean shown(Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    /** Taps a button of the dialog shown last. */
    static void tapDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("dialog shown", dialog != null && dialog.isShowing() && dialog.findViewById(buttonId) != null);
        dialog.findViewById(buttonId).performClick();
    }

    static String url(EpisodeFragment f) {
        return f.getArguments().getString("episodeUrl");
    }

    /** The file an episode is saved under: the decoded last segment of its url. */
    static String fileName(String url) {
        try {
            String decoded = URLDecoder.decode(url, "UTF-8");
            return decoded.substring(decoded.lastIndexOf('/') + 1);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static File file(AppHost host, String url) {
        return new File(StorageHelper.getPodcastsStoragePath(host.app), fileName(url));
    }

    /** How many times the episode is in the downloaded episodes, and in the playlist. */
    static String recorded(AppHost host, int podcastId, String url) {
        int dl = 0;
        int playlist = 0;
        for (DlEmission e : new DlEpisodesAdapter(host.app).getAllEmissionsFromPodcastId(podcastId)) {
            dl += e.getUrl().equals(url) ? 1 : 0;
        }
        for (PlaylistItem item : PlaylistUtil.getPlaylist(host.app)) {
            playlist += item.getUrl().equals(url) ? 1 : 0;
        }
        return "downloaded " + dl + ", playlist " + playlist;
    }

    /**
     * Adds to the catalog an episode of the podcast whose url has escapes (its file is saved under
     * the decoded name), listed after the podcast's others; returns its url.
     */
    static String addEpisodeWithEscapes(AppHost host, int podcastId) {
        String url = "http://media.example/audio/p" + podcastId + "-%C3%A9t%C3%A9%2001.mp3";
        DBOpenHelper.getDatabase(host.app, null).execSQL("INSERT INTO emissions SELECT id_podcast, titre || ' (été)',"
                + " description, author, category, ?, pubDate - 86400, duration FROM emissions WHERE id_podcast = ? LIMIT 1",
                new Object[] {url, podcastId});
        return url;
    }

    /** Lets the app run until no download is left (so that none runs on into the next test). */
    static void awaitDownloadsDone(AppHost host) {
        assertTrue("downloads done", host.runUntil(() -> DownloadService.getQueueDownload().isEmpty(), 30000));
    }

    /** Sends the episode's file over this many seconds. */
    static void slow(String url, double seconds) {
        String path = java.net.URI.create(url).getPath().substring(1);
        StubServer.delay(MEDIA, path, seconds);
        overrides.add(new File(StubServer.OVERRIDE_DIR, MEDIA + "/" + path + ".delay"));
    }

    /** Answers the episode's file with this HTTP status. */
    static void fail(String url, int status) {
        String path = java.net.URI.create(url).getPath().substring(1);
        StubServer.status(MEDIA, path, status);
        overrides.add(new File(StubServer.OVERRIDE_DIR, MEDIA + "/" + path + ".status"));
    }

    /** Removes the overrides written here and any download left queued. */
    static void cleanUp() {
        for (File f : overrides) {
            f.delete();
        }
        overrides.clear();
        DownloadService.getQueueDownload().clear();
    }
}
