/*
 * Shows the shows the user subscribed to, read as a set of id strings from MyPodcastsPrefUtil,
 * loaded from the database through PodcastsAdapter and grouped by radio in a fixed order. When the
 * set is empty, a message replaces the list, and its word "catalogue" links to the catalog screen.
 * The list is rebuilt in onActivityCreated and again each time setUserVisibleHint reports the
 * fragment visible. That visibility call also hides the back button and logs a view event, whose
 * screen name depends on whether any subscriptions exist. Row actions come back from
 * ListMyPodcastsAdapter through toEmission and deleteEpisodes, which hand off to MainActivity.
 */
package fr.talviren.rfpodcasts.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.adapter.ListMyPodcastsAdapter;
import fr.talviren.rfpodcasts.db.adapter.PodcastsAdapter;
import fr.talviren.rfpodcasts.model.Podcast;
import fr.talviren.rfpodcasts.util.MyPodcastsPrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * Fragement pour la liste des émissions aimées par l'utilisateur
 */
public class MyPodcastsFragment extends Fragment {

    private ListView mMyPodcastsList;
    private TextView mMyPodcastsMsgText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_podcasts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMyPodcastsList = getView().findViewById(R.id.my_podcasts_list);
        mMyPodcastsMsgText = getView().findViewById(R.id.empty_podcast_text);


        SpannableString podcastMessage = new SpannableString(getString(R.string.my_podcast_msg_empty_list));
        // A tap on the linked word opens the catalog; updateDrawState removes the underline the
        // link would otherwise get.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((MainActivity) getActivity()).toCatalog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        String text = getResources().getString(R.string.my_podcast_msg_empty_list);
        int index = text.indexOf("catalogue");
        // The link covers the first "catalogue" and its 9 characters. The resource must contain
        // that word, or indexOf returns -1 and setSpan rejects the range.
        podcastMessage.setSpan(clickableSpan, index, index + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMyPodcastsMsgText.setText(podcastMessage);
        // LinkMovementMethod is what lets the span receive taps, and the transparent highlight
        // hides the tap colour.
        mMyPodcastsMsgText.setMovementMethod(LinkMovementMethod.getInstance());
        mMyPodcastsMsgText.setHighlightColor(Color.TRANSPARENT);

        updateMyPodcastsList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("MyPodcastsFragment", "setUserVisibleHint : MyPodcastsFragment");
            updateMyPodcastsList();
            ((MainActivity) getActivity()).hideBackButton(true);
            sendMyPodcastsTag();
        }
    }

    public void sendMyPodcastsTag() {
        Set<String> myPodcastsSet = MyPodcastsPrefUtil.getMyPodcastsList(getContext());
        // The count picks the screen name and is sent as the last value, "0" when there are no
        // subscriptions.
        int size = myPodcastsSet.size();
        if (size > 0) {
            ((MainActivity) getActivity()).getTracker().sendView("Mes_podcasts_avec_abonnements", "Mes_podcasts", null, null, "1", null, "3", String.valueOf(size));
        } else {
            ((MainActivity) getActivity()).getTracker().sendView("Mes_podcasts_ecran_vide", "Mes_podcasts", null, null, "1", null, "3", String.valueOf(0));
        }
    }

    /**
     * Raffraichit la liste des émissions
     */
    public void updateMyPodcastsList() {
        // The adapter is rebuilt from scratch on each call, so the list matches the subscriptions
        // as they are now.
        ArrayList<Podcast> listPodcast = new ArrayList<>();
        PodcastsAdapter adapter = new PodcastsAdapter(getActivity());
        Set<String> myPodcastsList = MyPodcastsPrefUtil.getMyPodcastsList(getContext());
        if (myPodcastsList.size() > 0) {

            // INVISIBLE rather than GONE keeps each view's layout space; only one of the two shows
            // at a time.
            mMyPodcastsList.setVisibility(View.VISIBLE);
            mMyPodcastsMsgText.setVisibility(View.INVISIBLE);

            for (String podcastId : myPodcastsList) {
                // Ids are stored as strings, and a non-numeric one makes parseInt throw. Ids not
                // found in the database are skipped.
                Podcast podcast = adapter.getPodcastFromId(Integer.parseInt(podcastId));
                if (podcast != null) listPodcast.add(podcast);
            }

            listPodcast = sortMyPodcasts(listPodcast);

            ListMyPodcastsAdapter listAdapter = new ListMyPodcastsAdapter(getActivity(), R.layout.item_my_podcast, listPodcast, this);
            // Single mode allows only one row to be swiped open at a time.
            listAdapter.setMode(Attributes.Mode.Single);
            mMyPodcastsList.setAdapter(listAdapter);

        } else {
            // Any adapter set by an earlier call stays on the list, hidden.
            mMyPodcastsList.setVisibility(View.INVISIBLE);
            mMyPodcastsMsgText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tri chacune des émission par radio.
     */
    private ArrayList<Podcast> sortMyPodcasts(ArrayList<Podcast> listPodcast) {

        // Radio ids in display order; a podcast whose radio id is not in this array is left out of
        // the result. Example: podcasts of radios 4, 1 and 5 come out as radio 1, then 5, then 4,
        // each group sorted by Podcast's own compareTo.
        int[] radioIdSort = {1, 2, 3, 5, 4, 7, 6};
        ArrayList<Podcast> listPodcastTmp = new ArrayList<>();

        for (int id : radioIdSort) {
            ArrayList<Podcast> listPodcastSort = new ArrayList<>();
            for (Podcast podcast : listPodcast) {
                if (podcast.getIdRadio() == id) {
                    listPodcastSort.add(podcast);
                }
            }
            Collections.sort(listPodcastSort);
            listPodcastTmp.addAll(listPodcastSort);
        }
        return listPodcastTmp;
    }

    public static MyPodcastsFragment newInstance(String msg) {
        MyPodcastsFragment fragment = new MyPodcastsFragment();
        Bundle args = new Bundle();
        // Arguments are stored under the key "msg" and survive re-creation of the fragment.
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    public void toEmission(int idPodcast) {
        ((MainActivity) getActivity()).toEmission(idPodcast);
    }


    /**
     * Supprime les émissions téléchargés
     */
    public void deleteEpisodes(int idPodcast) {

        ((MainActivity) getActivity()).deleteEpisodes(idPodcast);
        ((MainActivity) getActivity()).getTracker().sendAction("Confirmer_desabonnement", "Desabonnements", "Retirer_de_mes_podcasts", null, "1", null, null, null);
        // The Snackbar is anchored on the activity's content root rather than on this fragment's
        // view.
        Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.app_podcast_removed_msg, Snackbar.LENGTH_SHORT).show();

    }


}
