/*
 * Central constants for the app: catalog addresses and local file names, the SharedPreferences
 * file and its keys, download broadcast actions and intent extra keys, numeric mode and result
 * codes, SQLite database, table and column names, date patterns, auto-download choices and
 * fragment tags. Every member is a public static final value, so other classes read them directly
 * and no instance is needed.
 */
package fr.talviren.rfpodcasts.util;

public class C {

    //Schema
    public static final String RFPODCASTS_SCHEME = "rfpodcast";

    /**
     * Production set of two strings and two site ids. The next group holds the preproduction set
     * under the same names, ending in PREPROD instead of PROD.
     */
    public final static String AT_LOG_PROD = "logi242";
    public final static int SITEID_PHONE_PROD = 516176;
    public final static int SITEID_TAB_PROD = 516175;
    public final static String AT_LOGSSL_PROD = "logs1242";

    public final static String AT_LOG_PREPROD = "logc407";
    public final static int SITEID_PHONE_PREPROD = 565947;
    public final static int SITEID_TAB_PREPROD = 565948;
    public final static String AT_LOGSSL_PREPROD = "logs1407";

    //Catalog
    public static final String URL_CATALOG = "http://catalog.example/export/podcast.gz";
    public static final String URL_LAST_UPDATE = "http://catalog.example/export/last_updatetime.json";
    /**
     * CatalogUtil.decompressCatalog reads filesDir/podcast.gz and writes the unpacked data to
     * filesDir/podcast (DB_PODCAST_NAME). isCatalogDownloaded only checks that the unpacked file
     * exists, so the .gz alone does not count as downloaded.
     */
    public static final String DB_FILENAME = "podcast.gz";
    public static final String DB_PODCAST_NAME = "podcast";
    public static final int DB_VERSION = 1;


    //Download Mode
    public final static int IDLE_MODE = 0;
    /**
     * DOWNLOAD_CANCEL_MODE has the value 3, which DL_NO_SPACE_LEFT below also uses, so an int on
     * its own does not tell which of the two sets it belongs to.
     */
    public final static int DOWNLOAD_CANCEL_MODE = 3;
    public final static int DOWNLOAD_MODE = 4;

    //Download return code
    public final static int DL_DOWNLOAD_OK = 1;
    public final static int DL_DOWNLOAD_FAILED = 2;
    public final static int DL_NO_SPACE_LEFT = 3;

    //Download BroadcastReceiver actions
    public final static String EXTRA_URL = "url";
    /**
     * Extra keys and broadcast actions for downloads. Each action string carries the package name
     * as its prefix, and a receiver must register exactly the same string to get that broadcast.
     */
    public final static String EXTRA_FOLDER = "folder";
    public final static String EXTRA_FILENAME = "filename";
    public final static String EXTRA_EPISODENAME= "episodename";
    public final static String EXTRA_MODE = "mode";
    public final static String EXTRA_ERRORMESSAGE = "errormessage";
    public final static String DOWNLOAD_PROGRESS_ACTION = "fr.talviren.rfpodcasts.DOWNLOAD_PROGRESS_ACTION";
    public final static String DOWNLOAD_PROGRESS = "progress";
    public final static String DOWNLOAD_CANCEL_ACTION = "fr.talviren.rfpodcasts.DOWNLOAD_CANCEL_ACTION";
    public final static String NO_SPACE_LEFT_ACTION = "fr.talviren.rfpodcasts.NO_SPACE_LEFT_ACTION";
    public final static String DOWNLOAD_ERROR_ACTION = "fr.talviren.rfpodcasts.DOWNLOAD_ERROR_ACTION";
    public final static String DOWNLOAD_FINISHED_ACTION = "fr.talviren.rfpodcasts.DOWNLOAD_FINISHED_ACTION";

    //Database variables (Podcasts & Emissions)
    public final static String DB_PODCASTS_COLUMN_ID = "id";
    /**
     * Podcast table columns. The names id, category and description are shared with the radios or
     * emissions tables, so an SQL query that joins those tables must qualify these columns with
     * the table name.
     */
    public final static String DB_PODCASTS_COLUMN_NOM = "nom";
    public final static String DB_PODCASTS_COLUMN_ID_RADIO = "id_radio";
    public final static String DB_PODCASTS_COLUMN_DESCRIPTION = "description";
    public final static String DB_PODCASTS_COLUMN_CATEGORY = "category";
    public final static String DB_PODCASTS_COLUMN_PHOTO = "photo";
    public final static String DB_PODCASTS_TABLE = "podcasts";

    public final static String DB_EMISSIONS_COLUMN_DURATION = "duration";
    public final static String DB_EMISSIONS_COLUMN_ID_PODCAST = "id_podcast";
    public final static String DB_EMISSIONS_COLUMN_PUBDATE = "pubDate";
    public final static String DB_EMISSIONS_COLUMN_TITRE = "titre";
    public final static String DB_EMISSIONS_COLUMN_AUTHOR = "author";
    public final static String DB_EMISSIONS_COLUMN_CATEGORY = "category";
    public final static String DB_EMISSIONS_COLUMN_DESCRIPTION = "description";
    public final static String DB_EMISSIONS_COLUMN_URL = "url";
    public final static String DB_EMISSIONS_COLUMN_LISTENED = "listened";
    public final static String DB_EMISSIONS_TABLE = "emissions";

    public static final String DB_RADIOS_COLUMN_ID = "id";
    public static final String DB_RADIOS_COLUMN_NOM = "nom";
    public static final String DB_RADIOS_COLUMN_NOM_ID = "nom_id";
    public static final String DB_RADIOS_TABLE = "radios";


