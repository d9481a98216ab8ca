/*
 * Shows one podcast's detail screen: name, description, logo and episode list, with buttons to
 * subscribe or unsubscribe and to share. The podcast id in mEmissionId drives every lookup. It is
 * set through setEmissionId, kept across re-creation through the saved state, and each action
 * re-reads the Podcast from the database by that id. onActivityCreated binds the views, registers
 * with the event bus and a download broadcast receiver, then fills the screen; onDestroy undoes
 * both registrations. Player events, download broadcasts, becoming the visible page and starting
 * playback all end in refreshEpisodeList, while toEpisode and playEpisode hand episode work to
 * MainActivity.
 */
package fr.talviren.rfpodcasts.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talviren.player.bus.BusPlayerMessage;
import com.talviren.player.bus.BusProvider;
import com.talviren.player.service.PlayerService;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.adapter.ListEmissionAdapter;
import fr.talviren.rfpodcasts.db.adapter.DlEpisodesAdapter;
import fr.talviren.rfpodcasts.db.adapter.EmissionsAdapter;
import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.db.adapter.RadiosAdapter;
import fr.talviren.rfpodcasts.logging.CrashLyticsLog;
import fr.talviren.rfpodcasts.model.Emission;
import fr.talviren.rfpodcasts.model.PlayerInfo;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.util.ConfirmationDialogUtil;
import fr.talviren.rfpodcasts.util.MyPodcastsAutoDlPrefUtil;
import fr.talviren.rfpodcasts.util.MyPodcastsPrefUtil;
import fr.talviren.rfpodcasts.util.NormalizerUtil;
import fr.talviren.rfpodcasts.util.RadioUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class EmissionFragment extends Fragment{

    private String TAG = "EmissionFragment";
    private ImageView mEmissionLogoImg;
    private ImageView mEmissionShareImg;
    private TextView mEmissionNameTxt;
    private TextView mEmissionDescTxt;
    private ListView mEmissionsList;
    private Button mAddPodcastBtn;
    /**
     * Id of the podcast shown; init loads the screen only for values above -1, and the
     * subscription prefs are keyed by it.
     */
    private int mEmissionId;
    /**
     * Radio name id filled by init from the podcast; it stays null when no podcast matches
     * mEmissionId, and showShareDialog uses it for both the link and the hashtag.
     */
    private String mRadio;

    public EmissionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment re-created after a rotation or a process restore gets its podcast id back.
        if (savedInstanceState != null) {
            mEmissionId = savedInstanceState.getInt("emissionId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate, or a re-created fragment loses its
        // podcast.
        outState.putInt("emissionId", mEmissionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emission, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEmissionLogoImg = getView().findViewById(R.id.emission_logo_img);
        mEmissionShareImg = getView().findViewById(R.id.share_img);
        mEmissionNameTxt = getView().findViewById(R.id.emission_name_txt);
        mEmissionDescTxt = getView().findViewById(R.id.emission_desc_txt);
        mAddPodcastBtn = getView().findViewById(R.id.emission_add_btn);
        mEmissionsList = getView().findViewById(R.id.broadcasts_list);
        mEmissionShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        mAddPodcastBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                updateMyPodcastList();
            }
        });
        // The bus and the receiver stay registered until onDestroy, so their handlers can run at
        // any time in between; each of them calls refreshEpisodeList, which relies on the adapter
        // that init sets on the list.
        BusProvider.getInstance().register(this);
        setIntentFilter();
        init();
        Log.d(TAG, "onActivityCreated");
        // Runs after init so the tracking call uses the same podcast lookup the screen was filled
        // from.
        sendTag();
    }

    /**
     * A single instance is kept so onDestroy unregisters the very object setIntentFilter
     * registered.
     */
    private BroadcastReceiver receiver = new Receiver();

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d(TAG, "isVisibleToUser");
            refreshEpisodeList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (isVisible()) {
            Log.d(TAG, "visible");
        }
    }

    /**
     * Sends a screen view for this podcast; with normalized name "n" and id 42 the tag is
     * "emission-n-42" and the label "n-42". Nothing is sent when no podcast matches the id.
     */
    public void sendTag() {
        Podcast podcast = getPodcast();
        if (podcast != null) {
            String radioName = RadioUtil.getAbridgedRadioNameFromId(podcast.getIdRadio());
            String podcastName = NormalizerUtil.normalizeString(podcast.getNom());
            String tag = "emission-" + podcastName + '-' + podcast.getId();
            MainActivity activity = (MainActivity) getActivity();
            activity.getTracker().sendView(tag,"Catalogue",radioName,podcastName + "-" + podcast.getId(),"1",RadioUtil.getRadioNomId(podcast.getIdRadio()),"2",null);
        }
    }

    /**
     * Progress broadcasts are received too, but Receiver sends them to its default branch, so only
     * the four other actions redraw the list.
     */
    private void setIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(C.DOWNLOAD_PROGRESS_ACTION);
        filter.addAction(C.DOWNLOAD_FINISHED_ACTION);
        filter.addAction(C.DOWNLOAD_CANCEL_ACTION);
        filter.addAction(C.DOWNLOAD_ERROR_ACTION);
        filter.addAction(C.NO_SPACE_LEFT_ACTION);
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Toggles the subscription. An existing subscription is not removed here: the removal waits
     * for the confirmation dialog. A new one is stored at once, the button switches to the remove
     * label, and the download confirmation is offered. The tracking call is skipped when the
     * podcast can't be found, but the toggle still happens.
     */
    private void updateMyPodcastList() {
        if (MyPodcastsPrefUtil.isPodcastAdded(getActivity(), mEmissionId)) {
            Podcast podcast = getPodcast();
            if (podcast != null) {
                String podcastName = NormalizerUtil.normalizeString(podcast.getNom()) + "-" + podcast.getId();
                MainActivity activity = (MainActivity) getActivity();
                activity.getTracker().sendAction(podcastName,"Desabonnements","Retirer_de_mes_podcasts",RadioUtil.getAbridgedRadioNameFromId(podcast.getIdRadio()),"1",null,null,null);
            }
            showRemovePodcastConfirmation();
        } else {
            Podcast podcast = getPodcast();
            if (podcast != null) {
                String podcastName = NormalizerUtil.normalizeString(podcast.getNom()) + "-" + podcast.getId();
                MainActivity activity = (MainActivity) getActivity();
                activity.getTracker().sendAction(podcastName,"Abonnements","Ajouter_a_mes_podcasts",RadioUtil.getAbridgedRadioNameFromId(podcast.getIdRadio()),"1",null,null,null);
            }
            MyPodcastsPrefUtil.addPodcast(getActivity(), mEmissionId);
            mAddPodcastBtn.setText(getString(R.string.remove_to_my_podcasts));
            ConfirmationDialogUtil.showDownloadConfirmation(getContext(),getView(),mEmissionId);
        }
        // The catalog list is refreshed here even on the removal path, before the user confirms;
        // the dialog's OK handler refreshes it again after the actual removal.
        PodcastsFragment podcastsFragment = (PodcastsFragment) getFragmentManager().findFragmentByTag(C.TAG_PODCASTS_FRAGMENT);
        if (podcastsFragment != null)
            podcastsFragment.updatePodcastList();
    }

    /**
     * Builds the unsubscribe confirmation; touching outside does not close it, so the user must
     * pick a button. Cancel only closes the dialog and records the cancellation.
     */
    private void showRemovePodcastConfirmation() {
        final Dialog customDialog = new Dialog(getContext());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.layout_remove_podcast_confirmation);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button cancelBtn = customDialog.findViewById(R.id.cancel_remove_podcast_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                MainActivity activity = (MainActivity) getActivity();
                activity.getTracker().sendAction("Annuler_desabonnement","Desabonnements","Retirer_de_mes_podcasts",null,"1",null,null,null);
            }
        });
        Button okBtn = customDialog.findViewById(R.id.remove_podcast_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal clears both the subscription and the automatic-download preference, then
                // asks MainActivity to delete this podcast's episodes.
                MyPodcastsPrefUtil.removePodcast(getActivity(), mEmissionId);
                MyPodcastsAutoDlPrefUtil.removePodcast(getActivity(), mEmissionId);
                mAddPodcastBtn.setText(getString(R.string.add_to_my_podcasts));
                customDialog.dismiss();
                Snackbar.make(getView(), R.string.app_podcast_removed_msg, Snackbar.LENGTH_SHORT).show();
                MainActivity activity = (MainActivity) getActivity();
                activity.deleteEpisodes(mEmissionId);
                activity.getTracker().sendAction("Confirmer_desabonnement","Desabonnements","Retirer_de_mes_podcasts",null,"1",null,null,null);
                PodcastsFragment podcastsFragment = (PodcastsFragment) getFragmentManager().findFragmentByTag(C.TAG_PODCASTS_FRAGMENT);
                if (podcastsFragment != null) {
                    podcastsFragment.updatePodcastList();
                }
            }
        });
        customDialog.show();
    }

    /**
     * Both buttons show the "podcast added" message; only OK also enables automatic download for
     * this podcast. The button ids are the ones this dialog's layout shares with the removal
     * dialog.
     */
    private void showDownloadConfirmation() {
        final Dialog customDialog = new Dialog(getContext());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.layout_automatic_download_confirmation);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button cancelBtn = customDialog.findViewById(R.id.cancel_remove_podcast_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                Snackbar.make(getView(), R.string.app_podcast_added_msg, Snackbar.LENGTH_SHORT).show();
            }
        });
        Button okBtn = customDialog.findViewById(R.id.remove_podcast_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPodcastsAutoDlPrefUtil.addPodcast(getContext(), mEmissionId);
                customDialog.dismiss();
                Snackbar.make(getView(), R.string.app_podcast_added_msg, Snackbar.LENGTH_SHORT).show();
            }
        });
        customDialog.show();
    }

    /**
     * Fills the header from the podcast, builds the episode list and sets the button label. The
     * button keeps its layout label unless the podcast is already subscribed.
     */
    private void init() {
        CrashLyticsLog.logInfo(TAG, "init : mEmissionId = " + mEmissionId);
        if (mEmissionId > -1) {
            Podcast podcast = getPodcast();
            CrashLyticsLog.logInfo(TAG, "init : podcast = " + podcast);
            if (podcast != null) {
                mEmissionNameTxt.setText(podcast.getNom());
                mEmissionDescTxt.setText(podcast.getDescription());
                Picasso.with(getActivity()).load(podcast.getPhoto()).into(mEmissionLogoImg);
                mRadio = getRadioNameId(podcast.getIdRadio());
            }
            // The episode list is loaded even when the podcast itself was not found, so a missing
            // podcast row still shows its episodes.
            ArrayList<Emission> emissionsList = getEmissionsList();
            // The adapter gets this fragment so rows can call back into it.
            ListEmissionAdapter emissionsAdapter = new ListEmissionAdapter(getActivity(), R.layout.item_emission, emissionsList, this);
            mEmissionsList.setAdapter(emissionsAdapter);
            if (MyPodcastsPrefUtil.isPodcastAdded(getActivity(), mEmissionId)) {
                mAddPodcastBtn.setText(getString(R.string.remove_to_my_podcasts));
            }
        }
    }

    /**
     * Does not query the episodes again; it only asks the adapter to redraw its rows from the list
     * it already holds.
     */
    public void refreshEpisodeList() {
        ((ListEmissionAdapter) mEmissionsList.getAdapter()).notifyDataSetChanged();
    }

    private String getRadioNameId(int idRadio) {
        RadiosAdapter radio = new RadiosAdapter(getContext());
        return radio.getRadioNameIdFromId(idRadio);
    }

    /**
     * Shares plain text of the form "name\nurl\n#radio", where url is derived from mRadio, through
     * the system chooser. For podcast "Matin" on radio id "xyz" the last line is "#xyz". Tracking
     * and sharing are both skipped when the podcast is not found.
     */
    private void showShareDialog() {
        Podcast podcast = getPodcast();
        if (podcast != null) {
            String podcastName = NormalizerUtil.normalizeString(podcast.getNom()) + "-" + podcast.getId();
            MainActivity activity = (MainActivity) getActivity();
            activity.getTracker().sendAction(podcastName,"Partages",RadioUtil.getAbridgedRadioNameFromId(podcast.getIdRadio()),null,"1",null,null,null);
            String url = RadioUtil.getPodcastUrl(getContext(), mRadio);
            String text = String.format("%s\n%s\n#%s", podcast.getNom(), url, mRadio);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.setType("text/plain");
            startActivity(Intent.createChooser(share, "Partager"));
        }
    }

    /**
     * A new PodcastsAdapter is made on every call; callers treat a null result as "no podcast for
     * this id" and skip their work.
     */
    private Podcast getPodcast() {
        PodcastsAdapter podcastsManager = new PodcastsAdapter(getActivity());
        return podcastsManager.getPodcastFromId(mEmissionId);
    }

    private ArrayList<Emission> getEmissionsList() {
        EmissionsAdapter emissionsManager = new EmissionsAdapter(getActivity());
        return emissionsManager.getAllEmissionsFromPodcastId(mEmissionId);

    }

    /**
     * A null episode is ignored; otherwise MainActivity opens the episode screen with the podcast
     * looked up again from mEmissionId.
     */
    public void toEpisode(Emission emission) {
        if (emission != null) {
            MainActivity activity = (MainActivity) getActivity();
            activity.toEpisode(getPodcast(), emission);
        }
    }

    /**
     * Must be called before onActivityCreated, because init reads the id once when the views are
     * set up.
     */
    public void setEmissionId(int emissionId) {
        mEmissionId = emissionId;
    }

    /**
     * Builds the player info and starts playback through MainActivity, then marks the episode as
     * listened and redraws the rows. Returns without playing when the podcast can't be found.
     */
    public void playEpisode(Emission emission) {
        CrashLyticsLog.logInfo(TAG, "playEpisode : emission = " + emission);
        Podcast podcast = getPodcast();
        if (podcast == null)
            return;
        CrashLyticsLog.logInfo(TAG, "playEpisode : podcast = " + podcast);
        String episodeFileName = "";
        RadiosAdapter radio = new RadiosAdapter(getContext());
        String radioNameId = radio.getRadioNameIdFromId(podcast.getIdRadio());
        try {
            // The file name is the last path segment of the decoded URL: a URL ending in
            // "/ep%201.mp3" gives "ep 1.mp3". A URL with no slash gives the whole decoded string,
            // since lastIndexOf returns -1 and the substring starts at 0.
            String url = URLDecoder.decode(emission.getUrl(), "UTF-8");
            episodeFileName = url.substring(url.lastIndexOf("/") + 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The duration string must be a plain integer, or Long.parseLong throws
        // NumberFormatException before playback starts.
        PlayerInfo playerInfo = new PlayerInfo(podcast.getNom(), emission.getTitre(), episodeFileName, podcast.getPhoto(),
                Long.parseLong(emission.getDuration()), emission.getPubDate(), radioNameId);
        MainActivity activity = (MainActivity) getActivity();
        activity.startPlayPauseAction(playerInfo);
        // The listened flag is keyed by the raw, undecoded episode URL, not by the decoded one
        // used for the file name.
        new DlEpisodesAdapter(getContext()).setEmissionListened(emission.getUrl());
        refreshEpisodeList();
    }

    /**
     * Play, pause and stop each redraw the rows, so episode play state stays in line with the
     * player; any other mode is ignored.
     */
    @Subscribe
    public void getPlayerMessageEvent(BusPlayerMessage busMessage) {
        if (busMessage.getPlayerMode().equals(PlayerService.MODE_PLAY)) {
            refreshEpisodeList();
        } else if (busMessage.getPlayerMode().equals(PlayerService.MODE_PAUSE)) {
            refreshEpisodeList();
        } else if (busMessage.getPlayerMode().equals(PlayerService.MODE_STOP)) {
            refreshEpisodeList();
        }
    }

    /**
     * Redraws the episode rows when a download finishes, is cancelled, fails or runs out of space.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case C.DOWNLOAD_FINISHED_ACTION:
                    refreshEpisodeList();
                    break;
                case C.DOWNLOAD_CANCEL_ACTION:
                    refreshEpisodeList();
                    break;
                case C.NO_SPACE_LEFT_ACTION:
                    refreshEpisodeList();
                    break;
                // With no break, this case falls through to default, which only breaks, so the
                // behaviour matches the other cases.
                case C.DOWNLOAD_ERROR_ACTION:
                    refreshEpisodeList();
                default:
                    break;
            }
        }
    }
}
