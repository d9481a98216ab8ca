package fr.talviren.rfpodcasts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.adapter.ListPodcastAdapter;
import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.util.RadioUtil;

import java.util.ArrayList;

/**
 * Fragment pour la catalogue par chaines
 */

public class PodcastsFragment extends Fragment {

    private ListView mListPodcasts;

    /**
     * Must be set through setRadioId before onActivityCreated, which reads it to load and tag the
     * list. It stays 0 otherwise; a re-created fragment reads it back from its saved state.
     */
    private int radioId;

    private String TAG = "PodcastsFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment re-created after a rotation or a process restore gets its radio id back.
        if (savedInstanceState != null) {
            radioId = savedInstanceState.getInt("radioId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("radioId", radioId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_podcast_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListPodcasts = getView().findViewById(R.id.podcasts_list);

        initPodcastList();

        sendTag();
    }

    /**
     * Only redraws the current adapter when the page is shown. The podcast list itself is not
     * reloaded from the database.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Log.d(TAG, "setUserVisibleHint");
            updatePodcastList();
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
     * The same abridged radio name goes into both the screen name and the category. For example, a
     * name n gives "Accueil_catalogue_n".
     */
    public void sendTag() {
        String radioName = RadioUtil.getAbridgedRadioNameFromId(radioId);
        String gaScreen = "Accueil_catalogue_" + radioName;
        ((MainActivity) getActivity()).getTracker().sendView(gaScreen, "Catalogue", radioName, null, "1", RadioUtil.getRadioNomId(radioId), "2", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("PodcastsFragment", "onStart");
    }



    /**
     * Met à jour la liste des émissions
     */
    public void updatePodcastList() {
        // No list before the view is created, and no adapter when the database gave no podcasts.
        if (mListPodcasts != null && mListPodcasts.getAdapter() != null) {
            ((ListPodcastAdapter)mListPodcasts.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Initialisation de list
     */
    private void initPodcastList() {

        PodcastsAdapter adapter = new PodcastsAdapter(getActivity());
        ArrayList<Podcast> podcasts = adapter.getPodcastFromRadioId(radioId);
        // When the database gives no list, no adapter is set.
        if (podcasts != null) {
            ListPodcastAdapter listAdapter = new ListPodcastAdapter(getActivity(), R.layout.item_podcast, podcasts, (MainActivity) getActivity());
            mListPodcasts.setAdapter(listAdapter);
        }
    }

    /**
     * Initialise les données concernant la radio
     */
    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

}