    //Search request threshold
    public final static int SEARCH_THRESHOLD = 20;

    //Search database
    public final static String DB_SEARCH_COLUMN_TYPE = "type";
    public final static String DB_SEARCH_COLUMN_ID = "id";
    public final static String DB_SEARCH_COLUMN_PHOTO = "photo";
    public final static String DB_SEARCH_COLUMN_NOM = "nom";
    public final static String DB_SEARCH_COLUMN_DESCRIPTION = "description";
    public final static String DB_SEARCH_COLUMN_URL = "url";
    public final static String DB_SEARCH_COLUMN_PUBDATE = "pubdate";

    //Database variables (DLEpisodes)
    public final static String DB_DL_PODCAST_NAME = "dlpodcast.db";
    public final static int DB_DL_PODCAST_VERSION = 1;
    public final static String DB_DL_PODCAST_TABLE = "downloadedPodcasts";

    //SharedPreferences
    public static final String RFPODCASTS_PREFS = "rfpodcastsPrefs";
    /**
     * All these keys live in the RFPODCASTS_PREFS file, which the util classes open in
     * MODE_PRIVATE. listenedEpisodes holds one ';'-joined string of episode urls. myPodcasts and
     * myPodcastsAutoDl hold string sets of podcast ids written as decimal text.
     */
    public static final String RFPODCASTS_PREFS_FIRST_DOWNLOAD = "firstDownload";
    public static final String RFPODCASTS_PREFS_ALLOW_3G_DOWNLOAD = "allow3gDownload";
    public static final String RFPODCASTS_PREFS_LISTENED_EPISODES = "listenedEpisodes";
    public static final String RFPODCASTS_PREFS_MY_PODCASTS = "myPodcasts";
    public static final String RFPODCASTS_PREFS_KEEP_EPISODES = "keepEpisodes";
    /**
     * Stored in UPDATE_DATE_FORMAT, the pattern CatalogUtil parses it with.
     */
    public static final String RFPODCASTS_PREFS_CATALOG_DATE = "catalogDate";
    /**
     * Kept apart from RFPODCASTS_PREFS_MY_PODCASTS, and MyPodcastsAutoDlPrefUtil edits only this
     * set, so a podcast can be in one set and not the other.
     */
    public static final String RFPODCASTS_PREFS_MY_PODCASTS_AUTO_DL = "myPodcastsAutoDl";
    public static final String RFPODCASTS_PREFS_RECENT_SEARCH = "recentSearch";


    //Update Catalog
    public static final String UPDATE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    //Episode Date format
    public static final String EPISODE_DATE_FORMAT = "dd MMMM yyyy à HH:mm";
    /**
     * Day, month and four-digit year with no separators, eight digits in all; the share format
     * below uses dots between the same fields.
     */
    public static final String EPISODE_DATE_TRACK_FORMAT = "ddMMyyyy";
    public static final String EPISODE_DATE_SHARE_FORMAT = "dd.MM.yyyy";

    //Database variables (Playlist)
    public final static String DB_PLAYLIST_NAME = "playlist.db";
    public final static int DB_PLAYLIST_VERSION = 1;
    public final static String DB_PLAYLIST_TABLE = "playlist";


    //Database variables (MyPodcasts)
    public final static String DB_MYPODCASTS_NAME = "mypodcasts.db";
    public final static int DB_MYPODCASTS_VERSION = 1;
    public final static String DB_MYPODCASTS_TABLE = "MyPodcasts";

    //Database variables (Playlist)
    public final static String DB_PLAYLIST_COLUMN_URL = "url";
    public final static String DB_PLAYLIST_COLUMN_ID_PODCAST = "id_podcast";
    public final static String DB_PLAYLIST_COLUMN_ID_RADIO = "id_radio";
    public final static String DB_PLAYLIST_COLUMN_PUBDATE = "pubdate";
    public final static String DB_PLAYLIST_COLUMN_PODCAST = "podcast";
    public final static String DB_PLAYLIST_COLUMN_TITRE = "titre";
    public final static String DB_PLAYLIST_COLUMN_PHOTO_URL = "photo_url";
    public final static String DB_PLAYLIST_COLUMN_DURATION = "duration";


    //Auto download
    public final static int EVERY_EPISODES = 0;
    /**
     * The auto-download choices are indices 0 to 3, not counts, so ONLY_5_RECENTS is 3 and
     * ONLY_2_RECENTS is 2. A stored choice must be compared with these names, not with the number
     * of episodes.
     */
    public final static int MOST_RECENT = 1;
    public final static int ONLY_2_RECENTS = 2;
    public final static int ONLY_5_RECENTS = 3;

    //Fragment tags
    public static final String TAG_MAIN_FRAGMENT = "MainFragment";
    /**
     * Each tag string repeats the fragment name found in its constant, so adding and looking up a
     * fragment must both use the same constant.
     */
    public static final String TAG_MENU_FRAGMENT = "MenuFragment";
    public static final String TAG_CATALOG_FRAGMENT = "CatalogFragment";
    public static final String TAG_PODCASTS_FRAGMENT = "PodcastsFragment";
    public static final String TAG_MYPODCASTS_FRAGMENT = "MyPodcastsFragment";
    public static final String TAG_OPTIONS_FRAGMENT = "OptionsFragment";
    public static final String TAG_CREDITS_FRAGMENT = "CreditsFragment";
    public static final String TAG_EMISSION_FRAGMENT = "EmissionFragment";
    public static final String TAG_SEARCH_FRAGMENT = "SearchFragment";

}
