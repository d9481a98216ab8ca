package fr.talviren.rfpodcasts.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tab strip above the main pager: one tab per page, titled by the pager adapter's page
 * title; a tap on a tab shows its page and the indicator follows the pager as it scrolls.
 */
public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the tabs from the pager, which must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}
