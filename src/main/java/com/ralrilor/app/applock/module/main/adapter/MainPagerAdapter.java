package com.ralrilor.app.applock.module.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g;
import androidx.fragment.app.k;

import java.util.List;

public class MainPagerAdapter extends k {

    private List<Fragment> fragments;

    /**
     * Leaves fragments null; only the two-argument constructor supplies the list that both
     * overrides below read.
     */
    public MainPagerAdapter(g fm) {
        super(fm);
    }

    public MainPagerAdapter(g fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
