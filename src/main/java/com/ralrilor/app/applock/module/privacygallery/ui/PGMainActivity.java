package com.ralrilor.app.applock.module.privacygallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.module.privacygallery.presenter.FileOperationPresenter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.PGPagerAdapter;
import com.ralrilor.app.applock.module.privacygallery.ui.fragment.PGMainTableFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The private gallery: hidden pictures (tab 0) and videos (tab 1). Edit mode selects files to
 * restore, delete or share; "add" picks more files to hide.
 */
public class PGMainActivity extends BaseTitleActivity {
    private ViewPager viewPager;
    private TextView tvEdit;
    private View llBottom;
    private final List<Fragment> fragments = new ArrayList<>();
    private boolean editing;
    private boolean pagerScrollable = true;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pg_main;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.safe_box));
        viewPager = findViewById(R.id.view_pager);
        tvEdit = findViewById(R.id.tv_edit);
        llBottom = findViewById(R.id.ll_bottom);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Fragment order sets the tab index: 0 pictures, 1 videos. It must match titles and the
        // source_type sent to the picker.
        fragments.add(PGMainTableFragment.newInstance(0));
        fragments.add(PGMainTableFragment.newInstance(1));
        String[] titles = {getString(R.string.pg_tab_picture), getString(R.string.pg_tab_video)};
        viewPager.setAdapter(new PGPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Returning true consumes the touch, so swiping between tabs stops while pagerScrollable
        // is false.
        viewPager.setOnTouchListener((v, event) -> !pagerScrollable);
        tabLayout.setupWithViewPager(viewPager);
        tvEdit.setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_decrypt).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_faq).setOnClickListener(this);
    }

    private PGMainTableFragment currentFragment() {
        // The cast holds because only PGMainTableFragment pages are added.
        return (PGMainTableFragment) fragments.get(viewPager.getCurrentItem());
    }

    /**
     * Leaves edit mode; the edit button is usable only while the shown tab has files.
     */
    public void exitEditState(boolean editEnabled) {
        // The selection is cleared only if edit mode was on; otherwise only the button and bar are
        // reset.
        if (editing) {
            editing = false;
            currentFragment().toggleSelectAll(false);
        }
        tvEdit.setEnabled(editEnabled);
        tvEdit.setText(R.string.edit);
        llBottom.setVisibility(View.GONE);
    }

    public void setViewPagerScrollable(boolean scrollable) {
        pagerScrollable = scrollable;
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.tv_edit:
                // Edit mode applies to the shown tab only.
                editing = !editing;
                currentFragment().toggleSelectAll(editing);
                tvEdit.setText(editing ? R.string.btn_cancel : R.string.edit);
                llBottom.setVisibility(editing ? View.VISIBLE : View.GONE);
                // Swiping is blocked while editing, so the selection cannot move to the other tab.
                setViewPagerScrollable(!editing);
                break;
            case R.id.tv_add:
                Intent intent = new Intent(this, PGImageFolderActivity.class);
                // The picker is told which kind to add: 0 for pictures, 1 for videos.
                intent.putExtra("source_type", viewPager.getCurrentItem());
                startActivity(intent);
                break;
            case R.id.tv_decrypt:
                // Restore, delete and share all act on the shown tab's selection.
                currentFragment().handleSelectedAction(FileOperationPresenter.TYPE_DECRYPT);
                break;
            case R.id.tv_delete:
                currentFragment().handleSelectedAction(FileOperationPresenter.TYPE_DELETE);
                break;
            case R.id.tv_share:
                currentFragment().handleSelectedAction(FileOperationPresenter.TYPE_EXPORT);
                break;
            case R.id.tv_faq:
                PGFAQActivity.start(this);
                break;
            default:
                break;
        }
    }
}
