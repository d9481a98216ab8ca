/*
 * Hosts a two-page ViewPager with sliding tabs: page 0 is the catalog and page 1 the user's
 * podcasts. onActivityCreated builds the pager, so updateFragments, toCatalog, toMyPodcasts and
 * sendTag depend on it having run. updateFragments finds the current page's fragment by its pager
 * tag and sends a screen view that depends on which page, and for the catalog which inner screen,
 * is showing.
 */
package fr.talviren.rfpodcasts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;
import fr.talviren.rfpodcasts.adapter.ViewPagerAdapter;
import fr.talviren.rfpodcasts.util.C;
import fr.talviren.rfpodcasts.view.SlidingTabLayout;

public class MainFragment extends Fragment {

    static final String LOG_TAG = "MainFragment";
    private SlidingTabLayout mSlidingTabLayout;

    private ViewPager       mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewPager = getView().findViewById(R.id.viewpager);
        mSlidingTabLayout = getView().findViewById(R.id.sliding_tabs);
        // Pages are created through the fragment manager passed here, so updateFragments can find
        // them in that manager by tag.
        mViewPager.setAdapter(new ViewPagerAdapter(getFragmentManager()));
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    public void updateFragments() {
        Fragment fragment;
        // Uses the "android:switcher:<pager id>:<position>" tag that FragmentPagerAdapter gives
        // its pages; if no page has that tag yet, nothing is updated or tracked.
        fragment = getFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager + ":" + mViewPager.getCurrentItem());
        if (fragment != null) {
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    // When a podcast list fragment is showing in the catalog, that fragment sends
                    // its own tag instead of the catalog home view.
                    if (isPodcastsFragmentShown()) {
                        Log.d(LOG_TAG, "podcastsFragmentShown");
                        PodcastsFragment podcastsFragment = (PodcastsFragment) getFragmentManager().findFragmentByTag(C.TAG_PODCASTS_FRAGMENT);
                        if (podcastsFragment != null)
                            podcastsFragment.sendTag();
                    } else {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.getTracker().sendView("Accueil_general_catalogue","Catalogue",null,null,"1",null,"2",null);
                    }
                    break;
                case 1:
                    ((MyPodcastsFragment) fragment).updateMyPodcastsList();
                    ((MyPodcastsFragment) fragment).sendMyPodcastsTag();
                    break;
            }
        }
    }

    public boolean isPodcastsFragmentShown() {
        return getFragmentManager().findFragmentByTag(C.TAG_PODCASTS_FRAGMENT) != null;
    }

    public void toCatalog() {
        mViewPager.setCurrentItem(0);
    }

    public void toMyPodcasts() {
        mViewPager.setCurrentItem(1);
    }

    /**
     * Both pages send the same catalog home view, so the tracked view does not depend on the
     * current page.
     */
    public void sendTag() {
        switch (mViewPager.getCurrentItem()) {
            case 0:
                MainActivity activity = (MainActivity) getActivity();
                activity.getTracker().sendView("Accueil_general_catalogue","Catalogue",null,null,"1",null,"2",null);
                break;
            case 1:
                activity = (MainActivity) getActivity();
                activity.getTracker().sendView("Accueil_general_catalogue","Catalogue",null,null,"1",null,"2",null);
                break;
        }
    }
}
