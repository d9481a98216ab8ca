/*
 * Runs podcast and catalogue downloads one at a time as a foreground Android service, fed by start
 * intents that carry a mode and download details. A DOWNLOAD_MODE intent adds a DownloadInfo to a
 * static map keyed by file name, and processQueue starts a DownloadFile AsyncTask for one entry
 * whenever currentMode is IDLE_MODE. The task streams the URL into the target folder on a worker
 * thread, reports progress through the notification and DOWNLOAD_PROGRESS_ACTION broadcasts, and
 * at the end broadcasts a finished, cancel, no-space or error action. processQueuePostInstall then
 * drops the entry and, two seconds later, starts the next one or leaves the foreground state.
 */
package fr.talviren.rfpodcasts.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.helper.StorageHelper;
import fr.talviren.rfpodcasts.logging.CrashLyticsLog;
import fr.talviren.rfpodcasts.model.DownloadInfo;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;

public class DownloadService extends Service {

    public static final String                  DOWNLOAD_PROGRESS_ACTION = "fr.talviren.rfpodcasts.DOWNLOAD_PROGRESS_ACTION";
    public static final String                  DOWNLOAD_FINISHED_ACTION = "fr.talviren.rfpodcasts.DOWNLOAD_FINISHED_ACTION";
    public static final String                  DOWNLOAD_ERROR_ACTION = "fr.talviren.rfpodcasts.DOWNLOAD_ERROR_ACTION";
    public static final String                  DOWNLOAD_CANCEL_ACTION = "fr.talviren.rfpodcasts.DOWNLOAD_CANCEL_ACTION";
    public static final String                  NO_SPACE_LEFT_ACTION = "fr.talviren.rfpodcasts.NO_SPACE_LEFT_ACTION";
    /**
     * Extra key for the progress value, which runs from 0 to 1000, so 500 means half of the
     * announced length has been read.
     */
    public static final String                  DOWNLOAD_PROGRESS = "progress";
    public static final String                  RETURN_CODE = "code";
    public static final String                  RETURN_TEXT = "text";
    public static final int                     OK = 1;
    public static final int                     KO = -1;
    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int.
     */
    public static final int                     MAX_FILE_SIZE = 1024 * 1024 * 1024;
    /**
     * Values of the C.EXTRA_MODE extra that onStartCommand switches on; IDLE_MODE and
     * DOWNLOAD_MODE are also the states of currentMode.
     */
    public static final int                     IDLE_MODE = 0;
    public static final int                     DOWNLOAD_CANCEL_MODE = 3;
    public static final int                     DOWNLOAD_MODE = 4;
    /**
     * One id shared by the progress, catalogue and end-of-download notifications, so each one
     * replaces the one before.
     */
    public static final int                     DOWNLOAD_NOTIFICATION_ID = 13373;

    /**
     * Created in onCreate on API 26 and later; the builders name it on every version.
     */
    private static final String                 NOTIFICATION_CHANNEL_ID = "rfpodcast_download_notification_channel";
    private BroadcastReceiver                   receiver;
    public final String                         TAG = "DownloadService";
    private String                              fileUri;
    private String                              folder;
    private DownloadFile                        downloadFile;
    /**
     * Lets processQueue start only one DownloadFile at a time: set to DOWNLOAD_MODE when a task
     * starts and back to IDLE_MODE in onPostExecute or onCancelled before the queue is revisited.
     */
    private int                                 currentMode = IDLE_MODE;
    /**
     * Static, so pending entries outlive one service instance and can be read through
     * getQueueDownload and getCurrentDl. Keyed by file name, so two downloads to the same name
     * collapse to one; an entry stays in the map while it downloads and is removed only in
     * processQueuePostInstall.
     */
    private static HashMap<String, DownloadInfo>          queueDownload = new HashMap<>();
    /**
     * Service-level record of the running download, read by the broadcast helpers; inside
     * DownloadFile a field of the same name shadows it.
     */
    private static DownloadInfo                           currentDownload = null;
    /**
     * Created when Android constructs the service on the main thread, so the delayed processQueue
     * runs on the main looper.
     */
    private Handler                             mHandler = new Handler();
    private NotificationManager                 downloadNotificationManager;
    /**
     * Kept so later progress and end updates change the same notification; set by downloadFile and
     * still null if no download has started in this instance, which the cancel branch of
     * onStartCommand checks.
     */
    private NotificationCompat.Builder          downloadNotificationBuilder;
    private int                                 notifInstalledId = 1;

