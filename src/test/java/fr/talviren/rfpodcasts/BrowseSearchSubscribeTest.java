/*
 * Robolectric tests that drive MainActivity as a user would, tapping views and reading what they
 * then show, against the catalog that StubServer provides through a fresh AppHost per test. Each
 * test calls start(), then steps through helpers that act and then wait with idle(), so that
 * screen() and row() read the settled interface rather than a half-run transaction. The results
 * are checked on the views, on the shared preferences that hold subscriptions, on the database
 * adapters, on episode files in the podcasts folder, and on the intents the activity starts.
 * Preferences and files written before start() stand for the state an earlier session left behind.
 */
package fr.talviren.rfpodcasts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.db.adapter.EmissionsAdapter;
import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.db.adapter.SearchAdapter;
import fr.talviren.rfpodcasts.fragment.EmissionFragment;
import fr.talviren.rfpodcasts.fragment.EpisodeFragment;
import fr.talviren.rfpodcasts.fragment.PodcastsFragment;
import fr.talviren.rfpodcasts.fragment.SearchFragment;
import fr.talviren.rfpodcasts.helper.StorageHelper;
import fr.talviren.rfpodcasts.model.Emission;
import fr.talviren.rfpodcasts.model.SearchResult;
import fr.talviren.rfpodcasts.stub.StubServer;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.util.RecentSearchPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs, each from the app's start on the served catalog: browse (radios, a
 * radio's podcasts, a podcast's episodes, an episode, Back), search and its recent searches,
 * subscribe/unsubscribe, "Mes podcasts" (order, badges, swipe unsubscribe, empty text) and share;
 * then the search paging.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchSubscribeTest {

    /**
     * Built anew for each test in setUp; its app field gives the shared preferences and the
     * storage path that both the app and these tests use.
     */
    private AppHost host;
    /**
     * Set by start() and replaced after host.recreate(), because the views of the destroyed
     * activity no longer show anything.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // The served catalog must be reachable before AppHost launches anything.
        StubServer.ensureRunning();
        host = new AppHost(false);
    }

    @Test
    public void browseRadioPodcastEpisodeAndBack() {
        start();
        tapTile(0); // France Inter
        ListView podcasts = screen(PodcastsFragment.class).findViewById(R.id.podcasts_list);
        assertEquals(Arrays.asList("Le Journal des sciences", "Carnets de route", "Le Quart d'heure d'humour"),
                texts(podcasts, R.id.podcast_name));
        // The click goes to podcast_name_layout inside the row, the view that opens the podcast,
        // not to the row as a whole.
        row(podcasts, 0).findViewById(R.id.podcast_name_layout).performClick();

        View emission = screen(EmissionFragment.class);
        assertEquals("Le Journal des sciences", text(emission, R.id.emission_name_txt));
        ListView episodes = emission.findViewById(R.id.broadcasts_list);
        // The episode count on screen must equal the count stored for podcast 11, so the screen
        // lists every stored episode; at least 25 are needed, more than one 20-row search page.
        List<Emission> inDb = new EmissionsAdapter(activity).getAllEmissionsFromPodcastId(11);
        assertTrue(inDb.size() >= 25);
        assertEquals(inDb.size(), episodes.getCount());
        // Each adjacent pair is compared starting from index 1, so the dates are non-increasing;
        // equal dates pass.
        for (int i = 1; i < episodes.getCount(); i++) {
            assertTrue("newest first", ((Emission) episodes.getItemAtPosition(i - 1)).getPubDate()
                    >= ((Emission) episodes.getItemAtPosition(i)).getPubDate());
        }
        Emission newest = (Emission) episodes.getItemAtPosition(0);
        View first = row(episodes, 0);
        assertEquals(newest.getTitre(), text(first, R.id.emission_title_txt));
        // The shape is a two-digit day, a month word and a four-digit year, then two-digit minutes
        // and seconds after " - ".
        assertTrue(text(first, R.id.emission_date_duration_txt).matches("\\d\\d \\S+ \\d{4} - \\d\\dmin \\d\\dsec"));
        first.findViewById(R.id.emission_layout).performClick();

        View episode = screen(EpisodeFragment.class);
        assertEquals(newest.getTitre(), text(episode, R.id.episode_name_txt));
        assertTrue(text(episode, R.id.episode_date_txt).matches("\\d\\d \\S+ \\d{4} à \\d\\d:\\d\\d"));
        assertTrue(text(episode, R.id.episode_desc_txt).contains("Le Journal des sciences"));
        // No file has been created for this episode, so the action offered is to download it.
        assertEquals(activity.getString(R.string.download), text(episode, R.id.episode_action_button));

        // Each Back pops one pushed screen; after the third, no pushed screen is left and the
        // radios grid is visible again.
        back();
        screen(EmissionFragment.class);
        back();
        screen(PodcastsFragment.class);
        back();
        assertTrue(activity.findViewById(R.id.grid_radios).isShown());
    }

    @Test
    public void rotationKeepsThePodcastAndItsRadio() {
        start();
        tapTile(0); // France Inter
        row(screen(PodcastsFragment.class).<ListView>findViewById(R.id.podcasts_list), 0)
                .findViewById(R.id.podcast_name_layout).performClick();
        screen(EmissionFragment.class);

        // This simulates a rotation; the field must take the new activity or every later lookup
        // would read dead views.
        activity = (MainActivity) host.recreate();
        View emission = screen(EmissionFragment.class);
        assertEquals("Le Journal des sciences", text(emission, R.id.emission_name_txt));
        // Subscribing refreshes the radio's podcast list, not drawn again since the rotation.
        emission.findViewById(R.id.emission_add_btn).performClick();
        idle();
        // Cancel in this dialog declines automatic download, so 11 enters the subscriptions set
        // only.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_remove_podcast_btn).performClick();
        assertEquals(set("11"), prefs().getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, null));
        back();
        // The same three names after Back show that the refresh made after the rotation reached
        // the list that is now displayed.
        assertEquals(Arrays.asList("Le Journal des sciences", "Carnets de route", "Le Quart d'heure d'humour"),
                texts(screen(PodcastsFragment.class).<ListView>findViewById(R.id.podcasts_list), R.id.podcast_name));
    }

    @Test
    public void searchFindsPodcastsAndEpisodesAndKeepsRecentSearches() {
        start();
        tapTile(7); // the search tile, last
        View search = screen(SearchFragment.class);
        ListView results = search.findViewById(R.id.result_list);
        TextView message = search.findViewById(R.id.nothing_found);

        // For "jazz" the podcast comes first, and the rows after it are its episodes, each
        // labelled with the podcast name followed by " du ".
        search("jazz");
        assertTrue(results.isShown());
        SearchResult podcast = (SearchResult) results.getItemAtPosition(0);
        assertEquals("Jazz au clair de lune", podcast.getNom());
        View episodeRow = row(results, 1);
        assertTrue(text(episodeRow, R.id.search_podcast_emission).startsWith("Jazz au clair de lune du "));
        assertEquals("Jazz au clair de lune", text(episodeRow, R.id.search_podcast_name));
        row(results, 0).findViewById(R.id.search_podcast_name_layout).performClick();
        assertEquals("Jazz au clair de lune", text(screen(EmissionFragment.class), R.id.emission_name_txt));
        back();
        screen(SearchFragment.class);

        // A query of short words only gets the precise_search message and a query with no match
        // gets no_results_found; both still enter the recent list, newest first.
        search("le de");
        assertTrue(message.isShown() && !results.isShown());
        assertEquals(activity.getString(R.string.precise_search), message.getText().toString());
        search("xyzzy");
        assertTrue(message.isShown() && !results.isShown());
        assertEquals(activity.getString(R.string.no_results_found), message.getText().toString());
        assertEquals(Arrays.asList("xyzzy", "le de", "jazz"), RecentSearchPrefUtil.getRecentSearchList(activity));

        // A recent search runs again on a tap; a swiped one is deleted, and the row that takes its
        // place is shown closed.
        search("sciences");
        // Clearing the query hides the results and shows the recent searches instead.
        search.findViewById(R.id.clear_img).performClick();
        ListView recent = search.findViewById(R.id.recent_search_list);
        assertTrue(recent.isShown());
        assertEquals(Arrays.asList("sciences", "xyzzy", "le de", "jazz"), texts(recent, R.id.recent_search_txt));
        // Row 3 is "jazz", the oldest. Running it moves it to the top, giving jazz, sciences,
        // xyzzy, le de, so the row 1 swiped below is "sciences".
        row(recent, 3).findViewById(R.id.recent_search_layout).performClick();
        // The search runs again and its results are awaited here, instead of using the idle() that
        // search() does.
        host.runUntil(results::isShown, 5000);
        assertEquals("jazz", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        assertEquals("Jazz au clair de lune", ((SearchResult) results.getItemAtPosition(0)).getNom());

        search.findViewById(R.id.clear_img).performClick();
        SwipeLayout swiped = (SwipeLayout) row(recent, 1);
        // With false, SwipeLayout opens the row at once rather than with a smooth slide, so no
        // animation has to run before the delete button is tapped.
        swiped.open(false);
        swiped.findViewById(R.id.delete_swipe).performClick();
        idle();
        assertEquals(Arrays.asList("jazz", "xyzzy", "le de"), texts(recent, R.id.recent_search_txt));
        assertEquals(Arrays.asList("jazz", "xyzzy", "le de"), RecentSearchPrefUtil.getRecentSearchList(activity));
        // The view now at position 1 shows "xyzzy" and must not keep the open state that the
        // deleted row had.
        assertEquals(SwipeLayout.Status.Close, ((SwipeLayout) row(recent, 1)).getOpenStatus());
    }

    /**
     * Search paging: "sciences" finds podcast 11 and its 25+ episodes, 20 a page; "des" is ignored.
     * A page asked for just before the results are cleared does not stop the next search's paging.
     */
    @Test
    public void searchPagesGiveEveryResultOnceWithTheSameWords() {
        start();
        tapTile(7);
        View search = screen(SearchFragment.class);
        ListView results = search.findViewById(R.id.result_list);
        search("sciences");
        // Index 20 is the row after the first 20 results; reaching it asks for the next page.
        results.setSelection(20);
        // Only the main looper is run, with no quiet wait, so the clear below comes just after the
        // page request.
        shadowOf(Looper.getMainLooper()).idle(); // the list scrolls to its end: the next page is asked for
        search.findViewById(R.id.clear_img).performClick();
        idle();

        search("sciences des");
        // The first page is 20 results plus a "loader" row at index 20, the same as for "sciences"
        // alone, because "des" is ignored.
        assertEquals(21, results.getCount());
        assertEquals("loader", ((SearchResult) results.getItemAtPosition(20)).getType());

        Set<String> expected = new HashSet<>();
        // Every episode URL of podcast 11. Equal sizes together with equal sets prove that each
        // episode is shown once, with none missing and none repeated.
        for (Emission e : new EmissionsAdapter(activity).getAllEmissionsFromPodcastId(11)) {
            expected.add(e.getUrl());
        }
        // Scrolls to the end until the list stops growing (a next page, then an empty one).
        for (int i = 0; i < 4; i++) {
            results.setSelection(results.getCount() - 1);
            idle();
        }
        List<String> shown = new ArrayList<>();
        // Index 0, the podcast, is skipped; any row left after it, a loader row included, would
        // add a URL and break the checks below.
        for (int i = 1; i < results.getCount(); i++) {
            shown.add(((SearchResult) results.getItemAtPosition(i)).getUrl());
        }
        assertEquals("Le Journal des sciences", ((SearchResult) results.getItemAtPosition(0)).getNom());
        assertEquals(expected.size(), shown.size());
        assertEquals(expected, new HashSet<>(shown));
    }

    /** A short last word adds no clause: the same results as without it, in every criteria query. */
    @Test
    public void aShortLastWordChangesNoSearchResult() {
        start();
        // "des" is three letters long, and as the last word it must add no clause to any query
        // below.
        String[] kept = {"sciences"};
        String[] withShort = {"sciences", "des"};
        SearchAdapter search = new SearchAdapter(activity);
        PodcastsAdapter podcasts = new PodcastsAdapter(activity);
        EmissionsAdapter emissions = new EmissionsAdapter(activity);
        // More than one result means the podcast and at least one episode match, so the comparison
        // with the short word covers both kinds.
        assertTrue(search.getSearchResult(kept, 0).size() > 1);
        assertEquals(search.getSearchResult(kept, 0).size(), search.getSearchResult(withShort, 0).size());
        assertTrue(podcasts.getPodcastsCountFromCriteria(kept) > 0);
        assertEquals(podcasts.getPodcastsCountFromCriteria(kept), podcasts.getPodcastsCountFromCriteria(withShort));
        assertEquals(podcasts.getAllPodcastsFromCriteria(kept).size(), podcasts.getAllPodcastsFromCriteria(withShort).size());
        assertTrue(emissions.getAllEmissionsFromCriteria(kept, 0).size() > 0);
        assertEquals(emissions.getAllEmissionsFromCriteria(kept, 0).size(), emissions.getAllEmissionsFromCriteria(withShort, 0).size());
    }

    @Test
    public void subscribeFromTheListAndUnsubscribeFromThePodcastScreen() throws IOException {
        // The file stands for an episode of podcast 11 downloaded earlier; unsubscribing must
        // delete it.
        File downloaded = downloadedBeforeStart("p11-e02.mp3");
        start();
        tapTile(0);
        ListView podcasts = screen(PodcastsFragment.class).findViewById(R.id.podcasts_list);
        ImageView icon = row(podcasts, 0).findViewById(R.id.image_add_podcast);
        // getCreatedFromResId tells which resource the drawable came from: the add icon before the
        // podcast is subscribed.
        assertEquals(R.drawable.ic_add_circle_white_18dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        idle();
        // The offer of automatic download: yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_podcast_btn).performClick();
        assertEquals(activity.getString(R.string.app_podcast_added_msg), snackbar());
        // The icon view is looked up again so that the check reads the view the list shows now.
        icon = row(podcasts, 0).findViewById(R.id.image_add_podcast);
        assertEquals(R.drawable.ic_remove_circle_white_18dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(set("11"), prefs().getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, null));
        assertEquals(set("11"), prefs().getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, null));

        row(podcasts, 0).findViewById(R.id.podcast_name_layout).performClick();
        View emission = screen(EmissionFragment.class);
        assertEquals(activity.getString(R.string.remove_to_my_podcasts), text(emission, R.id.emission_add_btn));
        emission.findViewById(R.id.emission_add_btn).performClick();
        idle();
        // In the unsubscribe dialog this button confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_podcast_btn).performClick();
        assertEquals(activity.getString(R.string.app_podcast_removed_msg), snackbar());
        assertEquals(activity.getString(R.string.add_to_my_podcasts), text(emission, R.id.emission_add_btn));
        assertTrue(prefs().getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, null).isEmpty());
        assertTrue(prefs().getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, null).isEmpty());
        assertFalse(downloaded.exists());

        back();
        icon = row(screen(PodcastsFragment.class).<ListView>findViewById(R.id.podcasts_list), 0).findViewById(R.id.image_add_podcast);
        assertEquals(R.drawable.ic_add_circle_white_18dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * "Mes podcasts" with three podcasts subscribed earlier (auto-download on for 11 and 42) and three
     * episodes downloaded: radio order, badges, a row opens its podcast; the swipe unsubscribe:
     * Cancel closes the row, OK removes it with its auto-download and its episodes.
     */
    @Test
    public void myPodcastsListsSubscriptionsAndSwipeUnsubscribes() throws IOException {
        // commit() writes synchronously, so the app reads the three subscriptions at launch; the
        // order of the set does not matter, because the screen sorts them by radio.
        prefs().edit().putStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, set("42", "51", "11"))
                .putStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, set("11", "42")).commit();
        File p11 = downloadedBeforeStart("p11-e02.mp3");
        downloadedBeforeStart("p11-e03.mp3");
        File p42 = downloadedBeforeStart("p42-e01.mp3");
        start();
        ListView list = showMyPodcasts();
        assertEquals(Arrays.asList("Le Journal des sciences", "Les Chemins de la pensée", "Jazz au clair de lune"),
                texts(list, R.id.podcast_name));
        // The badges match the files created above: two for 11, none for the middle podcast, which
        // has no file, and one for 42; a hidden badge counts as "".
        assertEquals(Arrays.asList("2", "", "1"), badges(list));
        row(list, 1).findViewById(R.id.my_podcast_layout).performClick();
        assertEquals("Les Chemins de la pensée", text(screen(EmissionFragment.class), R.id.emission_name_txt));
        back();

        SwipeLayout swiped = (SwipeLayout) row(list, 0);
        swiped.open(false);
        swiped.findViewById(R.id.delete_swipe_my_podcast).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_remove_podcast_btn).performClick();
        // Cancel keeps the subscription and closes the row, so the same row can be opened again
        // below.
        assertEquals(SwipeLayout.Status.Close, swiped.getOpenStatus());
        assertEquals(3, list.getCount());

        swiped.open(false);
        swiped.findViewById(R.id.delete_swipe_my_podcast).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_podcast_btn).performClick();
        assertEquals(activity.getString(R.string.app_podcast_removed_msg), snackbar());
        assertEquals(Arrays.asList("Les Chemins de la pensée", "Jazz au clair de lune"), texts(list, R.id.podcast_name));
        // Only 11 leaves both sets, and only its episode file is removed; 42's file stays.
        assertEquals(set("42", "51"), prefs().getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, null));
        assertEquals(set("42"), prefs().getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL, null));
        assertFalse(p11.exists());
        assertTrue(p42.exists());
    }

    @Test
    public void emptyMyPodcastsLinksToTheCatalog() {
        start();
        ListView list = showMyPodcasts();
        // showMyPodcasts selected page 1 of the pager; the link in the empty text should bring
        // back page 0, the catalog.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        TextView empty = activity.findViewById(R.id.empty_podcast_text);
        assertTrue(empty.isShown());
        assertFalse(list.isShown());
        Spanned text = (Spanned) empty.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span must cover exactly the word "catalogue".
        assertEquals("catalogue", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span's onClick is called directly, with the view that holds the text, as a tap on
        // the link would.
        links[0].onClick(empty);
        idle();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void sharePodcastAndEpisode() {
        start();
        tapTile(0);
        row(screen(PodcastsFragment.class).<ListView>findViewById(R.id.podcasts_list), 0)
                .findViewById(R.id.podcast_name_layout).performClick();
        View emission = screen(EmissionFragment.class);
        emission.findViewById(R.id.share_img).performClick();
        // Podcast share text: the name, the link and the hashtag, one per line; the episode's text
        // below adds " - " and its date after the name.
        assertEquals("Le Journal des sciences\nhttp://www.franceinter.example/podcasts\n#franceinter", sharedText());

        row(emission.<ListView>findViewById(R.id.broadcasts_list), 0).findViewById(R.id.emission_layout).performClick();
        screen(EpisodeFragment.class).findViewById(R.id.share_img).performClick();
        assertEquals("Le Journal des sciences - 01.05.2024\nhttp://www.franceinter.example/podcasts\n#franceinter", sharedText());
    }

    // The user's steps and what the user sees.

    private void start() {
        // Every test goes through here, and each one ends up on the main screen with its first
        // loads done before any view is read.
        activity = host.launchToMainScreen();
        idle();
    }

    private void idle() {
        // Each user step ends here, so that the next lookup sees the screen after the queued work
        // has run.
        host.runUntilQuiet(300, 5000);
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private void tapTile(int position) {
        // The grid is scrolled to the tile first, so a tile at the end, such as position 7, has a
        // view to click.
        row((GridView) activity.findViewById(R.id.grid_radios), position).findViewById(R.id.radio_layout).performClick();
        idle();
    }

    private void search(String query) {
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText(query);
        // The Done key action starts the search, as the keyboard's Done would.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private ListView showMyPodcasts() {
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        idle();
        return activity.findViewById(R.id.my_podcasts_list);
    }

    /** The view of the pushed screen shown, which must be of this class. */
    private View screen(Class<? extends Fragment> cls) {
        // Pending fragment transactions must run before the fragment on top of main_container is
        // read.
        idle();
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(cls, top.getClass());
        assertTrue(top.isVisible());
        return top.getView();
    }

    /** The row shown at this position, scrolled to. */
    private View row(AbsListView list, int position) {
        // Scrolling first makes sure the row has a child view, since a list only creates children
        // for the rows it shows.
        list.setSelection(position);
        idle();
        // getChildAt counts from the first visible row, so the position is offset: position 12
        // with row 9 first visible gives child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is scrolled to in turn, so lists longer than the screen are read in full.
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    private List<String> badges(ListView list) {
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View badge = row(list, i).findViewById(R.id.new_podcast_txt);
            // A hidden badge counts as an empty string, so rows with no badge still hold their
            // place in the list.
            badges.add(badge.isShown() ? ((TextView) badge).getText().toString() : "");
        }
        return badges;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The snackbar's text, as it shows (the clock kept still: a short one goes in 1.5 s). */
    private String snackbar() {
        // Only the main looper runs, with the clock left still, so the snackbar is still there to
        // read; null means that none is shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private String sharedText() {
        // A share goes out as a chooser wrapping an ACTION_SEND; getNextStartedActivity takes the
        // intent off the queue, so each call reads the next share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    private SharedPreferences prefs() {
        // This is the same preferences file the app writes, read through host.app so that it also
        // works before start().
        return host.app.getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
    }

    /** An episode file left in the podcasts folder by an earlier download. */
    private File downloadedBeforeStart(String name) throws IOException {
        File dir = new File(StorageHelper.getPodcastsStoragePath(host.app));
        dir.mkdirs();
        File file = new File(dir, name);
        // createNewFile returns false when the file already exists, so the assertion makes sure
        // each name is created only once.
        assertTrue(file.createNewFile());
        return file;
    }

    private static Set<String> set(String... values) {
        // A set, because the stored subscription sets have no order.
        return new HashSet<>(Arrays.asList(values));
    }
}
