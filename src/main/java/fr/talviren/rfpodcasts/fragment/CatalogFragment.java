/*
 * Shows the radio catalog as a grid and forwards navigation requests to MainActivity. After the
 * activity is created, the grid is filled from the database radios, reordered by a fixed id list
 * plus a search tile. When the database returns null, RadioUtil's list is used instead. When the
 * page becomes visible, it shows the back button setting and sends a view event through the
 * activity's tracker.
 */
package fr.talviren.rfpodcasts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.adapter.GridViewRadiosAdapter;
import fr.talviren.rfpodcasts.db.adapter.RadiosAdapter;
import fr.talviren.rfpodcasts.model.Radio;
import fr.talviren.rfpodcasts.util.RadioUtil;

import java.util.ArrayList;

public class CatalogFragment extends Fragment {

    GridView mGridRadios;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_catalog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("CatalogFragment", "onActivityCreated");

        this.mGridRadios = getView().findViewById(R.id.grid_radios);

        initGrid();
    }

    /**
     * May be called while no activity is attached; the null check skips the work then, and the
     * cast assumes the host is MainActivity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        FragmentActivity activity = getActivity();

        if (isVisibleToUser && activity != null) {
            Log.d("CatalogFragment", "setUserVisibleHint : CatalogFragment");

            MainActivity mainActivity = (MainActivity) activity;

            mainActivity.hideBackButton(false);

            mainActivity.getTracker().sendView("Accueil_general_catalogue", "Catalogue", null, null, "1", null, "2", null);

        }

    }

    /**
     * Stores msg in the fragment arguments under the key "msg"; arguments are kept when the
     * fragment is recreated.
     */
    public static CatalogFragment newInstance(String msg) {
        CatalogFragment fragment = new CatalogFragment();

        Bundle extra = new Bundle();
        extra.putString("msg", msg);
        fragment.setArguments(extra);

        return fragment;
    }

    private void initGrid() {
        // Only a null list selects the fallback. The fallback list gets neither the search tile
        // nor the reordering.
        ArrayList<Radio> radios = new RadiosAdapter(getActivity()).getAllRadios();

        if (radios != null) {
            // Id 0 marks the search tile, which sortRadioList places last.
            radios.add(new Radio(0, "rechercher", "rechercher"));
            radios = sortRadioList(radios);

            GridViewRadiosAdapter gridAdapter = new GridViewRadiosAdapter(getActivity(), R.layout.item_radio, radios, this);
            this.mGridRadios.setAdapter(gridAdapter);
        }
        else {
            ArrayList<Radio> radiosUtil = RadioUtil.getRadioList();
            GridViewRadiosAdapter gridAdapter2 = new GridViewRadiosAdapter(getActivity(), R.layout.item_radio, radiosUtil, this);
            this.mGridRadios.setAdapter(gridAdapter2);
        }
    }

    /**
     * Builds a new list by picking radios in the order of radioLayoutSort, so radio 5 comes before
     * 4 and 7 before 6. Radios whose id is not in the array are dropped, and radios sharing an id
     * stay together in their input order.
     */
    private ArrayList<Radio> sortRadioList(ArrayList<Radio> radios) {
        // Display order of the radios by id; 0 is the search entry
        int[] radioLayoutSort = {1, 2, 3, 5, 4, 7, 6, 0};

        ArrayList<Radio> sortedList = new ArrayList<Radio>();

        for (int idRadio : radioLayoutSort) {
            for (Radio r: radios) {
                if (r.getId() == idRadio) {
                    sortedList.add(r);
                }
            }
        }
        return sortedList;
    }

    public void toEmissionsList(int radioId) {

        FragmentActivity activity = getActivity();

        // instanceof is false for null, so a detached fragment does nothing.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.toPodcasts(radioId);
        }
    }

    public void toSearch() {

        MainActivity mainActivity = ((MainActivity)getActivity());

        // Sends the navigation event before switching screens.
        mainActivity.getTracker().sendNavigation("Rechercher_via_bouton_bas_de_page", "Rechercher", null, null, "1", null, null, null);

        mainActivity.toSearch();
    }
}
