/*
 * Checks the navigation drawer, the credits screen and the catalog update against the shared stub
 * server. Each test starts with a fresh AppHost at the main screen; tearDown deletes only the
 * overrides these tests write, the served catalog SQL and the status answers for the date and
 * catalog paths. An update runs as catalogSql choosing what the server serves, sync resetting
 * toasts and tapping the drawer's sync row, then polling for a result toast. downloads reads the
 * service start intents the host recorded to find which episodes the app asked to download, and
 * downloaded checks the database for them.
 */
package fr.talviren.rfpodcasts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.db.adapter.DlEpisodesAdapter;
import fr.talviren.rfpodcasts.model.Emission;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.service.DownloadService;
import fr.talviren.rfpodcasts.stub.StubServer;
import fr.talviren.rfpodcasts.util.C;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu (Options, catalog update, station apps, Credits), the credits screen, the catalog update
 * and the automatic downloads that follow it, each run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuSyncTest {

    /**
     * Paths on catalog.example whose answers StubServer.status overrides; each override is a
     * ".status" file under OVERRIDE_DIR/catalog.example, the same name tearDown deletes.
     */
    private static final String DATE = "export/last_updatetime.json";
    private static final String CATALOG = "export/podcast.gz";
    /** A newer catalog: a new podcast of France Inter with one episode, a new episode of podcast 11. */
    private static final String NEWER = "UPDATE maj SET dateMaj = '2024-06-01', datetimeMaj = '2024-06-01 10:00:00';"
            + "INSERT INTO podcasts VALUES (14, 1, 'Le Nouveau Podcast', 'Tout neuf.', 'http://media.example/photos/p14.png', 'Divers');"
            + "INSERT INTO emissions VALUES (14, 'Premier numéro', '<p>Un.</p>', 'Rédaction', 'Divers', 'http://media.example/audio/p14-e01.mp3', 1717200000, '600');"
            + "INSERT INTO emissions VALUES (11, 'Sciences du jour', '<p>Neuf.</p>', 'Rédaction', 'Sciences', 'http://media.example/audio/p11-e00.mp3', 1717200000, '600');";

    /**
     * A new host per test, so drawer state, toasts and recorded service starts don't carry over.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        host = new AppHost(false);
        host.launchToMainScreen();
    }

    @After
    public void tearDown() {
        // Only this test's overrides: the server is shared.
        new File(StubServer.OVERRIDE_DIR, "catalog.sql").delete();
        new File(StubServer.OVERRIDE_DIR, "catalog.example/" + DATE + ".status").delete();
        new File(StubServer.OVERRIDE_DIR, "catalog.example/" + CATALOG + ".status").delete();
    }

    @Test
    public void menuOpensOptionsStationAppsAndCredits() {
        openMenu();
        // The settings row shows a description while station rows show a text, so the two rows are
        // read through different child ids.
        assertEquals(host.app.getString(R.string.menu_options_desc), rowText(R.id.menu_item_settings, R.id.item_menu_desc));
        assertEquals(host.app.getString(R.string.menu_fip), rowText(R.id.menu_item_fip, R.id.item_menu_text));
        click(R.id.menu_item_settings);
        assertTrue(shown(C.TAG_OPTIONS_FRAGMENT));
        // round lets the back navigation finish before the drawer is opened again.
        host.current().onBackPressed();
        host.round();

        // An installed station app opens; the others open their store page.
        String inter = host.app.getString(R.string.app_package_name_france_inter);
        // Registering a MAIN/LAUNCHER filter for this package makes the package manager resolve a
        // launch intent for France Inter, so only that station counts as installed.
        ComponentName launcher = new ComponentName(inter, inter + ".Main");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        openMenu();
        click(R.id.menu_item_france_inter);
        assertEquals(launcher, shadowOf(host.app).getNextStartedActivity().getComponent());
        // Pairs of menu row id and package name resource; none of these packages has a launcher
        // registered, so each click must start a store page view for its package.
        int[][] stations = {{R.id.menu_item_radio_france, R.string.app_package_name_radio_france},
                {R.id.menu_item_france_info, R.string.app_package_name_france_info},
                {R.id.menu_item_france_bleu, R.string.app_package_name_france_bleu},
                {R.id.menu_item_france_culture, R.string.app_package_name_france_culture},
                {R.id.menu_item_france_musique, R.string.app_package_name_france_musique},
                {R.id.menu_item_fip, R.string.app_package_name_fip}, {R.id.menu_item_mouv, R.string.app_package_name_mouv}};
        for (int[] station : stations) {
            click(station[0]);
            Intent store = shadowOf(host.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + host.app.getString(station[1]), store.getDataString());
        }

        click(R.id.menu_item_credits);
        assertTrue(shown(C.TAG_CREDITS_FRAGMENT));
    }

    @Test
    public void creditsShowVersionAndOpenTheirLinks() {
        openMenu();
        click(R.id.menu_item_credits);
        // The version text is compared whole, as shown on the credits screen.
        assertEquals("RF Podcast 2.8", ((TextView) host.current().findViewById(R.id.credits_version_app)).getText().toString());
        // tapLink requires exactly one clickable span in the text and calls it directly, as a tap
        // on the link would.
        tapLink(R.id.credits_legal_notice_url);
        Intent legal = shadowOf(host.app).getNextStartedActivity();
        assertEquals(host.app.getString(R.string.credits_legal_notice_complete_url), legal.getDataString());
        tapLink(R.id.credits_mediator_email);
        Intent mail = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList(host.app.getString(R.string.credits_contact_mediator_email)),
                Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        tapLink(R.id.credits_icons_license);
        assertEquals(host.app.getString(R.string.credits_icons_license_url), shadowOf(host.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void newerCatalogIsDownloadedAndShown() {
        // The server now serves NEWER, whose datetimeMaj is what the stored catalog date must
        // equal afterwards.
        StubServer.catalogSql(NEWER);
        sync();
        boolean updated = host.runUntil(() -> toast(R.string.main_catalog_updated), 60000);
        assertTrue("updated; last toast: " + ShadowToast.getTextOfLatestToast(), updated);
        // Deleted right after the update so that no later sync in this test is served NEWER again.
        new File(StubServer.OVERRIDE_DIR, "catalog.sql").delete();
        assertEquals("2024-06-01 10:00:00", prefs().getString(C.RFPODCASTS_PREFS_CATALOG_DATE, null));
        // Lets the refreshed screens settle before reading the grid.
        host.runUntilQuiet(500, 5000);

        // France Inter lists the new podcast, whose page lists its episode.
        clickRow((AbsListView) host.current().findViewById(R.id.grid_radios), 0, R.id.radio_layout);
        AbsListView podcasts = host.current().findViewById(R.id.podcasts_list);
        List<String> names = new ArrayList<>();
        // Names come from the adapter rather than from child views, so podcasts not laid out on
        // screen are counted too.
        for (int i = 0; i < podcasts.getAdapter().getCount(); i++) {
            names.add(((Podcast) podcasts.getAdapter().getItem(i)).getNom());
        }
        assertTrue(names.toString(), names.contains("Le Nouveau Podcast"));
        // clickRow binds a fresh row view through the adapter, so the row is tapped even if it is
        // off screen.
        clickRow(podcasts, names.indexOf("Le Nouveau Podcast"), R.id.podcast_name_layout);
        AbsListView episodes = host.current().findViewById(R.id.broadcasts_list);
        assertEquals("Premier numéro", ((Emission) episodes.getAdapter().getItem(0)).getTitre());
    }

    @Test
    public void upToDateCatalogAndServerErrorSaySo() {
        // Service starts so far; an up-to-date catalog must add none.
        int starts = host.serviceStarts.size();
        sync();
        assertTrue("up to date", host.runUntil(() -> toast(R.string.main_catalog_up_to_date), 30000));
        assertEquals("no download", starts, host.serviceStarts.size());

        StubServer.status("catalog.example", DATE, 500);
        sync();
        assertTrue("date failed", host.runUntil(() -> toast(R.string.main_catalog_update_failed), 30000));
        // Removing the date override lets the next sync read the date again, so only the catalog
        // download fails there.
        new File(StubServer.OVERRIDE_DIR, "catalog.example/" + DATE + ".status").delete();

        // A newer catalog whose download fails.
        StubServer.status("catalog.example", CATALOG, 500);
        StubServer.catalogSql(NEWER);
        sync();
        assertTrue("download failed", host.runUntil(() -> toast(R.string.main_catalog_update_failed), 30000));
        // The stored catalog date keeps its earlier value and no episode is queued, since the
        // newer catalog never arrived.
        assertEquals("2024-05-06 04:00:00", prefs().getString(C.RFPODCASTS_PREFS_CATALOG_DATE, null));
        assertEquals(0, downloads().size());
    }

    @Test
    public void updateDownloadsTheNewestEpisodesOfAutoDownloadPodcasts() {
        // Subscribed to 11 and 21; in Options, automatic download for both, and on mobile data.
        prefs().edit().putStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, new HashSet<>(Arrays.asList("11", "21"))).commit();
        openMenu();
        click(R.id.menu_item_settings);
        ViewGroup rows = host.current().findViewById(R.id.my_podcasts_download_layout);
        // Each subscribed podcast has a row in Options; clicking its switch turns on automatic
        // download for it.
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.automatic_download_option_switch).performClick();
        }
        click(R.id.download_3g_option_switch);
        host.current().onBackPressed();

        updateCatalog();
        // "episodes to keep" is the 2 most recent unless set.
        final List<String> episodes = Arrays.asList("p11-e00.mp3", "p11-e01.mp3", "p21-e01.mp3", "p21-e02.mp3");
        assertEquals(episodes, downloads());
        // Queued is not yet downloaded: the poll waits until each file is recorded in the
        // downloaded episodes.
        assertTrue("downloaded", host.runUntil(() -> downloaded(episodes), 30000));
    }

    @Test
    public void keepCountAndMobileDataRuleTheAutomaticDownload() {
        autoDownload("11");
        prefs().edit().putInt(C.RFPODCASTS_PREFS_KEEP_EPISODES, 3).commit();
        // On mobile data, not allowed: nothing.
        network(ConnectivityManager.TYPE_MOBILE);
        updateCatalog();
        assertEquals(0, downloads().size());

        // On Wi-Fi: "the 5 most recent".
        network(ConnectivityManager.TYPE_WIFI);
        // The first update stored NEWER's date; putting the earlier date back makes the second
        // sync see a newer catalog again.
        prefs().edit().putString(C.RFPODCASTS_PREFS_CATALOG_DATE, "2024-05-06 04:00:00").commit();
        updateCatalog();
        assertEquals(Arrays.asList("p11-e00.mp3", "p11-e01.mp3", "p11-e02.mp3", "p11-e03.mp3", "p11-e04.mp3"), downloads());
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given type, which the app reads
        // when deciding on mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void autoDownload(String... ids) {
        // Subscribes and enables automatic download for the same ids in one commit.
        prefs().edit().putStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, new HashSet<>(Arrays.asList(ids)))
                .putStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, new HashSet<>(Arrays.asList(ids))).commit();
    }

    private void updateCatalog() {
        StubServer.catalogSql(NEWER);
        sync();
        // Up to sixty seconds for the catalog download and import; the last toast is put in the
        // message to show what happened instead.
        boolean updated = host.runUntil(() -> toast(R.string.main_catalog_updated), 60000);
        assertTrue("updated; last toast: " + ShadowToast.getTextOfLatestToast(), updated);
        new File(StubServer.OVERRIDE_DIR, "catalog.sql").delete();
        // One more round lets the downloads queued by the update be started and recorded by the
        // host.
        host.round();
    }

    private SharedPreferences prefs() {
        return host.app.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
    }

    private void sync() {
        // showedToast searches every toast since the last reset, so the reset keeps an earlier
        // sync's toast from satisfying this one.
        ShadowToast.reset();
        openMenu();
        click(R.id.menu_item_sync);
    }

    private void openMenu() {
        ((DrawerLayout) host.current().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        host.round();
    }

    private void click(int id) {
        host.current().findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the next step reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rowText(int row, int id) {
        return ((TextView) host.current().findViewById(row).findViewById(id)).getText().toString();
    }

    private boolean shown(String tag) {
        Fragment f = ((MainActivity) host.current()).getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that was replaced or hidden can still be found by tag, hence the visibility
        // check.
        return f != null && f.isVisible();
    }

    private void tapLink(int id) {
        TextView view = host.current().findViewById(id);
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // onClick on the span starts the link's intent, which the caller then takes with
        // getNextStartedActivity.
        spans[0].onClick(view);
    }

    /** Taps the view of the row's item, as bound by the list's adapter. */
    private void clickRow(AbsListView list, int position, int viewId) {
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(viewId).performClick();
        // Waits until the app is quiet for 300 ms, up to five seconds, so the next screen is shown
        // before it is read.
        host.runUntilQuiet(300, 5000);
    }

    private static boolean toast(int resId) {
        return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(resId));
    }

    /** The file names of the episode downloads the app asked for, sorted. */
    private List<String> downloads() {
        List<String> names = new ArrayList<>();
        // Only DownloadService starts carrying a url other than the catalog's count, so catalog
        // downloads are left out; sorting makes the result independent of start order.
        for (Intent intent : host.serviceStarts) {
            if (DownloadService.class.getName().equals(intent.getComponent().getClassName())
                    && intent.hasExtra(C.EXTRA_URL) && !C.URL_CATALOG.equals(intent.getStringExtra(C.EXTRA_URL))) {
                names.add(intent.getStringExtra(C.EXTRA_FILENAME));
            }
        }
        Collections.sort(names);
        return names;
    }

    private boolean downloaded(List<String> episodes) {
        for (String episode : episodes) {
            // The check is by file name, the same names downloads returns.
            if (!new DlEpisodesAdapter(host.app).isEmissionAdded(episode)) {
                return false;
            }
        }
        return true;
    }
}
