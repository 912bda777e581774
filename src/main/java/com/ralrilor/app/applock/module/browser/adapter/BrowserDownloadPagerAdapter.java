/*
 * Serves a fixed list of fragments to a FragmentPagerAdapter, so page i shows fragments[i] under
 * the title titles[i].
 */
package com.ralrilor.app.applock.module.browser.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralrilor.app.applock.module.base.BaseFragment;

import java.util.List;

public class BrowserDownloadPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    private final List<? extends BaseFragment> fragments;

    public BrowserDownloadPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone.
        return fragments == null ? 0 : fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as fragments, or List.get throws for the extra
        // pages.
        return titles.get(position);
    }
}
