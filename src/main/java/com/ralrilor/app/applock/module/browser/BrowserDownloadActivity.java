package com.ralrilor.app.applock.module.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.module.browser.adapter.BrowserDownloadPagerAdapter;
import com.ralrilor.app.applock.module.browser.fragment.DownloadBaseFragment;
import com.ralrilor.app.applock.module.browser.fragment.DownloadedFragment;
import com.ralrilor.app.applock.module.browser.fragment.DownloadingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's downloads: a tab of running and a tab of finished downloads. The title bar's
 * action switches the shown tab in and out of edit mode.
 */
public class BrowserDownloadActivity extends BaseTitleActivity {

    private final List<DownloadBaseFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView actionView;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_browser_download;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.download_manager));
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        actionView = findViewById(R.id.tv_action);
        actionView.setOnClickListener(this);
        // Position 0 is running and position 1 is finished downloads. The fragments and titles
        // lists must stay index-aligned, because setTabTitle relies on that.
        fragments.add(new DownloadingFragment());
        fragments.add(new DownloadedFragment());
        titles.add(getString(R.string.downloading_title2));
        titles.add(getString(R.string.downloaded_title2));
        viewPager.setAdapter(new BrowserDownloadPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaving a tab ends its edit mode; the new tab shows "edit" when it has items.
                for (DownloadBaseFragment fragment : fragments) {
                    // Fragments are compared by identity.
                    if (fragment != fragments.get(position) && fragment.isEditMode()) {
                        fragment.selectAllItems(false);
                        fragment.updateEditMode(true, true);
                    }
                }
                DownloadBaseFragment shown = fragments.get(position);
                shown.updateEditMode(!shown.isListEmpty(), true);
            }
        });
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.tv_action) {
            // The action applies only to the tab now shown.
            DownloadBaseFragment shown = fragments.get(viewPager.getCurrentItem());
            // Leaving edit mode clears all checks first.
            if (shown.isEditMode()) {
                shown.selectAllItems(false);
            }
            shown.updateEditMode(true, shown.isEditMode());
        }
    }

    public void setEditMode(boolean hasFunction) {
        // Controls only whether the action is visible; each fragment keeps its own edit mode.
        actionView.setVisibility(hasFunction ? View.VISIBLE : View.GONE);
    }

    public void setBottomViewClickable(boolean clickable) {
        actionView.setClickable(clickable);
    }

    public void setActionText(String text) {
        actionView.setText(text);
    }

    public void setTabTitle(int index, String title) {
        // An index outside 0 to 1 makes titles.set throw before the tab is looked up.
        titles.set(index, title);
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        DownloadBaseFragment shown = fragments.get(viewPager.getCurrentItem());
        // Back ends edit mode with the checks cleared instead of closing the screen.
        if (shown.isEditMode()) {
            shown.selectAllItems(false);
            shown.updateEditMode(true, true);
            return;
        }
        super.onBackPressed();
    }
}
