/*
 * Runs the settings screen for downloads and archives: mobile-data downloading, how many episodes
 * to keep, where files are stored, a per-podcast auto-download switch, and the list of downloads
 * in progress. Setup happens in onActivityCreated, which binds the views, makes a phrase of the
 * empty-list message clickable, registers the broadcast receiver, wires the listeners and then
 * calls init to load preferences and build both lists. The inner Receiver follows the download
 * broadcasts and updates the rows kept in dlViews, keyed by file name. Storage moves run on a
 * worker thread behind a progress dialog and post the radio state back to the UI thread.
 */
package fr.talviren.rfpodcasts.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import fr.talviren.androidtoolbox.io.StorageTools;
import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.db.adapter.DlEpisodesAdapter;
import fr.talviren.rfpodcasts.db.adapter.EmissionsAdapter;
import fr.talviren.rfpodcasts.db.adapter.PlaylistAdapter;
import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.helper.StorageHelper;
import fr.talviren.rfpodcasts.model.DownloadInfo;
import fr.talviren.rfpodcasts.model.Emission;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.service.DownloadService;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.util.MyPodcastsAutoDlPrefUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OptionsFragment extends Fragment {
    private LinearLayout mMyPodcastsDownloadLayout;
    private LinearLayout mPodcastsDownloadingLayout;
    private TextView mNoPodcastsDownloadTxt;
    private SwitchCompat mDownload3gOptionSwitch;
    private RadioButton mEveryEpisodesRadio;
    private RadioButton mMostRecentRadio;
    private RadioButton mOnly2RecentsRadio;
    private RadioButton mOnly5RecentsRadio;
    private RadioButton mStorageChoiceInternalRadio;
    private RadioButton mStorageChoiceExternalRadio;
    private Button mDeleteAllButton;
    private LinearLayout mNoDownloadsLayout;

    /**
     * Maps a download's file name to its inflated row in mPodcastsDownloadingLayout;
     * insertDownload fills it, updateProgress reads it, and updateLayout removes from it, showing
     * the empty-downloads layout once it is empty.
     */
    private HashMap<String, View> dlViews = new HashMap<>();
    /**
     * Created with the fragment, registered on the activity in setIntentFilter and unregistered in
     * onDestroy, so the two calls must stay paired.
     */
    private BroadcastReceiver receiver = new Receiver();
    private TextView mEveryEpisodesTxt;
    private TextView mMostRecentTxt;
    private TextView mOnly2RecentsTxt;
    private TextView mOnly5RecentsTxt;
    private TextView mStorageChoiceInternalTxt;
    private TextView mStorageChoiceExternalTxt;
    private ScrollView mOptionsScroll;
    private LinearLayout mStorageChoiceLayout;
    private ImageView mStorageChoiceAppImage;
    private TextView mStorageChoiceAppTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_options, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because getView() only returns the tree after onCreateView has
        // finished.
        mDownload3gOptionSwitch = getView().findViewById(R.id.download_3g_option_switch);
        mEveryEpisodesRadio = getView().findViewById(R.id.every_episodes_radiobtn);
        mMostRecentRadio = getView().findViewById(R.id.most_recent_radiobtn);
        mOnly2RecentsRadio = getView().findViewById(R.id.only_2_recents_radiobtn);
        mOnly5RecentsRadio = getView().findViewById(R.id.only_5_recents_radiobtn);
        mStorageChoiceInternalRadio = getView().findViewById(R.id.storage_choice_internal_radiobtn);
        mStorageChoiceExternalRadio = getView().findViewById(R.id.storage_choice_external_radiobtn);
        mStorageChoiceAppImage = getView().findViewById(R.id.storage_choice_app_img);
        mMyPodcastsDownloadLayout = getView().findViewById(R.id.my_podcasts_download_layout);
        mPodcastsDownloadingLayout = getView().findViewById(R.id.podcasts_downloading_layout);
        mNoDownloadsLayout = getView().findViewById(R.id.no_downloads_layout);
        mStorageChoiceLayout = getView().findViewById(R.id.storage_choice_layout);
        mDeleteAllButton = getView().findViewById(R.id.delete_all_button);
        mNoPodcastsDownloadTxt = getView().findViewById(R.id.no_podcasts_download_txt);
        mEveryEpisodesTxt = getView().findViewById(R.id.every_episodes_txt);
        mMostRecentTxt = getView().findViewById(R.id.most_recent_txt);
        mOnly2RecentsTxt = getView().findViewById(R.id.only_2_recents_txt);
        mOnly5RecentsTxt = getView().findViewById(R.id.only_5_recents_txt);
        mStorageChoiceInternalTxt = getView().findViewById(R.id.storage_choice_internal_txt);
        mStorageChoiceExternalTxt = getView().findViewById(R.id.storage_choice_external_txt);
        mStorageChoiceAppTxt = getView().findViewById(R.id.storage_choice_app_txt);
        mOptionsScroll = getView().findViewById(R.id.scroll_options);

        // The message gets a ClickableSpan that sends the user to the podcasts screen of
        // MainActivity.
        String label = getResources().getString(R.string.settings_no_downloads_msg);
        SpannableString spannableString = new SpannableString(label);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                ((MainActivity) getActivity()).toMyPodcasts();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // this remove the underline
                ds.setUnderlineText(false);
            }
        };
        // The span covers the first occurrence of the phrase; for example, if it starts at index
        // 20, end is 20 + 12 = 32, and EXCLUSIVE_EXCLUSIVE stops text inserted at either edge from
        // joining the span.
        int start = label.indexOf("mes podcasts");
        int end = start + ("mes podcasts").length();
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNoPodcastsDownloadTxt.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass touches to the span; the
        // transparent highlight hides the press background.
        mNoPodcastsDownloadTxt.setMovementMethod(LinkMovementMethod.getInstance());
        mNoPodcastsDownloadTxt.setHighlightColor(Color.TRANSPARENT);
        // The listeners are set before init, so init's calls (setChecked on the 3G switch,
        // checkKeepEpisodesRadioButton, checkStorageRadioButton) already run the same code paths
        // as user taps, including preference writes and tracker actions.
        setIntentFilter();
        setListeners();
        init();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in setIntentFilter; because it happens in onDestroy, the
        // receiver keeps updating rows while the fragment is stopped but not destroyed.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // A view event goes to the activity's tracker each time the screen returns to the
        // foreground, not only on first display.
        super.onResume();
        ((MainActivity) getActivity()).getTracker().sendView("Gerer_les_telechargements_et_l_archivage", "Menu", null, null, "1", null, "6", null);
    }

    private void setIntentFilter() {
        // Five download-related actions reach the single Receiver, which tells them apart by
        // action string.
        IntentFilter filter = new IntentFilter();
        filter.addAction(C.DOWNLOAD_PROGRESS_ACTION);
        filter.addAction(C.DOWNLOAD_FINISHED_ACTION);
        filter.addAction(C.DOWNLOAD_CANCEL_ACTION);
        filter.addAction(C.DOWNLOAD_ERROR_ACTION);
        filter.addAction(C.NO_SPACE_LEFT_ACTION);
        getActivity().registerReceiver(receiver, filter);
    }

    private void setListeners() {
        mDownload3gOptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch is saved as soon as it changes; apply() writes in the background, and
                // init reads the same key with false as default.
                SharedPreferences prefs = getContext().getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(C.RFPODCASTS_PREFS_ALLOW_3G_DOWNLOAD, isChecked);
                editor.apply();
                if (isChecked) {
                    ((MainActivity) getActivity()).getTracker().sendAction("3G_activee", "Reglages", "Configuration_reseau", null, "1", null, null, null);
                } else
                    ((MainActivity) getActivity()).getTracker().sendAction("3G_desactivee", "Reglages", "Configuration_reseau", null, "1", null, null, null);
            }
        });

        // Each keep-episodes radio button and the text beside it call checkKeepEpisodesRadioButton
        // with the same constant, so a tap on either selects the option.
        mEveryEpisodesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKeepEpisodesRadioButton(C.EVERY_EPISODES);
            }
        });

        mMostRecentRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKeepEpisodesRadioButton(C.MOST_RECENT);
            }
        });

        mOnly2RecentsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKeepEpisodesRadioButton(C.ONLY_2_RECENTS);
            }
        });

        mOnly5RecentsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKeepEpisodesRadioButton(C.ONLY_5_RECENTS);
            }
        });

        // The internal radio and its text request Storage.EXTERNAL, while the other radio and its
        // text request Storage.REMOVABLE; checkStorageRadioButton shows both INTERNAL and EXTERNAL
        // on the internal radio.
        mStorageChoiceInternalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorageRadioButton(StorageTools.Storage.EXTERNAL);
            }
        });

        mStorageChoiceExternalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorageRadioButton(StorageTools.Storage.REMOVABLE);
            }
        });

        // The image and the text beside it both open the system details page for this application.
        mStorageChoiceAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToApplicationSettings();
            }
        });

        mEveryEpisodesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKeepEpisodesRadioButton(C.EVERY_EPISODES);
            }
        });

        mMostRecentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKeepEpisodesRadioButton(C.MOST_RECENT);
            }
        });

        mOnly2RecentsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKeepEpisodesRadioButton(C.ONLY_2_RECENTS);
            }
        });

        mOnly5RecentsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkKeepEpisodesRadioButton(C.ONLY_5_RECENTS);
            }
        });

        mStorageChoiceInternalTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorageRadioButton(StorageTools.Storage.EXTERNAL);
            }
        });

        mStorageChoiceExternalTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorageRadioButton(StorageTools.Storage.REMOVABLE);
            }
        });

        mStorageChoiceAppTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToApplicationSettings();
            }
        });

        // Deletion goes through a confirmation dialog rather than running at once.
        mDeleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAllEpisodesConfirmation();
            }
        });
    }

    private void goToApplicationSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:" URI naming the app whose settings
        // page should open.
        Uri uri = Uri.parse("package:fr.talviren.rfpodcasts");
        intent.setData(uri);
        startActivity(intent);
    }

    private void showDeleteAllEpisodesConfirmation() {
        ((MainActivity) getActivity()).getTracker().sendAction("Supprimer_tous_les_episodes_telecharges", "Reglages", "Gestion_archives", "Supprimer_tous_les_episodes_telecharges", "1", null, null, null);
        // The dialog has no title bar, ignores taps outside it, and sizes its window to its
        // content.
        final Dialog dialog_delete_all_podcasts = new Dialog(getContext());
        dialog_delete_all_podcasts.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_delete_all_podcasts.setContentView(R.layout.layout_delete_all_episodes_confirmation);
        dialog_delete_all_podcasts.setCanceledOnTouchOutside(false);
        dialog_delete_all_podcasts.getWindow()
                .setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button cancel = dialog_delete_all_podcasts.findViewById(R.id.cancel_delete_episode_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete_all_podcasts.dismiss();
                ((MainActivity) getActivity()).getTracker().sendAction("Annuler_suppression_de_tous_les_episodes", "Reglages", "Gestion_archives", "Supprimer_tous_les_episodes_telecharges", "1", null, null, null);
            }
        });
        Button delete = dialog_delete_all_podcasts.findViewById(R.id.delete_episode_btn);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteAllEpisodes runs on the UI thread and finishes before the dialog is
                // dismissed and the confirmation is tracked.
                deleteAllEpisodes();
                dialog_delete_all_podcasts.dismiss();
                ((MainActivity) getActivity()).getTracker().sendAction("Confirmer_suppression_de_tous_les_episodes", "Reglages", "Gestion_archives", "Supprimer_tous_les_episodes_telecharges", "1", null, null, null);
            }
        });
        dialog_delete_all_podcasts.show();
    }

    /**
     * Returns early when no storage path is configured, leaving the database tables unchanged as
     * well.
     */
    private void deleteAllEpisodes() {
        String podcastFolderPath = StorageHelper.getPodcastsStoragePath(getContext());
        if (TextUtils.isEmpty(podcastFolderPath)) {
            return;
        }
        File dir = new File(podcastFolderPath);
        if (dir.isDirectory()) {
            // Only the folder's direct children are deleted; File.delete removes files and empty
            // folders, so a folder that still has contents stays.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        ((MainActivity) getActivity()).stopPlayer();
        DlEpisodesAdapter downloadsAdapter = new DlEpisodesAdapter(getContext());
        downloadsAdapter.clearTable();
        PlaylistAdapter playlistAdapter = new PlaylistAdapter(getContext());
        playlistAdapter.clearTable();
        ((MainActivity) getActivity()).updatePlaylist();
        Toast.makeText(getActivity(), R.string.all_episodes_deleted_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills every control from the saved preferences, then builds the lists of subscribed podcasts
     * and queued downloads.
     */
    private void init() {
        SharedPreferences preferences = getContext().getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        mDownload3gOptionSwitch.setChecked(preferences.getBoolean(C.RFPODCASTS_PREFS_ALLOW_3G_DOWNLOAD, false));
        // If no value is stored, ONLY_2_RECENTS is the default; checkKeepEpisodesRadioButton then
        // writes the value back, so the key exists after the first visit.
        int keep = preferences.getInt(C.RFPODCASTS_PREFS_KEEP_EPISODES, C.ONLY_2_RECENTS);
        checkKeepEpisodesRadioButton(keep);
        // Re-applies the current storage, which shows the progress dialog and calls
        // updatePodcastsStorage even though nothing changed.
        checkStorageRadioButton(StorageHelper.getPodcastsStorage(getContext()));

        fillMyPodcastsDownload();
        fillDownloadingPodcasts();

        // The storage choice is made visible only when removable storage exists and has at least
        // MINIMUM_DIRECTORY_SIZE_TO_BE_AVAILABLE free; otherwise it keeps the visibility from the
        // layout.
        try {
            if (StorageTools
                    .isStorageAvailable(getContext(), StorageTools.Storage.REMOVABLE) &&
                    StorageTools
                            .hasStorageAvailableSpace(getContext(), StorageTools.Storage.REMOVABLE, StorageHelper.MINIMUM_DIRECTORY_SIZE_TO_BE_AVAILABLE)) {
                mStorageChoiceLayout.setVisibility(LinearLayout.VISIBLE);
            }
        } catch (StorageTools.StorageNotFoundException e) {
            // When the storage lookup throws, the error is only logged and the choice layout stays
            // as it was.
            e.printStackTrace();
        }
    }

    private void fillDownloadingPodcasts() {
        // Reads DownloadService's static queue once; downloads queued later get no row on this
        // screen until it is built again.
        HashMap<String, DownloadInfo> queue = DownloadService.getQueueDownload();
        if (queue.size() > 0) {
            mNoDownloadsLayout.setVisibility(LinearLayout.GONE);
        }
        // Rows appear in HashMap iteration order, which does not follow the order the downloads
        // were queued.
        for (final Map.Entry<String, DownloadInfo> entry : queue.entrySet()) {
            insertDownload(entry);
        }
    }

    /**
     * Builds one row for a queued download and registers it in dlViews so broadcasts can find it
     * by file name.
     */
    private void insertDownload(Map.Entry<String, DownloadInfo> entry) {
        final DownloadInfo info = entry.getValue();
        // Inflating with a null parent means the layout_ attributes of the row's root are not
        // applied when it is added to the list.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_options_podcast_downloading, null);
        TextView episode_title = view.findViewById(R.id.options_download_episode_name);
        ImageView btnCancel = view.findViewById(R.id.options_episode_cancel_button);

        EmissionsAdapter adapter = new EmissionsAdapter(getContext());
        // The title is looked up from the download URL; if no emission matches, the title keeps
        // the text set in the row layout.
        Emission emission = adapter.getEmissionFromFileName(info.getUrl());
        if (emission != null) {
            episode_title.setText(emission.getTitre());
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadInfo current = DownloadService.getCurrentDl();
                // The row's file is compared with the service's current download to choose how to
                // cancel it.
                if (current != null && info.getFileName().equals(current.getFileName())) {
                    Intent intent = new Intent(C.DOWNLOAD_CANCEL_ACTION);
                    // For the running download the row is not removed here; it goes only when
                    // Receiver handles a broadcast that names this file.
                    getActivity().sendBroadcast(intent);
                } else {
                    // The broadcast only cancels the running download: a waiting one leaves the
                    // queue through DOWNLOAD_CANCEL_MODE.
                    Intent intent = new Intent(getActivity(), DownloadService.class);
                    intent.putExtra(C.EXTRA_MODE, DownloadService.DOWNLOAD_CANCEL_MODE);
                    intent.putExtra(C.EXTRA_URL, info.getUrl());
                    intent.putExtra(C.EXTRA_FILENAME, info.getFileName());
                    getActivity().startService(intent);
                    // A waiting download's row is removed right away, without waiting for a
                    // broadcast.
                    updateLayout(info.getFileName());
                }
            }
        });

        // A second download with the same file name replaces the map entry, so only the newer row
        // receives progress and removal.
        dlViews.put(info.getFileName(), view);
        mPodcastsDownloadingLayout.addView(view);
    }

    /**
     * Builds one row per podcast id stored in the preferences, each with a switch for automatic
     * downloading.
     */
    private void fillMyPodcastsDownload() {
        PodcastsAdapter adapter = new PodcastsAdapter(getContext());
        SharedPreferences prefs = getActivity().getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        // The set returned by getStringSet is only iterated here, never modified.
        Set<String> podcasts = prefs.getStringSet(C.RFPODCASTS_PREFS_MY_PODCASTS, new HashSet<String>());
        if (podcasts.size() > 0) {
            mNoPodcastsDownloadTxt.setVisibility(TextView.GONE);
            for (final String podcastId : podcasts) {
                // Ids are stored as strings and parsed to int; an id with no podcast in the
                // database gets no row, while the empty message is still hidden because the set is
                // non-empty.
                Podcast podcast = adapter.getPodcastFromId(Integer.parseInt(podcastId));
                if (podcast != null) {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.item_options_my_podcast, null);
                    TextView podcast_name = view.findViewById(R.id.option_my_podcast_name);
                    final SwitchCompat myPodcastDownloadOption = view.findViewById(R.id.automatic_download_option_switch);
                    podcast_name.setText(podcast.getNom());
                    // The initial state is set before the listener is attached, so showing the
                    // saved value does not call addPodcast or removePodcast.
                    myPodcastDownloadOption.setChecked(
                            MyPodcastsAutoDlPrefUtil.isPodcastAdded(getContext(), Integer.parseInt(podcastId)));
                    myPodcastDownloadOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Reads the switch itself, which holds the same value as isChecked,
                            // and adds or removes the podcast id in the auto-download preference.
                            if (myPodcastDownloadOption.isChecked()) {
                                MyPodcastsAutoDlPrefUtil.addPodcast(getContext(), Integer.parseInt(podcastId));
                            } else {
                                MyPodcastsAutoDlPrefUtil.removePodcast(getActivity(), Integer.parseInt(podcastId));
                            }
                        }
                    });

                    mMyPodcastsDownloadLayout.addView(view);
                }
            }
        } else {
            mNoPodcastsDownloadTxt.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * Clears all four radios and then checks one, so exactly one is checked afterwards; the choice
     * is tracked and saved under RFPODCASTS_PREFS_KEEP_EPISODES.
     */
    private void checkKeepEpisodesRadioButton(int pos) {
        SharedPreferences preferences = getContext().getSharedPreferences(C.RFPODCASTS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        mEveryEpisodesRadio.setChecked(false);
        mMostRecentRadio.setChecked(false);
        mOnly2RecentsRadio.setChecked(false);
        mOnly5RecentsRadio.setChecked(false);
        switch (pos) {
            case C.EVERY_EPISODES:
                mEveryEpisodesRadio.setChecked(true);
                ((MainActivity) getActivity()).getTracker().sendAction("Garder_tous_les_episodes", "Reglages", "Gestion_archives", null, "1", null, null, null);
                break;
            case C.MOST_RECENT:
                mMostRecentRadio.setChecked(true);
                ((MainActivity) getActivity()).getTracker().sendAction("Garder_uniquement_le_plus_recent", "Reglages", "Gestion_archives", null, "1", null, null, null);
                break;
            case C.ONLY_2_RECENTS:
                mOnly2RecentsRadio.setChecked(true);
                ((MainActivity) getActivity()).getTracker().sendAction("Garder_uniquement_les_2_plus_recents", "Reglages", "Gestion_archives", null, "1", null, null, null);
                break;
            case C.ONLY_5_RECENTS:
                mOnly5RecentsRadio.setChecked(true);
                ((MainActivity) getActivity()).getTracker().sendAction("Garder_uniquement_les_5_plus_recents", "Reglages", "Gestion_archives", null, "1", null, null, null);
                break;
            // An unknown value, for example 99, checks the every-episodes radio, but 99 itself is
            // still stored below.
            default:
                mEveryEpisodesRadio.setChecked(true);
                ((MainActivity) getActivity()).getTracker().sendAction("Garder_tous_les_episodes", "Reglages", "Gestion_archives", null, "1", null, null, null);
                break;
        }
        editor.putInt(C.RFPODCASTS_PREFS_KEEP_EPISODES, pos);
        // commit() writes synchronously, so the value is saved before this method returns, even
        // when it is called from init.
        editor.commit();
    }

    /**
     * Asks StorageHelper to move the podcasts to the requested storage and then updates the two
     * radios to match the result.
     */
    private void checkStorageRadioButton(final StorageTools.Storage storage) {
        final ProgressDialog dialog = new ProgressDialog(getContext());
        // The indeterminate dialog blocks the screen until one of the posted runnables dismisses
        // it; every path through run() ends with exactly one dismiss.
        dialog.setMessage("Déplacement des fichiers en cours...");
        dialog.setIndeterminate(true);
        dialog.show();
        // The thread may outlive this screen, so it keeps the activity it was started from.
        final FragmentActivity activity = getActivity();
        // Moving the files can take a while, so it runs off the UI thread
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // On failure, a request for EXTERNAL falls back to INTERNAL, and a request for
                // REMOVABLE gives up without another attempt.
                if (!StorageHelper.updatePodcastsStorage(activity, storage)) {
                    if (storage == StorageTools.Storage.EXTERNAL) {
                        if (!StorageHelper.updatePodcastsStorage(activity, StorageTools.Storage.INTERNAL)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both EXTERNAL and INTERNAL failed, so the removable radio is
                                    // checked and the method returns without reaching the final
                                    // runnable.
                                    mStorageChoiceInternalRadio.setChecked(false);
                                    mStorageChoiceExternalRadio.setChecked(true);
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                    } else if (storage == StorageTools.Storage.REMOVABLE) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The move to removable storage failed, so the internal radio is
                                // checked again.
                                mStorageChoiceInternalRadio.setChecked(true);
                                mStorageChoiceExternalRadio.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                }
                // Reached when the move succeeds, when EXTERNAL fails but INTERNAL succeeds, or
                // when a request for INTERNAL itself fails.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStorageChoiceInternalRadio.setChecked(false);
                        mStorageChoiceExternalRadio.setChecked(false);
                        // Switches on the requested storage, not the one used in the end; INTERNAL
                        // and EXTERNAL both show as the internal radio, and REMOVABLE shows as the
                        // other.
                        switch (storage) {
                            case INTERNAL:
                            case EXTERNAL:
                                mStorageChoiceInternalRadio.setChecked(true);
                                break;
                            case REMOVABLE:
                                mStorageChoiceExternalRadio.setChecked(true);
                                break;
                            default:
                                mStorageChoiceInternalRadio.setChecked(true);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        t.start();
    }

    private void updateProgress(int progress, String fileName) {
        // -1 is the default when the progress extra is missing, so such broadcasts are ignored, as
        // are file names that have no row.
        if (progress > -1) {
            View pb = dlViews.get(fileName);
            if (pb != null) {
                ProgressBar p = pb.findViewById(R.id.options_episode_progressbar);
                p.setProgress(progress);
            }
        }
    }

    private void updateLayout(String fileName) {
        // remove returns null for a file name that has no row, and nothing is removed from the
        // layout in that case.
        View pb = dlViews.remove(fileName);
        if (pb != null) {
            mPodcastsDownloadingLayout.removeView(pb);
        }
        // The empty-downloads layout is shown whenever the map is empty after this call, even when
        // the file name matched no row.
        if (dlViews.size() == 0) {
            mNoDownloadsLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * Deletes one file from the podcasts folder and skips it when no folder is configured.
     */
    private void deleteFile(String fileName) {
        String podcastFolderPath = StorageHelper.getPodcastsStoragePath(getContext());
        if (TextUtils.isEmpty(podcastFolderPath)) {
            return;
        }

        String filepath = podcastFolderPath + "/" + fileName;
        File file = new File(filepath);
        // The path is built by concatenation, so a name such as "../x.mp3" would resolve outside
        // the folder; the containment check skips such names.
        if (!isInsideFolder(file, new File(podcastFolderPath))) {
            return;
        }
        file.delete();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInsideFolder(File file, File folder) {
        try {
            String folderPath = folder.getCanonicalPath();
            // The trailing separator stops a folder such as "/data/pod" from matching a sibling
            // like "/data/podcasts/x", since "/data/pod/" is not a prefix of it.
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so deleteFile deletes nothing.
            return false;
        }
    }

    /**
     * Registered on the activity, so onReceive runs on the main thread and can change the
     * fragment's views directly.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case C.DOWNLOAD_PROGRESS_ACTION:
                    // The progress and file name come from extras; a missing progress arrives as
                    // -1 and updateProgress ignores it.
                    updateProgress(intent.getIntExtra(C.DOWNLOAD_PROGRESS, -1), intent.getStringExtra(C.EXTRA_FILENAME));
                    break;
                case C.DOWNLOAD_FINISHED_ACTION:
                    // A finished download only loses its row; its file is kept.
                    updateLayout(intent.getStringExtra(C.EXTRA_FILENAME));
                    break;
                case C.DOWNLOAD_CANCEL_ACTION:
                case C.NO_SPACE_LEFT_ACTION:
                case C.DOWNLOAD_ERROR_ACTION:
                    // Cancel, no-space and error broadcasts remove the row and then delete the
                    // file named in the broadcast from the podcasts folder.
                    updateLayout(intent.getStringExtra(C.EXTRA_FILENAME));
                    deleteFile(intent.getStringExtra(C.EXTRA_FILENAME));
                    break;
                default:
                    break;
            }
        }
    }
}