    public DownloadService() {
        receiver = new Receiver();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // DOWNLOAD_CANCEL_ACTION stops the running task, and PLAY_EMISSION is the broadcast sent
        // when a finished download's notification is tapped.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DOWNLOAD_CANCEL_ACTION);
        filter.addAction("PLAY_EMISSION");
        registerReceiver(receiver, filter);
        downloadNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; low importance with no badge, vibration or
        // lights applies to every progress update posted on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.rfpodcast_download_notif_label_channel), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            downloadNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Starts this same service in foreground form; on API 26 and later the system then expects
        // a startForeground call soon, which downloadFile or the cancel branch of onStartCommand
        // makes.
        ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), DownloadService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is driven only by start intents and broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so that case is ignored and destruction goes on.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            //DO NOTHING
        }
        Log.e("TEST", "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without a mode is ignored; START_NOT_STICKY on every path means the
        // system does not recreate the service after killing it.
        if (intent == null)
            return Service.START_NOT_STICKY;

        if (!intent.hasExtra(C.EXTRA_MODE))
            return Service.START_NOT_STICKY;

        int mode = intent.getIntExtra(C.EXTRA_MODE, 0);

        String url, folder, filename, episodename;
        DownloadInfo dl = null;
        // A DownloadInfo is built only when a URL is given, with folder, file name and episode
        // name left null when their extras are absent; without a URL both mode branches skip their
        // queue work.
        if (intent.hasExtra(C.EXTRA_URL)) {
            url = intent.getStringExtra(C.EXTRA_URL);
            folder = null;
            filename = null;
            episodename = null;
            if (intent.hasExtra(C.EXTRA_FOLDER))
                folder = intent.getStringExtra(C.EXTRA_FOLDER);
            if (intent.hasExtra(C.EXTRA_FILENAME))
                filename = intent.getStringExtra(C.EXTRA_FILENAME);
            if (intent.hasExtra(C.EXTRA_EPISODENAME))
                episodename = intent.getStringExtra(C.EXTRA_EPISODENAME);
            dl = new DownloadInfo(url, folder, filename, episodename);
            dl.setUrl(url);
            dl.setFolder(folder);
            dl.setFileName(filename);
            dl.setEpisodeName(episodename);
        }

        CrashLyticsLog.logInfo(TAG, "onStartCommand() : _dl = " + dl);

        switch (mode) {
            case DOWNLOAD_CANCEL_MODE:
                if (dl != null)
                    cancelDownload(dl);
                // A service created for this request owes its start in onCreate a startForeground,
                // which otherwise only a download gives.
                if (downloadNotificationBuilder == null) {
                    startForeground(DOWNLOAD_NOTIFICATION_ID, new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.player_notif_logo).build());
                    stopForeground(true);
                }
                break;
            case DOWNLOAD_MODE:
                if (dl != null)
                    prepareDownload(dl);
                break;
            default:
                break;
        }

        return Service.START_NOT_STICKY;
    }

    private void prepareDownload(DownloadInfo _dl) {
        CrashLyticsLog.logInfo(TAG, "prepareDownload() : _dl = " + _dl);

        addToQueue(_dl);
        processQueue();
    }

    private void processQueue() {
        CrashLyticsLog.logInfo(TAG, "processQueue() : currentMode = " + currentMode);

        // Does nothing while a task runs; the next entry is picked when processQueuePostInstall
        // calls this again after the current one ends.
        if (currentMode == IDLE_MODE) {
            // HashMap iteration is not in insertion order, so the entry picked is whichever the
            // map yields first, not necessarily the oldest.
            DownloadInfo _dl = getDownloadFromQueue();
            CrashLyticsLog.logInfo(TAG, "processQueue() : _dl = " + _dl);
            if (_dl != null) {
                // The mode is switched before the task starts, so a prepareDownload arriving
                // meanwhile only queues its entry.
                currentMode = DOWNLOAD_MODE;
                downloadFile(_dl);
                // Assigned after execute, yet the task's progress and result callbacks run later
                // on the main thread, so they already see this value.
                currentDownload = _dl;
                CrashLyticsLog.logInfo(TAG, "processQueue() : currentDownload = " + currentDownload);
            } else {
                currentDownload = null;
                CrashLyticsLog.logInfo(TAG, "processQueue() : currentDownload = " + currentDownload);
                // The queue is empty, so leave the foreground state; the last "terminé" or "annulé"
                // notification stays, so that its tap (PLAY_EMISSION) can still be used.
                stopForeground(false);
            }
        }
    }

    /**
     * Returns an entry without removing it; removal waits until the download ends, so getCurrentDl
     * can still find it meanwhile.
     */
    private DownloadInfo getDownloadFromQueue() {
        synchronized (queueDownload) {
            if (queueDownload.size() > 0) {
                return queueDownload.values().iterator().next();
            } else {
                return null;
            }
        }
    }

    private void downloadFile(DownloadInfo _dl) {
        // the catalogue download gets a plain notification without progress
        if (!C.URL_CATALOG.equals(_dl.getUrl())) {
            // Tapping the progress notification opens MainActivity on its emission screen; request
            // code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction(MainActivity.ACTION_GO_TO_EMISSION);
            intent.putExtra("EMISSION_ID", 0);

            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The logo drawable must be a BitmapDrawable or the cast throws; the bar starts at 0
            // of 1000 to match the task's progress scale.
            downloadNotificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("Téléchargement du podcast")
                    .setContentText(_dl.getEpisodeName())
                    .setContentIntent(pi)
                    .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_rfpodcast_logo)).getBitmap())
                    .setSmallIcon(R.drawable.player_notif_logo)
                    .setProgress(1000, 0, false);
            // Puts the service in the foreground for the transfer, which also provides the
            // startForeground call expected after onCreate.
            startForeground(DOWNLOAD_NOTIFICATION_ID, downloadNotificationBuilder.build());
        } else {
            downloadNotificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.player_notif_logo)
                    .setContentTitle("Téléchargement du catalogue");
            startForeground(DOWNLOAD_NOTIFICATION_ID, downloadNotificationBuilder.build());
        }

        CrashLyticsLog.logInfo(TAG, "downloadFile() : _dl = " + _dl);

        // A new AsyncTask for each download, since an AsyncTask instance can be executed only
        // once; the reference is kept so cancelDownload can stop it.
        downloadFile = new DownloadFile();
        downloadFile.setDl(_dl);

        CrashLyticsLog.logInfo(TAG, "downloadFile() : downloadFile = " + downloadFile);

        downloadFile.execute(_dl.getUrl());
    }

    /**
     * The argument selects the case: with a DownloadInfo only the queue entry with that file name
     * is removed and any running task goes on; with null, as the receiver passes, the running task
     * is cancelled with interruption.
     */
    private void cancelDownload(DownloadInfo _dl) {
        CrashLyticsLog.logInfo(TAG, "cancelDownload() : _dl = " + _dl);
        // si param dl rempli alors annulation d'une dl pas encore en cours
        // on l'enleve de la queue
        if (_dl != null) {
            removeFromQueue(_dl);
        }

        if (downloadFile != null && _dl == null) {
            downloadFile.cancel(true);
        }
    }

    /**
     * Removal is by file name; a null argument, as when no download is current, changes nothing.
     */
    private void removeFromQueue(DownloadInfo _dl) {
        CrashLyticsLog.logInfo(TAG, "removeFromQueue() : _dl = " + _dl);

        synchronized (queueDownload) {
            if (_dl != null)
                queueDownload.remove(_dl.getFileName());
        }
    }

    /**
     * An entry whose file name is already present is ignored rather than replacing the queued one.
     */
    private void addToQueue(DownloadInfo dl) {
        CrashLyticsLog.logInfo(TAG, "addToQueue() : dl = " + dl);
        synchronized (queueDownload) {
            if (dl != null && !queueDownload.containsKey(dl.getFileName())) {
                queueDownload.put(dl.getFileName(), dl);
            }
        }
    }

    /**
     * Returns the live static map itself; the service's own reads and writes lock on this same
     * object.
     */
    public static HashMap<String, DownloadInfo> getQueueDownload() {
        return queueDownload;
    }

    /**
     * Called on the main thread from onProgressUpdate with a value from 0 to 1000, e.g. 250 after
     * a quarter of the file; it moves the notification bar and broadcasts the value with the
     * current file name.
     */
    private void sendDownloadProgress(int progress) {
        if (currentDownload != null) {
            if (downloadNotificationBuilder != null && downloadNotificationManager != null) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setAction(MainActivity.ACTION_GO_TO_EMISSION);
                intent.putExtra("EMISSION_ID", 0);

                PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                downloadNotificationBuilder.setProgress(1000, progress, false)
                        .setContentIntent(pi);
                downloadNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, downloadNotificationBuilder.build());
            }

            Intent i = new Intent(DOWNLOAD_PROGRESS_ACTION);
            i.putExtra(DOWNLOAD_PROGRESS, progress);
            i.putExtra(C.EXTRA_FILENAME, currentDownload.getFileName());
            sendBroadcast(i);
        }

    }

    /**
     * Broadcasts an end-of-download action; when a download is current the intent carries its file
     * name, episode name and URL, and the no-space and error actions also carry a message for the
     * user.
     */
    private void sendAction(String action) {

        CrashLyticsLog.logInfo(TAG, "sendAction : " + action);
        CrashLyticsLog.logInfo(TAG, "sendAction() : currentDownload = " + currentDownload);
        Intent i = new Intent(action);
        if (currentDownload != null) {
            Log.d("DownloadService", "filename : " + currentDownload.getFileName());
            i.putExtra(C.EXTRA_FILENAME, currentDownload.getFileName());
            i.putExtra(C.EXTRA_EPISODENAME, currentDownload.getEpisodeName());
            i.putExtra(C.EXTRA_URL, currentDownload.getUrl());
        }
        if (action.equals(NO_SPACE_LEFT_ACTION)) {
            i.putExtra(C.EXTRA_ERRORMESSAGE, "Mémoire pleine");
        } else if (action.equals(DOWNLOAD_ERROR_ACTION)) {
            i.putExtra(C.EXTRA_ERRORMESSAGE, "Coupure réseau");
        }
        sendBroadcast(i);
    }

    /**
     * Run after every outcome: cancelled is true for failures and lack of space as well as real
     * cancellations, and it decides only the notification text and whether a tap plays the
     * episode.
     */
    private void processQueuePostInstall(boolean cancelled) {
        if (downloadNotificationBuilder != null && downloadNotificationManager != null) {

            if (!cancelled) {
                // Only a completed download gets a tap action, a PLAY_EMISSION broadcast that this
                // service's own Receiver turns into opening the player; auto-cancel removes the
                // notification on tap.
                Intent intent = new Intent("PLAY_EMISSION");
                PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                downloadNotificationBuilder.setAutoCancel(true)
                        .setContentIntent(pi);

            }

            // setProgress(0, 0, false) removes the bar, leaving only the end text.
            downloadNotificationBuilder.setContentText((cancelled ? "Téléchargement annulé" : "Téléchargement terminé"))
                    .setProgress(0, 0, false);
            downloadNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, downloadNotificationBuilder.build());
        }

        CrashLyticsLog.logInfo(TAG, "processQueuePostInstall() : currentDownload = " + currentDownload);

        // Dropping the finished entry here is what lets getDownloadFromQueue return the next one.
        removeFromQueue(currentDownload);
        // With another entry queued, the end notification therefore shows for about two seconds
        // before the next download's startForeground replaces it under the same id.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        }, 2000);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it reacts only while this service
     * instance exists.
     */
    private class Receiver extends BroadcastReceiver {
        public Receiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case DOWNLOAD_CANCEL_ACTION:
                    // null selects the branch of cancelDownload that cancels the running task
                    // rather than a queued entry.
                    cancelDownload(null);
                    break;
                case "PLAY_EMISSION":
                    Intent i2 = new Intent(getApplicationContext(), MainActivity.class);
                    i2.setAction(MainActivity.ACTION_PLAY_EMISSION);
                    i2.putExtra("EMISSION_ID", 0);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that
                    // is not an activity.
                    i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i2);
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the current download only while the queue is non-empty, so after
     * processQueuePostInstall empties the map it yields null even before processQueue clears the
     * field.
     */
    public static DownloadInfo getCurrentDl() {
        if (queueDownload.size() <= 0)
            return null;
        else
            return currentDownload;
    }

    /**
     * Both paths are made canonical, resolving .. and symbolic links, and the base gets a trailing
     * separator so a sibling such as /data/podcasts2/x does not match base /data/podcasts.
     * Example: base /data/podcasts and target /data/podcasts/../x.mp3 become /data/podcasts/ and
     * /data/x.mp3, so the result is false.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Transfers one DownloadInfo: doInBackground runs on a worker thread, while the progress and
     * result callbacks run on the main thread, where they touch the service's notification and
     * queue state.
     */
    private class DownloadFile extends AsyncTask<String, Integer, Integer> {

        /**
         * onPostExecute maps OK to DOWNLOAD_FINISHED_ACTION, NO_SPACE_LEFT to
         * NO_SPACE_LEFT_ACTION, CANCELLED to DOWNLOAD_CANCEL_ACTION and FAILED to
         * DOWNLOAD_ERROR_ACTION.
         */
        private static final int DL_DOWNLOAD_OK = 1;
        private static final int DL_DOWNLOAD_FAILED = 2;
        private static final int DL_NO_SPACE_LEFT = 3;
        private static final int DL_DOWNLOAD_CANCELLED = 4;
        /**
         * Set through setDl before execute; inside this class it shadows the service's static
         * field of the same name.
         */
        DownloadInfo            currentDownload = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public void setDl(DownloadInfo _dl) {
            currentDownload = _dl;
        }

        public String getFileName() {
            if (currentDownload != null) {
                return currentDownload.getFileName();
            }
            return "";
        }

        /**
         * Background Async Task to download file
         */
        @Override
        protected Integer doInBackground(String... f_url) {
            Log.d("DownloadService", "doInbackground");
            // With no network, or no file name to write to, the task fails before opening a
            // connection.
            if (!NetworkUtil.isNetworkConnectionAvailable(getApplicationContext()))
                return DL_DOWNLOAD_FAILED;

            if (currentDownload == null || TextUtils.isEmpty(currentDownload.getFileName())) {
                return DL_DOWNLOAD_FAILED;
            } else {
                try {
                    URL url = new URL(f_url[0]);
                    Log.d("DownloadService", "url = " + url);
                    URLConnection conn = url.openConnection();
                    // Only the connect step has a 30-second limit; no read timeout is set.
                    conn.setConnectTimeout(30000);
                    conn.connect();
                    // getting file length
                    int lengthOfFile = conn.getContentLength();
                    String filename = currentDownload.getFileName();
                    if (filename == null) {
                        String[] segments = url.getFile().split("/");
                        filename = segments[segments.length - 1];
                    }
                    // Except for the database file, the server's content type must contain audio:
                    // audio/mpeg passes, while text/html fails and is reported to Answers.
                    if (!filename.equals(C.DB_FILENAME) && !conn.getContentType().contains("audio")) {
                        Log.d("DownloadService", "is podcast to download audio = " + conn.getContentType().contains("audio"));
                        Answers.getInstance().logCustom((new CustomEvent("Wrong Content-Type")).putCustomAttribute("Content-Type", conn.getContentType()));
                        return DL_DOWNLOAD_FAILED;
                    }
                    Log.d("DownloadService", "filelength = " + lengthOfFile);
                    // Requires twice the announced length free, e.g. 100 MB for a 50 MB episode.
                    if (!StorageHelper.hasStorageAvailableSpace(DownloadService.this, lengthOfFile * 2))
                        return DL_NO_SPACE_LEFT;
                    // Rejects a file name that would resolve outside the folder, such as one
                    // containing ../.
                    if (!isInsideFolder(new File(currentDownload.getFolder() + "/"),
                            new File(currentDownload.getFolder() + "/" + filename)))
                        return DL_DOWNLOAD_FAILED;
                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream());

                    // Output stream to write file
                    String storageDirectory = currentDownload.getFolder() + "/";

                    fileUri = storageDirectory + filename;
                    Log.d("DownloadService", fileUri);
                    // FileOutputStream truncates an existing file of the same name, so a repeat
                    // download overwrites it.
                    OutputStream output = new FileOutputStream(fileUri);

                    byte data[] = new byte[1024];

                    long total = 0;
                    long previousMillisCount = 0;
                    previousMillisCount = Calendar.getInstance().getTimeInMillis();
                    int count;
                    // Each chunk is counted before the cancel and network checks, so a cancel or a
                    // lost connection ends the loop before that chunk is written.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (isCancelled()) {
                            return DL_DOWNLOAD_CANCELLED;
                        }
                        if (!NetworkUtil.isNetworkConnectionAvailable(getApplicationContext())) {
                            return DL_DOWNLOAD_FAILED;
                        }
                        // publishing the progress at most once per second
                        if (Calendar.getInstance().getTimeInMillis() - previousMillisCount > 1000) {
                            previousMillisCount = Calendar.getInstance().getTimeInMillis();
                            // Progress is per mille of the announced length: 2,500,000 of
                            // 10,000,000 bytes gives 250.
                            publishProgress((int) ((total * 1000) / lengthOfFile));
                        }
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // verify file length downloaded vs length from webservice
                    File f = new File(StorageHelper.getPodcastsStoragePath(DownloadService.this) + "/" + filename);
                    // A non-database file shorter than announced counts as failed; the logged
                    // value is a percentage, e.g. 6,000,000 of 8,000,000 bytes logs 75.
                    if (!filename.equals(C.DB_FILENAME) && f.length() < lengthOfFile) {
                        Answers.getInstance().logCustom((new CustomEvent("Partial Podcast Download"))
                                                                .putCustomAttribute("Download Progress", f.length() * 100 / lengthOfFile));
                        Log.d("DownloadService", "error length of downloaded podcast");
                        return DL_DOWNLOAD_FAILED;
                    }

                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();

                } catch (Exception e) {
                    // Any exception, such as a malformed URL or an I/O error, becomes
                    // DL_DOWNLOAD_FAILED.
                    e.printStackTrace();
                    return DL_DOWNLOAD_FAILED;
                }

                return DL_DOWNLOAD_OK;
            }
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            sendDownloadProgress(progress[0]);
        }

        /**
         * Reports the result and moves on to the next queued download
         */
        @Override
        protected void onPostExecute(Integer result) {
            CrashLyticsLog.logInfo(TAG, "onPostExecute : result = " + result);
            super.onPostExecute(result);
            if (isCancelled()) {
                onCancelled();
            } else {
                // Every result resets currentMode before processQueuePostInstall, so the delayed
                // processQueue can start the next entry.
                if (result == DL_DOWNLOAD_OK) {
                    currentMode = IDLE_MODE;
                    sendAction(DOWNLOAD_FINISHED_ACTION);
                    processQueuePostInstall(false);
                } else if (result == DL_DOWNLOAD_FAILED || result == DL_NO_SPACE_LEFT || result == DL_DOWNLOAD_CANCELLED) {
                    currentMode = IDLE_MODE;
                    if (result == DL_NO_SPACE_LEFT)
                        sendAction(NO_SPACE_LEFT_ACTION);
                    else if (result == DL_DOWNLOAD_CANCELLED) {
                        Log.d(TAG, "onPostExecute : sendAction : " + DOWNLOAD_CANCEL_ACTION);
                        sendAction(DOWNLOAD_CANCEL_ACTION);
                    } else
                        sendAction(DOWNLOAD_ERROR_ACTION);
                    // true here makes the notification read as cancelled for failures and lack of
                    // space too.
                    processQueuePostInstall(true);
                }
            }
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancel(true), so a cancelled task
         * ends here with the same mode reset, cancel broadcast and queue step.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            currentMode = IDLE_MODE;
            sendAction(DOWNLOAD_CANCEL_ACTION);
            processQueuePostInstall(true);
        }

    }

}
