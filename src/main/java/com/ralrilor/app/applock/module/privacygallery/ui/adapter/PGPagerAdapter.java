/*
 * Feeds a fixed list of fragments and their titles to a ViewPager. The page count comes from
 * titles, so titles and fragments must line up index by index. Because destroyItem is empty, pages
 * that scroll away are never detached.
 */
package com.ralrilor.app.applock.module.privacygallery.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PGPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<Fragment> fragments = new ArrayList<>();

    public PGPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.titles = titles;
        // The caller's list is copied into this adapter's own list, so later adds or removes there
        // do not change the pages. The fragment objects themselves are shared.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Returns the length of titles. If it is longer than the fragment list, getItem throws for
        // the extra positions.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * The empty body skips the superclass detach, so every page visited stays attached and keeps
     * its view.
     */
    @Override
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
