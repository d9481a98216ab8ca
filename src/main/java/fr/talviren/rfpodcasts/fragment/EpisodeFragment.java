/*
 * Shows one podcast episode and lets the user download, play, pause, delete and share it. The
 * podcast id and episode url passed to newInstance come back in onActivityCreated, which loads the
 * Podcast and Emission from database adapters; init then fills the views. setActionButton chooses
 * between a download button and a listen button by checking whether the file exists in the
 * podcasts storage folder. Downloads run in DownloadService, and the inner Receiver compares its
 * progress, finish, cancel, error and no-space broadcasts with mFileName. Player changes arrive on
 * the Otto bus and refresh the same button. mFileName is only derived inside isFileDownloaded, so
 * that method must run before anything compares against it.
 */
package fr.talviren.rfpodcasts.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talviren.player.bus.BusPlayerMessage;
import com.talviren.player.bus.BusProvider;
import com.talviren.player.service.PlayerService;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import fr.talviren.androidtoolbox.io.StorageTools;
import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.db.adapter.DlEpisodesAdapter;
import fr.talviren.rfpodcasts.db.adapter.EmissionsAdapter;
import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.db.adapter.RadiosAdapter;
import fr.talviren.rfpodcasts.helper.StorageHelper;
import fr.talviren.rfpodcasts.logging.CrashLyticsLog;
import fr.talviren.rfpodcasts.model.DownloadInfo;
import fr.talviren.rfpodcasts.model.Emission;
import fr.talviren.rfpodcasts.model.PlayerInfo;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.service.DownloadService;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.util.MyPodcastsAutoDlPrefUtil;
import fr.talviren.rfpodcasts.util.MyPodcastsPrefUtil;
import fr.talviren.rfpodcasts.util.NormalizerUtil;
import fr.talviren.rfpodcasts.util.PlaylistUtil;
import fr.talviren.rfpodcasts.util.RadioUtil;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The episode, its podcast and the derived file name are held here as shared state; the view
 * references are looked up once in onActivityCreated and reused by the update methods.
 */
public class EpisodeFragment extends Fragment {

    /**
     * Used as the log tag for the CrashLyticsLog calls; the bus handler logs with its own literal
     * string.
     */
    private String TAG = "EpisodeFragment";

    /**
     * Loaded in onActivityCreated or set through setPodcast; sharing, tagging, playing and the
     * download prompt all read it, so it must be set before any of those run.
     */
    private Podcast mPodcast;
    /**
     * Loaded from the url argument in onActivityCreated or set through setEpisode; its url is the
     * key for the download, the playlist and the downloaded-episodes table.
     */
    private Emission mEmission;

    private LinearLayout mProgressLayout;

    /**
     * Last path segment of the URL-decoded episode url, assigned by isFileDownloaded. It is
     * matched against the EXTRA_FILENAME of every download broadcast, the download queue and the
     * player's current file.
     */
    private String mFileName;
    private ImageView mEpisodeLogoImg, mEpisodeShareImg, mCancelBtn, mEqualizerImg;
    private TextView mEpisodeNameTxt, mEpisodeDateTxt, mEpisodeDescTxt, mEpisodeWaitingDownloadTxt;
    private Button mEpisodeActionBtn, mEpisodeDeleteBtn;
    private ProgressBar mProgress;

    /**
     * Registered on the activity in setIntentFilter and unregistered in onDestroy, so it only
     * lives while the fragment does.
     */
    private BroadcastReceiver receiver = new Receiver();

