package fr.talviren.rfpodcasts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.atinternet.tracker.ATInternet;
import com.squareup.otto.Subscribe;
import com.talviren.player.PlayerServiceHelper;
import com.talviren.player.bus.BusPlayerMessage;
import com.talviren.player.bus.BusProvider;
import com.talviren.player.mediaplayer.Playable;
import com.talviren.player.service.PlayerService;

import fr.talviren.androidtoolbox.android.VersionTools;
import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.analytics.AtTracker;
import fr.talviren.rfpodcasts.db.adapter.DlEpisodesAdapter;
import fr.talviren.rfpodcasts.db.adapter.EmissionsAdapter;
import fr.talviren.rfpodcasts.fragment.CreditsFragment;
import fr.talviren.rfpodcasts.fragment.EmissionFragment;
import fr.talviren.rfpodcasts.fragment.EpisodeFragment;
import fr.talviren.rfpodcasts.fragment.MainFragment;
import fr.talviren.rfpodcasts.fragment.MenuFragment;
import fr.talviren.rfpodcasts.fragment.OptionsFragment;
import fr.talviren.rfpodcasts.fragment.PodcastsFragment;
import fr.talviren.rfpodcasts.fragment.SearchFragment;
import fr.talviren.rfpodcasts.helper.StorageHelper;
import fr.talviren.rfpodcasts.model.DlEmission;
import fr.talviren.rfpodcasts.model.Emission;
import fr.talviren.rfpodcasts.model.PlayerInfo;
import fr.talviren.rfpodcasts.model.PlaylistItem;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.service.DownloadService;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.util.CatalogUtil;
import fr.talviren.rfpodcasts.util.MyPodcastsAutoDlPrefUtil;
import fr.talviren.rfpodcasts.util.PlaylistUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * The main screen. It hosts MainFragment (the tabs CATALOGUE / MES PODCASTS) in its container and
 * MenuFragment in a drawer, and pushes the other screens over the tabs. A pushed screen is added
 * on a back stack, hiding the screen under it, and never replaces it: the fragments register on
 * the bus and for broadcasts once, when their view is first created. When Back shows a screen
 * again, that screen is told to refresh. It also plays the downloaded episodes through the player
 * service, keeps the playlist and the downloaded episodes in step with the downloads, and updates
 * the catalog on demand.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private static final String TAG_EPISODE_FRAGMENT = "EpisodeFragment";

    /**
     * Intent actions of the download notifications (DownloadService).
     */
    public static final String ACTION_GO_TO_EMISSION = "GO_TO_EMISSION";
    public static final String ACTION_PLAY_EMISSION = "PLAY_EMISSION";

    private AtTracker tracker;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private MainFragment mainFragment;
    private int backStackCount = 0;

    private PlayerInfo currentPlayerInfo;
    private String playerMode = PlayerService.MODE_STOP;
    private ArrayList<PlaylistItem> playlist = new ArrayList<>();

    /**
     * Set while a catalog update downloads: the date of the catalog being downloaded.
     */
    private String pendingCatalogDate;
    private String pendingAction;
    private BroadcastReceiver receiver = new Receiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before the fragments can be restored: each of them reads it when shown.
        tracker = new AtTracker(getResources().getBoolean(R.bool.is_tablet), ((ATInternet) getApplication()).getDefaultTracker(),
                VersionTools.getVersionName(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.main_menu_open, R.string.main_menu_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            mainFragment = new MainFragment();
            fm.beginTransaction()
                    .add(R.id.main_container, mainFragment, C.TAG_MAIN_FRAGMENT)
                    .add(R.id.menu_container, new MenuFragment(), C.TAG_MENU_FRAGMENT)
                    .commit();
        } else {
            mainFragment = (MainFragment) fm.findFragmentByTag(C.TAG_MAIN_FRAGMENT);
            backStackCount = fm.getBackStackEntryCount();
        }
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                onFragmentStackChanged();
            }
        });

        BusProvider.getInstance().register(this);
        registerReceiver(receiver, getDownloadIntentFilter());
        // Opened again while the player holds an episode (e.g. from the player notification).
        Playable playing = PlayerService.getPlayable();
        if (playing != null) {
            currentPlayerInfo = new PlayerInfo(playing.getDetail(), playing.getTitle(), new File(playing.getUrl()).getName(),
                    playing.getIconUrl(), playing.getDuration() / 1000, 0, null);
            getPlayerMessageEvent(new BusPlayerMessage(PlayerService.getPlayerMode(), playing, 0));
        }

        playlist = PlaylistUtil.getPlaylist(this);
        pendingAction = getIntent().getAction();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
        updateNavigationIcon();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        pendingAction = intent.getAction();
    }

    /**
     * The notification actions are handled once the fragments are resumed.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        String action = pendingAction;
        pendingAction = null;
        if (ACTION_GO_TO_EMISSION.equals(action)) {
            // The download in progress is listed in the options screen.
            toSettings();
        } else if (ACTION_PLAY_EMISSION.equals(action)) {
            // The finished episode shows as new under its podcast in "Mes podcasts".
            toMyPodcasts();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public AtTracker getTracker() {
        return tracker;
    }

    /*
     * Navigation
     */

    /**
     * true shows the menu button in the toolbar, false the back arrow when there is a screen to go
     * back to (else the menu button).
     */
    public void hideBackButton(boolean hide) {
        boolean back = !hide && getSupportFragmentManager().getBackStackEntryCount() > 0;
        mDrawerToggle.setDrawerIndicatorEnabled(!back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(back);
        }
        mDrawerToggle.syncState();
    }

    public void toPodcasts(int radioId) {
        PodcastsFragment fragment = new PodcastsFragment();
        fragment.setRadioId(radioId);
        pushFragment(fragment, C.TAG_PODCASTS_FRAGMENT);
    }

    public void toSearch() {
        pushFragment(new SearchFragment(), C.TAG_SEARCH_FRAGMENT);
    }

    public void toEmission(int podcastId) {
        EmissionFragment fragment = new EmissionFragment();
        fragment.setEmissionId(podcastId);
        pushFragment(fragment, C.TAG_EMISSION_FRAGMENT);
    }

    /**
     * Does nothing without the podcast or the episode.
     */
    public void toEpisode(Podcast podcast, Emission emission) {
        if (podcast == null || emission == null) {
            return;
        }
        toEpisode(podcast, emission.getUrl());
    }

    /**
     * Does nothing without the podcast (a search result whose podcast is not in the catalog).
     */
    public void toEpisode(Podcast podcast, String episodeUrl) {
        if (podcast == null || episodeUrl == null) {
            return;
        }
        pushFragment(EpisodeFragment.newInstance(podcast.getId(), episodeUrl), TAG_EPISODE_FRAGMENT);
    }

    public void toCatalog() {
        if (mainFragment != null) {
            mainFragment.toCatalog();
        }
    }

    /**
     * Goes back to the tabs and shows "Mes podcasts".
     */
    public void toMyPodcasts() {
        closeMenu();
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (mainFragment != null) {
            mainFragment.toMyPodcasts();
        }
    }

    public void toSettings() {
        closeMenu();
        pushSingleFragment(new OptionsFragment(), C.TAG_OPTIONS_FRAGMENT);
    }

    public void toCredits() {
        closeMenu();
        pushSingleFragment(new CreditsFragment(), C.TAG_CREDITS_FRAGMENT);
    }

    private void closeMenu() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * A screen that is already on the stack is brought back (the screens above it are closed)
     * rather than pushed a second time.
     */
    private void pushSingleFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(tag) != null && fm.popBackStackImmediate(tag, 0)) {
            return;
        }
        pushFragment(fragment, tag);
    }

    /**
     * Adds the screen over the one shown, which is hidden, and puts the change on the back stack:
     * Back removes the screen and shows the one under it again.
     */
    private void pushFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment top = fm.findFragmentById(R.id.main_container);
        if (top != null) {
            ft.hide(top);
        }
        ft.add(R.id.main_container, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * After Back, the screen shown again reloads what may have changed while it was hidden.
     */
    private void onFragmentStackChanged() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        boolean popped = count < backStackCount;
        backStackCount = count;
        updateNavigationIcon();
        if (!popped) {
            return;
        }
        Fragment top = fm.findFragmentById(R.id.main_container);
        if (top == null || top.getView() == null) {
            return;
        }
        if (top instanceof MainFragment) {
            ((MainFragment) top).updateFragments();
        } else if (top instanceof PodcastsFragment || top instanceof EmissionFragment) {
            top.setUserVisibleHint(true);
        }
    }

    private void updateNavigationIcon() {
        hideBackButton(false);
    }

    /*
     * Player
     */

    /**
     * Plays the episode, or pauses or resumes it when it is the current one.
     */
    public void startPlayPauseAction(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getFileName() == null) {
            return;
        }
        if (currentPlayerInfo != null && playerInfo.getFileName().equals(currentPlayerInfo.getFileName())
                && !PlayerService.MODE_STOP.equals(playerMode)) {
            if (PlayerService.MODE_PAUSE.equals(playerMode)) {
                Intent intent = new Intent(this, PlayerService.class);
                intent.putExtra(PlayerService.PARAM_MODE, PlayerService.MODE_RESUME);
                startService(intent);
                tracker.sendPlay();
            } else {
                PlayerServiceHelper.pausePlayer(this);
                tracker.sendPause();
            }
            return;
        }

        String folder = StorageHelper.getPodcastsStoragePath(this);
        if (TextUtils.isEmpty(folder)) {
            return;
        }
        currentPlayerInfo = playerInfo;
        playerMode = PlayerService.MODE_LOADING;
        PlayerServiceHelper.playPlayer(this, buildPlayable(playerInfo, folder + "/" + playerInfo.getFileName()));

        tracker.startNewAudio(playerInfo.getEpisodeTitle(), playerInfo.getDuration() * 1000L,
                playerInfo.getEpisodeTitle(), playerInfo.getPodcastName(), playerInfo.getRadio());
    }

    private Playable buildPlayable(PlayerInfo playerInfo, String path) {
        String title = playerInfo.getEpisodeTitle() != null ? playerInfo.getEpisodeTitle() : "";
        return new Playable(path, title, playerInfo.getPodcastName(), playerInfo.getPodcastLogoUrl(),
                R.drawable.ic_rfpodcast_logo, playerInfo.getDuration() * 1000L, true);
    }

    /**
     * The episode last given to startPlayPauseAction, null when none or after a stop.
     */
    public PlayerInfo getCurrentPlayerInfo() {
        return currentPlayerInfo;
    }

    /**
     * "mode_play" while the current episode plays (the service's progress ticks included),
     * "mode_pause", "mode_loading" or "mode_stop".
     */
    public String getPlayerMode() {
        return playerMode;
    }

    public void stopPlayer() {
        if (PlayerService.playable != null || currentPlayerInfo != null) {
            PlayerServiceHelper.stopPlayer(this);
            tracker.sendStop();
        }
        currentPlayerInfo = null;
        playerMode = PlayerService.MODE_STOP;
    }

    /**
     * The episode's file was deleted: the player stops if it is the current one.
     */
    public void updatePlayer(String fileName) {
        if (currentPlayerInfo != null && currentPlayerInfo.getFileName().equals(fileName)) {
            stopPlayer();
        }
        updatePlaylist();
    }

    /**
     * Reloads the playlist; the player stops when its episode has left it.
     */
    public void updatePlaylist() {
        playlist = PlaylistUtil.getPlaylist(this);
        if (currentPlayerInfo != null && !isInPlaylist(currentPlayerInfo.getFileName())) {
            stopPlayer();
        }
    }

    private boolean isInPlaylist(String fileName) {
        for (PlaylistItem item : playlist) {
            if (fileName.equals(getFileName(item.getUrl()))) {
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void getPlayerMessageEvent(BusPlayerMessage message) {
        String mode = message.getPlayerMode();
        if (mode == null) {
            return;
        }
        switch (mode) {
            case PlayerService.MODE_PLAY:
            case PlayerService.MODE_PROGRESS:
                playerMode = PlayerService.MODE_PLAY;
                break;
            case PlayerService.MODE_PAUSE:
            case PlayerService.MODE_LOADING:
                playerMode = mode;
                break;
            case PlayerService.MODE_STOP:
            case PlayerService.MODE_ERROR:
                playerMode = PlayerService.MODE_STOP;
                break;
            default:
                break;
        }
    }

    /*
     * Downloaded episodes
     */

    /**
     * Deletes the downloaded episodes of the podcast: their files, their rows in the downloaded
     * episodes and the playlist; the player stops if it plays one of them.
     */
    public void deleteEpisodes(int podcastId) {
        DlEpisodesAdapter dlEpisodesAdapter = new DlEpisodesAdapter(this);
        String folder = StorageHelper.getPodcastsStoragePath(this);
        ArrayList<DlEmission> episodes = dlEpisodesAdapter.getAllEmissionsFromPodcastId(podcastId);
        for (DlEmission episode : episodes) {
            String fileName = getFileName(episode.getUrl());
            if (!TextUtils.isEmpty(folder)) {
                new File(folder, fileName).delete();
            }
            // The rows hold the url as it is: the url itself is the suffix that matches them.
            dlEpisodesAdapter.deleteEmission(episode.getUrl());
            PlaylistUtil.removeItemToPlaylist(this, episode.getUrl());
            if (currentPlayerInfo != null && fileName.equals(currentPlayerInfo.getFileName())) {
                stopPlayer();
            }
        }
        updatePlaylist();
    }

    /**
     * A finished episode download goes into the downloaded episodes and the playlist. The rows
     * hold the url as it is (encoded): the url itself is the suffix that matches them.
     */
    private void onEpisodeDownloaded(String url) {
        Emission emission = new EmissionsAdapter(this).getEmissionFromUrl(url);
        if (emission == null) {
            return;
        }
        DlEpisodesAdapter dlEpisodesAdapter = new DlEpisodesAdapter(this);
        if (!dlEpisodesAdapter.isEmissionAdded(url)) {
            dlEpisodesAdapter.addEmission(emission);
        }
        if (!PlaylistUtil.isItemAdded(this, url)) {
            PlaylistUtil.addItemToPlaylist(this, url);
        }
        updatePlaylist();
    }

    /**
     * The file name of an episode: the last segment of its decoded url.
     */
    private static String getFileName(String url) {
        String decoded = url;
        try {
            decoded = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return decoded.substring(decoded.lastIndexOf("/") + 1);
    }

    /*
     * Catalog
     */

    /**
     * Asks the date of the last catalog; when the catalog here is older, downloads the new one,
     * which the receiver decompresses.
     */
    public void syncCatalog() {
        closeMenu();
        if (pendingCatalogDate != null) {
            return;
        }
        StringRequest req = new StringRequest(Request.Method.GET, C.URL_LAST_UPDATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String date = new JSONArray(response).getJSONObject(0).getString("datetimeMaj");
                            if (CatalogUtil.isCatalogUpdated(MainActivity.this, date)) {
                                showMessage(R.string.main_catalog_up_to_date);
                            } else {
                                downloadCatalog(date);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(R.string.main_catalog_update_failed);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMessage(R.string.main_catalog_update_failed);
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Volley.newRequestQueue(this).add(req);
    }

    private void downloadCatalog(String date) {
        pendingCatalogDate = date;
        showMessage(R.string.main_catalog_updating);
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(C.EXTRA_URL, C.URL_CATALOG);
        intent.putExtra(C.EXTRA_MODE, C.DOWNLOAD_MODE);
        intent.putExtra(C.EXTRA_FILENAME, C.DB_FILENAME);
        intent.putExtra(C.EXTRA_FOLDER, getFilesDir().getAbsolutePath());
        startService(intent);
    }

    private void onCatalogDownloaded() {
        String date = pendingCatalogDate;
        pendingCatalogDate = null;
        if (CatalogUtil.decompressCatalog(this, date)) {
            showMessage(R.string.main_catalog_updated);
            downloadNewEpisodes();
            // Every screen reloads from the new catalog.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            recreate();
        } else {
            showMessage(R.string.main_catalog_update_failed);
        }
    }

    /**
     * The newest episodes of the podcasts set to automatic download, as many as "episodes to
     * keep" says (every one, the newest, the 2 or the 5 newest), on mobile data only when allowed.
     */
    private void downloadNewEpisodes() {
        SharedPreferences prefs = getSharedPreferences(C.RFPODCASTS_PREFS, MODE_PRIVATE);
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String folder = StorageHelper.getPodcastsStoragePath(this);
        if (network == null || TextUtils.isEmpty(folder) || (network.getType() != ConnectivityManager.TYPE_WIFI
                && !prefs.getBoolean(C.RFPODCASTS_PREFS_ALLOW_3G_DOWNLOAD, false))) {
            return;
        }
        int count = new int[]{-1, 1, 2, 5}[prefs.getInt(C.RFPODCASTS_PREFS_KEEP_EPISODES, C.ONLY_2_RECENTS)];
        EmissionsAdapter emissionsAdapter = new EmissionsAdapter(this);
        DlEpisodesAdapter dlEpisodesAdapter = new DlEpisodesAdapter(this);
        for (String podcastId : MyPodcastsAutoDlPrefUtil.getMyPodcastsAutoDlList(this)) {
            for (Emission emission : emissionsAdapter.getLastEmissionsFromPodcastId(Integer.parseInt(podcastId), count)) {
                String fileName = getFileName(emission.getUrl());
                if (!dlEpisodesAdapter.isEmissionAdded(emission.getUrl())) {
                    Intent intent = new Intent(this, DownloadService.class);
                    intent.putExtra(C.EXTRA_URL, emission.getUrl());
                    intent.putExtra(C.EXTRA_MODE, C.DOWNLOAD_MODE);
                    intent.putExtra(C.EXTRA_FILENAME, fileName);
                    intent.putExtra(C.EXTRA_FOLDER, folder);
                    intent.putExtra(C.EXTRA_EPISODENAME, emission.getTitre());
                    startService(intent);
                }
            }
        }
    }

    private void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    private IntentFilter getDownloadIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(C.DOWNLOAD_FINISHED_ACTION);
        filter.addAction(C.DOWNLOAD_CANCEL_ACTION);
        filter.addAction(C.DOWNLOAD_ERROR_ACTION);
        filter.addAction(C.NO_SPACE_LEFT_ACTION);
        return filter;
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String fileName = intent.getStringExtra(C.EXTRA_FILENAME);
            if (fileName == null) {
                return;
            }
            boolean catalog = C.DB_FILENAME.equals(fileName);
            Log.d(TAG, "onReceive " + intent.getAction() + " " + fileName);
            switch (intent.getAction()) {
                case C.DOWNLOAD_FINISHED_ACTION:
                    if (!catalog) {
                        onEpisodeDownloaded(intent.getStringExtra(C.EXTRA_URL));
                    } else if (pendingCatalogDate != null) {
                        onCatalogDownloaded();
                    }
                    break;
                case C.DOWNLOAD_ERROR_ACTION:
                case C.NO_SPACE_LEFT_ACTION:
                    if (catalog && pendingCatalogDate != null) {
                        pendingCatalogDate = null;
                        showMessage(R.string.main_catalog_update_failed);
                    }
                    break;
                case C.DOWNLOAD_CANCEL_ACTION:
                    if (catalog) {
                        pendingCatalogDate = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
