/*
 * Startup screen that lets the app reach MainActivity only after a version check and, on first
 * use, a catalog download. onCreate sets up crash reporting and the analytics tracker, registers
 * the broadcast receiver, then starts the version check. A mandatory update finishes the activity;
 * no update or a check error leads to checkCatalog. Without a saved catalog, the last update date
 * is fetched, a progress dialog is shown and DownloadService is started. Its broadcasts drive the
 * bar and the error and cancel dialogs, and on completion the gzip file is decompressed and the
 * date saved. toMainActivity first matches podcast files on storage against the
 * downloaded-episodes and playlist tables.
 */
package fr.talviren.rfpodcasts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.atinternet.tracker.ATInternet;
import com.batch.android.Batch;
import com.crashlytics.android.Crashlytics;

import fr.talviren.androidtoolbox.io.StorageTools;
import fr.talviren.rfpodcasts.Manifest;
import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.analytics.AtTracker;
import fr.talviren.rfpodcasts.db.adapter.DlEpisodesAdapter;
import fr.talviren.rfpodcasts.db.adapter.EmissionsAdapter;
import fr.talviren.rfpodcasts.db.adapter.PlaylistAdapter;
import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.helper.StorageHelper;
import fr.talviren.rfpodcasts.model.Emission;
import fr.talviren.rfpodcasts.model.PlaylistItem;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.service.DownloadService;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.util.CatalogUtil;
import fr.talviren.rfpodcasts.util.GZipUtil;
import fr.talviren.rfpodcasts.util.RadioUtil;
import fr.talviren.versionchecker.VersionChecker;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity implements
        VersionChecker.VersionCheckCallback {

    private static String TAG = "SplashScreenActivity";

    /**
     * Created in showDialog each time a download starts; dismissed by the cancel text or after a
     * successful decompression.
     */
    private Dialog progressDialog;
    private TextView mCancelText;
    private ProgressBar mProgress;
    /**
     * Progress value the bar is set to once the download has finished, just before decompressing.
     */
    private static int MAX_VALUE_PROGRESS = 1000;
    /**
     * Delay in milliseconds (1000 = 1 s) that keeps the splash visible before the catalog check
     * runs.
     */
    private static int DURATION = 1000;
    private String localCatalogDate = "";
    /**
     * Filled from the server response, but written to preferences only after the catalog has been
     * decompressed successfully.
     */
    private String lastCatalogueUpdateDate = "";
    /**
     * Registered in onCreate through setIntentFilter and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    private BroadcastReceiver receiver = new Receiver();
    /**
     * True while a cancel dialog is up, so repeated cancel broadcasts do not stack several
     * dialogs.
     */
    private boolean dialogShown = false;
    private boolean showCancelDialog = false;

    private AtTracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_splash_screen);

        Batch.Messaging.setDoNotDisturbEnabled(true);

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        Log.d(TAG, "action = " + action);
        Log.d(TAG, "data = " + data);

        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The application object must be an ATInternet instance; otherwise this cast throws at
        // startup.
        tracker = new AtTracker(getResources().getBoolean(R.bool.is_tablet), ((ATInternet) getApplication()).getDefaultTracker(), versionName);
        tracker.sendView("Splashscreen", "Lancement", null, null, "1", null, "1", null);

        // Registered before any download can start, so no progress or finish broadcast is missed;
        // onDestroy unregisters it without a check and relies on this call.
        setIntentFilter();

        // First check if there are mandatory updates to perform
        VersionChecker mVersionChecker = new VersionChecker.Builder(this, R.string.version_checker_server_file_name)
                .build();
        mVersionChecker.checkForNewVersion(this, 28);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Batch.Messaging.setDoNotDisturbEnabled(true);

        // Notify Batch of the intent
        Batch.onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {
        // This activity's own receiver also listens for this action, so it reaches showCancel as
        // well as the download side.
        sendBroadcast(new Intent(C.DOWNLOAD_CANCEL_ACTION));
        super.onBackPressed();
    }

    @Override
    public void onNewMandatoryVersionFound() {
        this.finish();
    }

    @Override
    public void onNoNewMandatoryVersionFound() {
        checkCatalog();
    }

    @Override
    public void onVersionCheckError() {
        // A failed version check does not block startup; it carries on as if no mandatory version
        // existed.
        checkCatalog();
    }

    private void checkCatalog() {

        // Check if Catalog has been saved
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CatalogUtil.isCatalogDownloaded(getApplicationContext())) {
                    getLastCatalogDate();
                } else {
                    toMainActivity();
                }
            }
        }, DURATION);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void setIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(C.DOWNLOAD_PROGRESS_ACTION);
        intentFilter.addAction(C.DOWNLOAD_FINISHED_ACTION);
        intentFilter.addAction(C.DOWNLOAD_CANCEL_ACTION);
        intentFilter.addAction(C.DOWNLOAD_ERROR_ACTION);
        intentFilter.addAction(C.NO_SPACE_LEFT_ACTION);
        registerReceiver(receiver, intentFilter, Manifest.permission.INTERNAL_BROADCAST, null);
    }

    private void getLastCatalogDate() {

        Log.d(TAG, "getLastCatalogDate");
        // A new Volley queue is created on each call, including every retry from the error dialog.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest req = new StringRequest(Request.Method.GET, C.URL_LAST_UPDATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must be a JSON array whose first object has
                            // "datetimeMaj". An empty array or a missing key throws JSONException,
                            // which leads to the error dialog.
                            JSONArray updates = new JSONArray(response);
                            JSONObject object = updates.getJSONObject(0);

                            // Save last catalog date
                            lastCatalogueUpdateDate = object.getString("datetimeMaj");
                            Log.d(TAG, "getLastCatalogDate : lastCatalogueUpdateDate = " + lastCatalogueUpdateDate);

                            // The dialog is created before the service starts, so progress
                            // broadcasts find a bar to update; updateProgress still checks for
                            // null.
                            showDialog();
                            downloadCatalog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Error persists
                            showError(getString(R.string.download_catalog_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Error persists
                showError(getString(R.string.download_catalog_failed));
            }
        });

        // 10 s timeout, one retry, backoff 1.0: Volley grows the retry's timeout to 10 + 10 × 1.0
        // = 20 s.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(req);
    }

    private void downloadCatalog() {

        // Send download catalogue view
        tracker.sendView("Mise_a_jour_des_podcasts", "Lancement", null, null, "1", null, "1", null);

        // The service saves the file as DB_FILENAME in the app's files directory, the same path
        // decompressCatalog reads.
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(C.EXTRA_URL, C.URL_CATALOG);
        intent.putExtra(C.EXTRA_MODE, C.DOWNLOAD_MODE);
        intent.putExtra(C.EXTRA_FILENAME, C.DB_FILENAME);
        intent.putExtra(C.EXTRA_FOLDER, getFilesDir().getAbsolutePath());
        startService(intent);
    }

    private void showDialog() {

        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.layout_download_catalog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Touching outside is disabled, so this runs when the dialog is cancelled another way,
        // such as the back key. It stops the download and leaves the app.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendCancelAction();
                finish();
            }
        });

        mProgress = progressDialog.findViewById(R.id.progress_download);
        mProgress.setProgress(0);

        mCancelText = progressDialog.findViewById(R.id.cancel);
        // The broadcast also reaches this activity's receiver, whose cancel case opens the
        // restart-or-quit dialog.
        mCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(C.DOWNLOAD_CANCEL_ACTION);
                sendBroadcast(intent);
                progressDialog.dismiss();
                tracker.sendAction("Annuler_la_mise_jour", "Annuler_la_mise_jour", null, null, "1", null, null, null);
            }
        });
        // Showing a window for a finishing activity can fail, so it is skipped then; the same
        // guard appears in both alert dialogs.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    private void sendCancelAction() {
        sendBroadcast(new Intent(C.DOWNLOAD_CANCEL_ACTION));
    }

    private void toMainActivity() {
        Log.d(TAG, "toMainActivity");

        // Check if podcasts already exist in SDCard if storage is configured
        initDlEpisodesDB();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initDlEpisodesDB() {
        PlaylistAdapter playlistAdapter = new PlaylistAdapter(this);
        PodcastsAdapter podcastsAdapter = new PodcastsAdapter(this);
        DlEpisodesAdapter dlEpisodesAdapter = new DlEpisodesAdapter(this);
        EmissionsAdapter emissionsAdapter = new EmissionsAdapter(this);

        // When the configured storage is not available, the downloaded-episodes and playlist rows
        // are dropped, since their files cannot be reached.
        if (!StorageTools.isStorageAvailable(this, StorageHelper.getPodcastsStorage(this))) {
            dlEpisodesAdapter.clearTable();
            playlistAdapter.clearTable();
        }

        String folderPath = StorageHelper.getPodcastsStoragePath(this);
        // No storage path configured means there are no files to match; only the clearing above
        // applies.
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }

        File folder = new File(folderPath);
        // listFiles returns null when the path is not a readable directory, so the loop is
        // skipped.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Files already recorded are skipped, so repeated launches add no duplicate rows.
                if (dlEpisodesAdapter.isEmissionAdded(file.getName())) {
                    continue;
                }
                // Files whose name matches no emission in the catalog are ignored.
                Emission emission = emissionsAdapter.getEmissionFromFileName(file.getName());
                if (emission != null) {
                    dlEpisodesAdapter.addEmission(emission);

                    Podcast podcast = podcastsAdapter.getPodcastFromId(emission.getIdPodcast());
                    // The emission stays recorded as downloaded even when its podcast is missing;
                    // only the playlist entry needs the podcast's name, photo and radio rank.
                    if (podcast != null) {
                        int radioRank = RadioUtil.getRadioRank(podcast.getIdRadio());
                        // Add emission to playlist
                        playlistAdapter.addItemToPlayList(new PlaylistItem(
                                emission.getIdPodcast(), radioRank, emission.getPubDate(),
                                podcast.getNom(), emission.getTitre(), emission.getUrl(),
                                podcast.getPhoto(), emission.getDuration()));
                    }
                }
            }
        }
    }

    private void updateProgress(int progress, String filename) {
        // -1 means the broadcast carried no progress. The filename filter ignores progress for any
        // file other than the catalog.
        if (progress > -1 && mProgress != null && filename != null && filename.equals(C.DB_FILENAME)) {
            mProgress.setProgress(progress);
        }
    }

    private void decompressCatalog() {

        Log.d(TAG, "decompressCatalog");

        if (mProgress != null) {
            mProgress.setProgress(MAX_VALUE_PROGRESS);
        }
        // Inflates DB_FILENAME into DB_PODCAST_NAME in the same directory. A false result is
        // reported as lack of space.
        if (GZipUtil.decompressFile(getFilesDir().getAbsolutePath() + "/" + C.DB_FILENAME, getFilesDir().getAbsolutePath() + "/" + C.DB_PODCAST_NAME)) {
            // Dismiss progress dialog
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Save catalog update date in shared preferences
            SharedPreferences prefs = getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
            Log.d(TAG, "Save Pref.");
            // commit writes synchronously, so the date is stored before the screen is left.
            prefs.edit().putString(C.RFPODCASTS_PREFS_CATALOG_DATE, lastCatalogueUpdateDate).commit();

            toMainActivity();

        } else {
            showError(getString(R.string.download_catalog_no_space_left));
        }
    }

    private void showError(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cannot be dismissed without choosing. "Oui" restarts from the date request, and
        // showDialog creates a fresh progress dialog; "Non" goes through onBackPressed, which
        // broadcasts cancel.
        builder.setTitle("Erreur de téléchargement")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        getLastCatalogDate();
                    }
                })
                .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        onBackPressed();
                    }
                });
        AlertDialog alert = builder.create();

        if (!isFinishing()) {
            alert.show();
        }
    }

    private void showCancel() {

        showCancelDialog = true;
        Log.d(TAG, "showCancel");
        // dialogShown is reset only by "Recommencer". After "Quitter", the cancel broadcast sent
        // by onBackPressed finds it still true and opens no second dialog.
        if (!dialogShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Annulation du téléchargement")
                    .setMessage("Nous devons mettre à jour le catalogue des podcasts à la 1ère utilisation de l'application. Vous pourrez annuler la mise à jour du catalogue lors de vos prochaines utilisations.")
                    .setCancelable(false)
                    .setPositiveButton("Recommencer", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            showCancelDialog = false;
                            // Restarts the whole flow from the date request, as the error dialog's
                            // retry does.
                            getLastCatalogDate();
                            dialogShown = false;
                        }
                    })
                    .setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                            onBackPressed();
                        }
                    });
            AlertDialog alert = builder.create();
            dialogShown = true;
            if (!isFinishing()) {
                alert.show();
            }
        }
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the five actions added in setIntentFilter reach this receiver, so each one has
            // a case.
            switch (intent.getAction()) {
                case C.DOWNLOAD_PROGRESS_ACTION:
                    // The -1 default for a missing progress extra is ignored by updateProgress.
                    updateProgress(intent.getIntExtra(C.DOWNLOAD_PROGRESS, -1), intent.getStringExtra(C.EXTRA_FILENAME));
                    break;
                case C.DOWNLOAD_FINISHED_ACTION:
                    decompressCatalog();
                    break;
                case C.DOWNLOAD_ERROR_ACTION:
                    // Error persists
                    showError(getString(R.string.download_catalog_failed));
                    break;
                case C.NO_SPACE_LEFT_ACTION:
                    showError(getString(R.string.download_catalog_no_space_left));
                    break;
                case C.DOWNLOAD_CANCEL_ACTION:
                    showCancel();
                    break;
                default:
                    break;
            }
        }
    }
}
