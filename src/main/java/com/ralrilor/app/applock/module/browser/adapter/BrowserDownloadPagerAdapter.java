package com.ralrilor.app.applock.module.browser.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.g;
import androidx.fragment.app.k;

import com.ralrilor.app.applock.module.base.BaseFragment;

import java.util.List;

/**
 * Each position pairs fragments.get(position) with titles.get(position), so both lists need the
 * same order and length. The page count follows fragments alone, and a null list gives 0.
 */
public class BrowserDownloadPagerAdapter extends k {

    private final List<String> titles;
    private final List<? extends BaseFragment> fragments;

    public BrowserDownloadPagerAdapter(g fm, List<? extends BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments == null ? 0 : fragments.size();
    }

    @Nullable
    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
