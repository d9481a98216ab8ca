/*
 * Supplies the two tabs of the main pager: position 0 is the catalogue and position 1 is the
 * user's podcasts. getItem falls back to the catalogue for any other position. getPageTitle
 * indexes a fixed two-entry array, and getCount keeps the pager within those two positions.
 */
package fr.talviren.rfpodcasts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fr.talviren.rfpodcasts.fragment.CatalogFragment;
import fr.talviren.rfpodcasts.fragment.MyPodcastsFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private String tabTitles[] = new String[] { "CATALOGUE", "MES PODCASTS" };

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return CatalogFragment.newInstance("CatalogFragment");
            case 1:
                return MyPodcastsFragment.newInstance("MyPodcastsFragment");
            default:
                return CatalogFragment.newInstance("CatalogFragment");
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 and 1 throw ArrayIndexOutOfBoundsException; getCount keeps the pager
        // from asking for them.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        // Must match the length of tabTitles, or getPageTitle fails.
        return 2;
    }
}
