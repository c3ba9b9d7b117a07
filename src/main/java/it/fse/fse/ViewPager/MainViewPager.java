/*
 * Feeds a caller-built fragment list to a ViewPager and names each page for the tab strip from a
 * fixed title table.
 */
package it.fse.fse.ViewPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the given fragments, trains first and buses second, titled for the tab strip.
 */
public class MainViewPager extends FragmentPagerAdapter {

    /**
     * Indexed by page position, so the list holds at most two fragments, in train then bus order.
     * A third would make getPageTitle throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] TITOLI = {"Treni", "Bus"};
    private List<Fragment> fragments;

    public MainViewPager(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITOLI[position];
    }
}