    /**
     * Reacts to DownloadService broadcasts. Finish, cancel and error only change this screen's
     * files when the broadcast names this episode's file; progress for another file is still used
     * to show the waiting state.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                case C.DOWNLOAD_PROGRESS_ACTION:
                    // A missing progress extra defaults to -1, which updateProgress ignores
                    // because it only acts on values of 0 or more.
                    updateProgress(intent.getIntExtra(C.DOWNLOAD_PROGRESS, -1), intent.getStringExtra(C.EXTRA_FILENAME));
                    break;

                case C.DOWNLOAD_FINISHED_ACTION:
                    // updateLayout checks the name itself; the check below makes sure the
                    // downloaded-episodes row is written only for this episode's file.
                    updateLayout(intent.getStringExtra(C.EXTRA_FILENAME));
                    if (mFileName != null && mFileName.equals(intent.getStringExtra(C.EXTRA_FILENAME)))
                        addFileToDB();
                    break;

                case C.DOWNLOAD_CANCEL_ACTION:

                    // A cancel with no file name, like the one cancelDownload sends, fails this
                    // check and leaves the layout unchanged.
                    String fileName = intent.getStringExtra(C.EXTRA_FILENAME);

                    if (fileName != null && fileName.equals(mFileName)) {
                        updateLayout(intent.getStringExtra(C.EXTRA_FILENAME));
                        // Passing false removes the partial file without showing the "deleted"
                        // toast, which is meant only for a user-confirmed delete.
                        deleteFile(false);
                    }
                    break;

                case C.NO_SPACE_LEFT_ACTION:

                    // After this message there is no break, so the error case below also resets
                    // the layout and removes the partial file.
                    Toast.makeText(getActivity(), "Vous n'avez plus d'espace disponible.", Toast.LENGTH_SHORT).show();

                    // Falls through to the error handling
                case C.DOWNLOAD_ERROR_ACTION:

                    // Resets the buttons for this episode; for any other file name updateLayout
                    // does nothing.
                    updateLayout(intent.getStringExtra(C.EXTRA_FILENAME));
                    if (mFileName != null && mFileName.equals(intent.getStringExtra(C.EXTRA_FILENAME)))
                        deleteFile(false);

                    break;
            }
        }
    }

    /**
     * Builds the fragment with its arguments bundle; the keys "podcastId" and "episodeUrl" must
     * match those read back in onActivityCreated, and the arguments survive when the framework
     * recreates the fragment.
     */
    public static EpisodeFragment newInstance(int podcastId, String episodeUrl) {

        CrashLyticsLog.logInfo("EpisodeFragment", "newInstance() : podcastId = " + podcastId + "episodeUrl = " + episodeUrl);

        EpisodeFragment fragment = new EpisodeFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("podcastId", podcastId);
        bundle.putString("episodeUrl", episodeUrl);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, which is why the
     * data travels in the arguments bundle and not in constructor parameters.
     */
    public EpisodeFragment() {
        // Required empty public constructor
    }

    /**
     * Only inflates the layout, without attaching it to the container; looking up the views is
     * left to onActivityCreated, where getView is already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_episode, container, false);
    }

    /**
     * Order matters here: the views are looked up before the listeners, the bus and the receiver
     * can touch them, and all of this happens before the episode is loaded, so a missing episode
     * still leaves a working but empty screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        this.mProgressLayout = getView().findViewById(R.id.episode_progress_layout);
        this.mEpisodeLogoImg = getView().findViewById(R.id.episode_logo_img);
        this.mEpisodeShareImg = getView().findViewById(R.id.share_img);
        this.mEqualizerImg = getView().findViewById(R.id.equalizer_img);
        this.mEpisodeNameTxt = getView().findViewById(R.id.episode_name_txt);
        this.mEpisodeDateTxt = getView().findViewById(R.id.episode_date_txt);
        this.mEpisodeDescTxt = getView().findViewById(R.id.episode_desc_txt);
        this.mEpisodeWaitingDownloadTxt = getView().findViewById(R.id.episode_waiting_download);
        this.mEpisodeActionBtn = getView().findViewById(R.id.episode_action_button);
        this.mEpisodeDeleteBtn = getView().findViewById(R.id.episode_delete_button);
        this.mCancelBtn = getView().findViewById(R.id.episode_cancel_button);
        this.mProgress = getView().findViewById(R.id.episode_progressbar);

        // Subscribes getPlayerMessageEvent to player events; onDestroy unregisters it.
        BusProvider.getInstance().register(this);

        setIntentFilter();
        setListeners();

        // A missing id reads as -1, and the check below then skips loading entirely.
        int podcastId = getArguments().getInt("podcastId", -1);
        String episodeUrl = getArguments().getString("episodeUrl");

        CrashLyticsLog.logInfo(TAG, "onActivityCreated() : podcastId = " + podcastId + "episodeUrl = " + episodeUrl);

        if (podcastId > -1 && episodeUrl != null) {

            // The podcast lookup by id may return null; the emission check below decides whether
            // the screen is filled.
            PodcastsAdapter podcastsAdapter = new PodcastsAdapter(getContext());
            this.mPodcast = podcastsAdapter.getPodcastFromId(podcastId);

            CrashLyticsLog.logInfo(TAG, "onActivityCreated() : mPodcast = " + mPodcast);

            EmissionsAdapter emissionsAdapter = new EmissionsAdapter(getContext());
            this.mEmission = emissionsAdapter.getEmissionFromUrl(episodeUrl);

            CrashLyticsLog.logInfo(TAG, "onActivityCreated() : mEmission = " + mEmission);

            // The views are filled only when the episode exists in the database. mPodcast may
            // still be null here: init checks it separately, and no tag is sent without it.
            if (this.mEmission != null) {
                init();
                if (this.mPodcast != null)
                    sendTag();
            }
        }
    }

    @Override
    public void onDestroy() {

        // Unregisters the receiver from the same activity it was registered on in setIntentFilter;
        // the bus unregistration pairs with the register call in onActivityCreated.
        getActivity().unregisterReceiver(receiver);

        BusProvider.getInstance().unregister(this);

        super.onDestroy();
    }

    /**
     * Adds nothing beyond the default behaviour; the layout is refreshed through broadcasts and
     * bus events instead.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends a screen-view tag for the catalogue. The label joins "episode-", the normalized title
     * and the publication date; the podcast label joins the normalized podcast name with its id.
     * It dereferences both mEmission and mPodcast, which is why onActivityCreated calls it only
     * when both were found.
     */
    public void sendTag() {

        String episodeName = NormalizerUtil.normalizeString(this.mEmission.getTitre());
        String podcastName = NormalizerUtil.normalizeString(this.mPodcast.getNom());

        SimpleDateFormat sdf = new SimpleDateFormat(C.EPISODE_DATE_TRACK_FORMAT);
        // pubDate is in seconds; multiplying by 1000L gives milliseconds as a long, e.g.
        // 1500000000 becomes 1500000000000, which would not fit in an int.
        String date = sdf.format(new Date(mEmission.getPubDate() * 1000L));

        // For a normalized title T and formatted date D the tag reads "episode-T-D".
        String tag = "episode-" + episodeName + "-" + date;

        ((MainActivity) getActivity()).getTracker().sendView(
                tag,
                "Catalogue",
                RadioUtil.getAbridgedRadioNameFromId(this.mPodcast.getIdRadio()),
                podcastName + "-" + this.mPodcast.getId(),
                "1",
                RadioUtil.getRadioNomId(this.mPodcast.getIdRadio()),
                "2",
                null);
    }

    /**
     * Listens for the five download actions handled by Receiver; broadcasts with any other action
     * never reach it.
     */
    private void setIntentFilter() {

        // The receiver is registered on the activity context, so it keeps receiving until
        // onDestroy unregisters it, even while the fragment is not resumed.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(C.DOWNLOAD_PROGRESS_ACTION);
        mIntentFilter.addAction(C.DOWNLOAD_FINISHED_ACTION);
        mIntentFilter.addAction(C.DOWNLOAD_CANCEL_ACTION);
        mIntentFilter.addAction(C.DOWNLOAD_ERROR_ACTION);
        mIntentFilter.addAction(C.NO_SPACE_LEFT_ACTION);

        getActivity().registerReceiver(receiver, mIntentFilter);
    }

    /**
     * Returns whether this episode's file exists on storage and, as a side effect, sets mFileName.
     * Other methods count on that side effect, so it is called before reading mFileName.
     */
    private boolean isFileDownloaded() {

        try {

            CrashLyticsLog.logInfo(TAG, "isFileDownloaded() : mEmission = " + this.mEmission);

            // Decoding turns percent-escapes back into characters, so the stored file name is the
            // readable one; a malformed escape throws and is caught below.
            String decodedURL = URLDecoder.decode(mEmission.getUrl(), "UTF-8");
            // Takes the text after the last slash, e.g. "a/b%20c.mp3" decodes to "a/b c.mp3" and
            // gives "b c.mp3"; with no slash lastIndexOf is -1, so the whole string is kept.
            this.mFileName = decodedURL.substring(decodedURL.lastIndexOf("/") + 1);

            CrashLyticsLog.logInfo(TAG, "isFileDownloaded() : mFileName = " + mFileName);

            String folder = StorageHelper.getPodcastsStoragePath(getContext());

            // With no usable storage path the file can't exist there, so it reports not
            // downloaded; mFileName has already been set by this point.
            if (TextUtils.isEmpty(folder)) {
                return false;
            }

            // Check if the file is in the podcasts storage folder
            if (StorageTools.fileExists(folder + "/" + this.mFileName)) {
                return true;
            }
            else {
                return false;
            }

        }
        catch (Exception e) {
            // Any failure, including a null emission or url, is logged and reported as not
            // downloaded; mFileName then keeps whatever value it had before.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Wires the four controls: share, the download/listen action, delete and cancel.
     */
    private void setListeners() {

        this.mEpisodeShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        this.mEpisodeActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAction();
            }
        });

        this.mEpisodeDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmation();
            }
        });

        this.mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload();
            }
        });
    }

    /**
     * Builds a confirmation dialog before deleting. The delete tag is sent when the dialog opens;
     * confirming and cancelling each send their own follow-up tag. A touch outside the dialog
     * doesn't close it.
     */
    private void showDeleteConfirmation() {

        // Send tag
        sendDeleteEpisodeTag();

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_delete_episode_confirmation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button cancel_btn = dialog.findViewById(R.id.cancel_delete_episode_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vw) {

                // Send tag
                sendCancelDeleteEpisodeTag();

                dialog.dismiss();
            }
        });

        Button delete_btn = dialog.findViewById(R.id.delete_episode_btn);

        delete_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vw) {

                // Send tag
                sendConfirmDeleteEpisodeTag();

                // The file is removed before its row in the downloaded-episodes table. The row
                // holds the encoded url, which the decoded mFileName may not match.
                deleteFile(true);

                // Removes the episode's row by its url, so the episode no longer counts as
                // downloaded in the database.
                DlEpisodesAdapter dlAdapter = new DlEpisodesAdapter(getContext());
                dlAdapter.deleteEmission(mEmission.getUrl());

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks for the download to stop by broadcasting DOWNLOAD_CANCEL_ACTION with no file name. The
     * fragment's own receiver ignores this nameless broadcast, so the layout changes only when a
     * cancel broadcast naming this file arrives.
     */
    private void cancelDownload() {

        // Send tag
        sendCancelDownloadEpisodeTag();

        Intent intent = new Intent(C.DOWNLOAD_CANCEL_ACTION);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Removes this episode's file from the podcasts folder and then resets everything that refers
     * to it. msg is true only for a user-confirmed delete, to show a toast; cancel and error paths
     * pass false. With no storage path it returns early and changes nothing.
     */
    private void deleteFile(boolean msg) {

        //we construct the filePath
        String folder = StorageHelper.getPodcastsStoragePath(getContext());

        if (TextUtils.isEmpty(folder)) {
            return;
        }

        String filePath = folder + "/" + this.mFileName;
        File file = new File(filePath);
        // The result of delete is not checked; a file that is already gone simply leaves the next
        // steps to run.
        file.delete();

        if (msg) {
            Toast.makeText(getContext(), R.string.deleted_episode_msg, Toast.LENGTH_SHORT).show();
        }

        // isFileDownloaded inside updateLayout now finds no file, so the button switches back to
        // download and delete is hidden.
        updateLayout(this.mFileName);

        // Update the playlist
        PlaylistUtil.removeItemToPlaylist(getContext(), this.mEmission.getUrl());

        // Update the player
        ((MainActivity) getActivity()).updatePlayer(this.mFileName);
    }

    /**
     * isFileDownloaded also refreshes mFileName here, so downloadEpisode has the file name it puts
     * in the service intent.
     */
    private void startAction() {

        if (!isFileDownloaded()) {
            downloadEpisode();
        }
        else {
            startEpisodeAction();
        }
    }

    /**
     * Builds a PlayerInfo from the podcast and episode and asks the activity to toggle play or
     * pause. The episode's duration string must parse as a decimal long, or parseLong throws.
     */
    private void startEpisodeAction() {

        // Retrieve the radio name id
        RadiosAdapter radiosAdapter = new RadiosAdapter(getActivity());
        String radioNameId = radiosAdapter.getRadioNameIdFromId(this.mPodcast.getIdRadio());

        PlayerInfo playerInfo = new PlayerInfo(this.mPodcast.getNom(), this.mEmission.getTitre(),
                                               this.mFileName, this.mPodcast.getPhoto(),
                                               Long.parseLong(this.mEmission.getDuration()),
                                               mEmission.getPubDate(), radioNameId);

        // Try to play or pause
        ((MainActivity) getActivity()).startPlayPauseAction(playerInfo);
        // Marks the episode as listened on every tap, pause included.
        new DlEpisodesAdapter(getActivity()).setEmissionListened(this.mEmission.getUrl());

        // Send tag
        if (this.mEpisodeActionBtn.getText().equals(getString(R.string.listen))) {
            sendListenEpisodeTag();
        }

        // Update layout
        setActionButton();
    }

    /**
     * Offers to add the podcast to automatic downloads. Accepting stores the podcast id and, the
     * first time the app ever sees an acceptance, also shows the mobile-data dialog. The button
     * ids are named after podcast removal but act as cancel and accept here.
     */
    private void showDownloadConfirmation() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_automatic_download_confirmation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button cancel_btn = dialog.findViewById(R.id.cancel_remove_podcast_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vw) {
                dialog.dismiss();
            }
        });

        Button added_btn = dialog.findViewById(R.id.remove_podcast_btn);

        added_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vw) {

                MyPodcastsAutoDlPrefUtil.addPodcast(getContext(), mPodcast.getId());
                dialog.dismiss();

                SharedPreferences prefs = getContext().getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
                // The first-download flag defaults to true, so the mobile-data question appears on
                // the first acceptance and never again once it is stored as false below.
                boolean firstDownload = prefs.getBoolean(C.RFPODCASTS_PREFS_FIRST_DOWNLOAD, true);

                if (firstDownload) {
                    show3GDownloadConfirmationDialog();
                    // commit writes the flag synchronously before the click handler returns.
                    prefs.edit().putBoolean(C.RFPODCASTS_PREFS_FIRST_DOWNLOAD, false).commit();
                }

                Snackbar.make(getView(), R.string.app_podcast_added_msg, Snackbar.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    /**
     * Starts DownloadService for this episode and switches the screen straight to the progress bar
     * at 0, without waiting for the first progress broadcast. Without an emission or url it only
     * shows a failure toast.
     */
    private void downloadEpisode() {

        CrashLyticsLog.logInfo(TAG, "downloadEpisode() : mEmission = " + mEmission + " - mFileName = " + mFileName);
        if (this.mEmission != null && this.mEmission.getUrl() != null) {

            // Send tag
            sendDownloadEpisodeTag();

            // Start download service
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.putExtra(C.EXTRA_URL, this.mEmission.getUrl());
            intent.putExtra(C.EXTRA_MODE, C.DOWNLOAD_MODE);

            //we determine the destination info needed to save the file.
            String folderPath = StorageHelper.getPodcastsStoragePath(getContext());
            // mFileName was set by the isFileDownloaded call in startAction; the service must echo
            // this exact name in its broadcasts for Receiver to recognise them.
            intent.putExtra(C.EXTRA_FILENAME, mFileName);
            // The folder is sent even if empty; this method doesn't check it.
            intent.putExtra(C.EXTRA_FOLDER, folderPath);
            intent.putExtra(C.EXTRA_EPISODENAME, this.mEmission.getTitre());
            getActivity().startService(intent);

            // Update UI
            this.mEpisodeActionBtn.setVisibility(View.GONE);
            this.mProgressLayout.setVisibility(View.VISIBLE);
            this.mProgress.setProgress(0);

            // Add the podcast to my podcasts and offer the automatic download
            if (!MyPodcastsPrefUtil.isPodcastAdded(getActivity(), this.mPodcast.getId())) {
                MyPodcastsPrefUtil.addPodcast(getActivity(), this.mPodcast.getId());
                showDownloadConfirmation();
            }
        }
        else {
            Toast.makeText(getContext(), getString(R.string.download_episode_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks whether downloads may use mobile data. Both answers show the same hint and store the
     * choice in RFPODCASTS_PREFS_ALLOW_3G_DOWNLOAD, true for yes and false for no.
     */
    private void show3GDownloadConfirmationDialog() {

        final SharedPreferences prefs = getContext().getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_3g_download_confirmation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button no_btn = dialog.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Toast.makeText(getContext(), getString(R.string.manage_episodes_msg), Toast.LENGTH_SHORT).show();

                prefs.edit().putBoolean(C.RFPODCASTS_PREFS_ALLOW_3G_DOWNLOAD, false).commit();
            }
        });

        Button yes_btn = dialog.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(), getString(R.string.manage_episodes_msg), Toast.LENGTH_SHORT).show();

                prefs.edit().putBoolean(C.RFPODCASTS_PREFS_ALLOW_3G_DOWNLOAD, true).commit();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shares a plain-text message through the system chooser. The text is the podcast name, a dash
     * and the formatted date, then the radio's podcast url on the next line, then a hashtag made
     * from the radio name id.
     */
    private void showShareDialog() {

        // Send tag
        sendShareEpisodeTag();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        SimpleDateFormat sdf = new SimpleDateFormat(C.EPISODE_DATE_SHARE_FORMAT);
        // Seconds are turned into milliseconds, as in sendTag.
        Date date = new Date(this.mEmission.getPubDate() * 1000L);

        // Get radio tag
        RadiosAdapter radiosAdapter = new RadiosAdapter(getActivity());
        String radioNameId = radiosAdapter.getRadioNameIdFromId(this.mPodcast.getIdRadio());

        // Get podcast url
        String podcastUrl = RadioUtil.getPodcastUrl(getContext(), radioNameId);

        // For example, podcast "P", date "D", url U and radio id "r" give "P - D", U and "#r" on
        // three lines.
        String s = String.format("%s - %s\n%s\n#%s", this.mPodcast.getNom(), sdf.format(date), podcastUrl, radioNameId);
        sendIntent.putExtra(Intent.EXTRA_TEXT, s);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Partager"));
    }

    /**
     * Fills the views for the loaded episode. setActionButton has to run before the queue checks
     * below, because its call to isFileDownloaded is what sets mFileName.
     */
    private void init() {

        this.mProgress.setProgress(0);

        if (this.mPodcast != null) {
            Picasso.with(getActivity()).load(this.mPodcast.getPhoto()).into(this.mEpisodeLogoImg);
        }

        if (this.mEmission != null) {

            this.mEpisodeNameTxt.setText(this.mEmission.getTitre());
            // The description is treated as HTML, so tags in it are rendered instead of shown as
            // text.
            this.mEpisodeDescTxt.setText(Html.fromHtml(this.mEmission.getDescription()));

            setDate(this.mEmission.getPubDate());
        }

        setActionButton();

        // Reads the download service's shared state: the queue keyed by file name and the download
        // in progress, which may be null.
        HashMap<String, DownloadInfo> queueDownload = DownloadService.getQueueDownload();
        DownloadInfo currentDlInfo = DownloadService.getCurrentDl();

        // This file is queued while a different, named file is downloading, so only the waiting
        // text is shown in place of the action button.
        if (queueDownload.containsKey(this.mFileName) && currentDlInfo != null
                && !TextUtils.isEmpty(currentDlInfo.getFileName()) && !currentDlInfo.getFileName().equals(this.mFileName)) {

            this.mEpisodeActionBtn.setVisibility(View.GONE);
            this.mEpisodeWaitingDownloadTxt.setVisibility(View.VISIBLE);
        }
        else if (currentDlInfo != null && currentDlInfo.getFileName().equals(this.mFileName)) {

            // This file is the one downloading, so both buttons are hidden and the progress bar is
            // shown; progress broadcasts then update it.
            this.mEpisodeActionBtn.setVisibility(View.GONE);
            this.mEpisodeDeleteBtn.setVisibility(View.GONE);
            this.mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the button for one of three states. Downloaded and not playing shows listen. Downloaded
     * and playing hides the button (INVISIBLE, so it keeps its space) and shows the equalizer. Not
     * downloaded shows download and leaves the delete button's visibility as it was.
     */
    private void setActionButton() {

        if (isFileDownloaded()) {

            if (!isEpisodePlaying()) {
                this.mEpisodeActionBtn.setText(R.string.listen);
                this.mEpisodeActionBtn.setVisibility(View.VISIBLE);
                this.mEqualizerImg.setVisibility(View.INVISIBLE);
            }
            else {
                this.mEpisodeActionBtn.setVisibility(View.INVISIBLE);
                this.mEqualizerImg.setVisibility(View.VISIBLE);
            }

            this.mEpisodeDeleteBtn.setVisibility(View.VISIBLE);
        }
        else {

            this.mEpisodeActionBtn.setVisibility(View.VISIBLE);
            this.mEqualizerImg.setVisibility(View.INVISIBLE);
            this.mEpisodeActionBtn.setText(R.string.download);
        }
    }

    /**
     * True only when the activity has player info for this same file name and its mode is
     * MODE_PLAY; pause, stop or another file all give false. A detached fragment has a null
     * activity and also gives false.
     */
    private boolean isEpisodePlaying() {

        MainActivity act = (MainActivity) getActivity();

        if (act != null) {

            PlayerInfo playerInfo = act.getCurrentPlayerInfo();
            String playerMode = act.getPlayerMode();

            if (playerInfo != null && playerMode != null) {

                if (playerInfo.getFileName().equals(mFileName)) {

                    if (playerMode.equals(PlayerService.MODE_PLAY)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Shows the publication date using C.EPISODE_DATE_FORMAT in the device's default time zone.
     */
    private void setDate(int pubDate) {

        // Format the publication date
        SimpleDateFormat sdf = new SimpleDateFormat(C.EPISODE_DATE_FORMAT);
        // pubDate is in seconds. The long 1000L keeps the millisecond value from overflowing an
        // int.
        Date date = new Date(pubDate * 1000L);
        this.mEpisodeDateTxt.setText(sdf.format(date));
    }

    /**
     * Stores the episode without redrawing the views. onActivityCreated replaces it whenever the
     * arguments hold a valid id and url.
     */
    public void setEpisode(Emission emission) {
        this.mEmission = emission;
    }

    /**
     * Stores the podcast without redrawing the views; onActivityCreated replaces it the same way
     * as the episode.
     */
    public void setPodcast(Podcast podcast) {
        this.mPodcast = podcast;
    }

    /**
     * Handles a progress broadcast. For this file it hides the buttons and waiting text and shows
     * the percentage. For another file it hides this progress bar, and if the action button was
     * already gone, it shows the waiting text instead. For example, 40 for "b.mp3" while this is
     * "a.mp3" with its button hidden means this episode waits in the queue.
     */
    private void updateProgress(int progress, String filename) {

        if (progress > -1) {

            if (filename != null && filename.equals(this.mFileName)) {

                this.mEpisodeActionBtn.setVisibility(View.GONE);
                this.mEpisodeDeleteBtn.setVisibility(View.GONE);
                this.mEpisodeWaitingDownloadTxt.setVisibility(View.GONE);
                this.mProgressLayout.setVisibility(View.VISIBLE);
                this.mProgress.setProgress(progress);
            }
            else {

                this.mProgressLayout.setVisibility(View.GONE);

                if (this.mEpisodeActionBtn.getVisibility() == View.GONE) {
                    this.mEpisodeWaitingDownloadTxt.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Records the finished download in the downloaded-episodes table, checking the url first so a
     * repeated finish broadcast doesn't add a second row.
     */
    private void addFileToDB() {
        DlEpisodesAdapter dlAdapter = new DlEpisodesAdapter(getContext());
        if (!dlAdapter.isEmissionAdded(this.mEmission.getUrl()))
            dlAdapter.addEmission(this.mEmission);
    }

    /**
     * Resets the controls after a download finishes, is cancelled or fails, or after a delete. It
     * rechecks the file on storage to choose between listen with delete, and download without
     * delete.
     */
    private void updateLayout(String filename) {

        // mFileName is set by isFileDownloaded; it stays null when the episode was not found, and
        // then nothing matches. The filename argument may be null, which simply does not match.
        if (this.mFileName != null && this.mFileName.equals(filename)) {

            // Hidden even if this episode is playing; the next player event or tap runs
            // setActionButton again.
            this.mEqualizerImg.setVisibility(View.INVISIBLE);
            this.mProgressLayout.setVisibility(View.GONE);
            this.mEpisodeActionBtn.setVisibility(View.VISIBLE);

            // Set visibility and text of action button
            if (isFileDownloaded()) {
                this.mEpisodeActionBtn.setText(getString(R.string.listen));
                this.mEpisodeDeleteBtn.setVisibility(View.VISIBLE);
            }
            else {
                this.mEpisodeActionBtn.setText(getString(R.string.download));
                this.mEpisodeDeleteBtn.setVisibility(View.GONE);
            }
        }
    }

    // mode_play,mode_pause,mode_stop,mode_progress
    @Subscribe
    public void getPlayerMessageEvent(BusPlayerMessage event) {

        // Progress messages come often, so they are neither logged nor acted on. Play, pause and
        // stop each refresh the button so it follows the player; any other mode changes nothing.
        if (!event.getPlayerMode().equals(PlayerService.MODE_PROGRESS)) {
            Log.d("EpisodeFragment", "Player msg : " + event.getPlayerMode());
        }

        if (event.getPlayerMode().equals(PlayerService.MODE_PLAY)) {
            setActionButton();
        }
        else if (event.getPlayerMode().equals(PlayerService.MODE_PAUSE)) {
            setActionButton();
        }
        else if (event.getPlayerMode().equals(PlayerService.MODE_STOP)) {
            setActionButton();
        }
    }

    /*
     * Tracking tags
     */
    private void sendShareEpisodeTag() {

        // The share, listen and download tags are built the same way: the label is the normalized
        // title and date, the podcast label is the normalized name and id, and only the category
        // differs.
        String podcastName = NormalizerUtil.normalizeString(this.mPodcast.getNom());
        String episodeName = NormalizerUtil.normalizeString(this.mEmission.getTitre());

        SimpleDateFormat sdf = new SimpleDateFormat(C.EPISODE_DATE_TRACK_FORMAT);
        String date = sdf.format(new Date(mEmission.getPubDate() * 1000L));

        ((MainActivity) getActivity()).getTracker().sendAction(
                episodeName + "-" + date,
                "Partages",
                RadioUtil.getAbridgedRadioNameFromId(this.mPodcast.getIdRadio()),
                podcastName + "-" + this.mPodcast.getId(),
                "1",
                null,
                null,
                null);
    }

    /**
     * Sent from startEpisodeAction only when the tap starts playback, under the "Ecoutes"
     * category.
     */
    private void sendListenEpisodeTag() {

        String podcastName = NormalizerUtil.normalizeString(this.mPodcast.getNom());
        String episodeName = NormalizerUtil.normalizeString(this.mEmission.getTitre());

        SimpleDateFormat sdf = new SimpleDateFormat(C.EPISODE_DATE_TRACK_FORMAT);
        String date = sdf.format(new Date(mEmission.getPubDate() * 1000L));

        ((MainActivity) getActivity()).getTracker().sendAction(
                episodeName + "-" + date,
                "Ecoutes",
                RadioUtil.getAbridgedRadioNameFromId(this.mPodcast.getIdRadio()),
                podcastName + "-" + this.mPodcast.getId(),
                "1",
                null,
                null,
                null);
    }

    /**
     * Sent when a download starts, before the service is launched, under the "Telechargements"
     * category.
     */
    private void sendDownloadEpisodeTag() {

        String podcastName = NormalizerUtil.normalizeString(this.mPodcast.getNom());
        String episodeName = NormalizerUtil.normalizeString(this.mEmission.getTitre());

        SimpleDateFormat sdf = new SimpleDateFormat(C.EPISODE_DATE_TRACK_FORMAT);
        String date = sdf.format(new Date(mEmission.getPubDate() * 1000L));

        ((MainActivity) getActivity()).getTracker().sendAction(
                episodeName + "-" + date,
                "Telechargements",
                RadioUtil.getAbridgedRadioNameFromId(this.mPodcast.getIdRadio()),
                podcastName + "-" + this.mPodcast.getId(),
                "1",
                null,
                null,
                null);
    }

    /**
     * Download-management tags carry no episode details, just a fixed action name and the
     * "Gestion_telechargements" category.
     */
    private void sendCancelDownloadEpisodeTag() {
        ((MainActivity) getActivity()).getTracker().sendAction("Annuler_telechargement",
                                                               "Gestion_telechargements",
                                                               null,
                                                               null,
                                                               "1",
                                                               null,
                                                               null,
                                                               null);
    }

    /**
     * Sent when the delete dialog opens, before the user confirms or cancels.
     */
    private void sendDeleteEpisodeTag() {
        ((MainActivity) getActivity()).getTracker().sendAction("Supprimer_episode",
                                                               "Gestion_telechargements",
                                                               null,
                                                               null,
                                                               "1",
                                                               null,
                                                               null,
                                                               null);
    }

    /**
     * Passes "Supprimer_episode" as the third argument, tying this confirmation to the tag sent
     * when the dialog opened.
     */
    private void sendConfirmDeleteEpisodeTag() {
        ((MainActivity) getActivity()).getTracker().sendAction("Confirmer_suppression_episode",
                                                               "Gestion_telechargements",
                                                               "Supprimer_episode",
                                                               null,
                                                               "1",
                                                               null,
                                                               null,
                                                               null);
    }

    /**
     * Sent when the user closes the delete dialog without deleting; it is linked to the opening
     * tag in the same way as the confirmation.
     */
    private void sendCancelDeleteEpisodeTag() {
        ((MainActivity) getActivity()).getTracker().sendAction("Annuler_suppression_episode",
                                                               "Gestion_telechargements",
                                                               "Supprimer_episode",
                                                               null,
                                                               "1",
                                                               null,
                                                               null,
                                                               null);
    }
}
