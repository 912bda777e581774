/*
 * Lists the folders for the chosen source type and opens PGImageCategoryActivity for the tapped
 * one. The source type arrives as an Intent extra and goes both to FolderPresenter, which loads
 * folders on the first resume and returns an adapter via setAdapter, and on to the category
 * screen. The presenter drives the loading popup through showLoading and hideLoading.
 */
package com.ralrilor.app.applock.module.privacygallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.module.privacygallery.contract.FolderContract;
import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageFolder;
import com.ralrilor.app.applock.module.privacygallery.presenter.FolderPresenter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.FolderListAdapter;
import com.ralrilor.app.applock.module.privacygallery.ui.widget.LoadingDialog;

import java.util.List;

public class PGImageFolderActivity extends BaseTitleActivity<FolderPresenter> implements
        BaseQuickAdapter.OnItemClickListener, FolderContract.FolderView {
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    private BasePopupView loadingPopup;
    /**
     * Stops later resumes from reloading, so returning from a folder keeps the current list.
     */
    private boolean hasLoaded = false;
    private int sourceType;

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.safe_box));
        Intent intent = getIntent();
        // An absent extra gives 0, the same default the category screen uses.
        sourceType = intent.getIntExtra("source_type", 0);
        presenter = new FolderPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasLoaded && presenter != null) {
            presenter.loadFolders(this, sourceType);
            hasLoaded = true;
        }
    }

    @Override
    public void setAdapter(FolderListAdapter adapter) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<ImageFolder> folders;
        // The tapped folder's path and name become the category screen's path and title; the
        // source type is passed on unchanged.
        if ((folders = adapter.getData()) != null) {
            Intent intent = new Intent(this, PGImageCategoryActivity.class);
            intent.putExtra(PGImageCategoryActivity.EXTRA_PATH, folders.get(position).path);
            intent.putExtra(PGImageCategoryActivity.EXTRA_TITLE, folders.get(position).name);
            intent.putExtra("source_type", sourceType);
            startActivity(intent);
        }
    }

    @Override
    public void showLoading(String msg) {
        // Each call replaces loadingPopup with a new popup, so hideLoading and onDestroy act on
        // the most recent one.
        LoadingDialog dialog = new LoadingDialog(this, msg);
        loadingPopup = new XPopup.Builder(this)
                .customAnimator(new com.lxj.xpopup.animator.EmptyAnimator())
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(false)
                .asCustom(dialog)
                .show();
    }

    @Override
    public void hideLoading(int flag) {
        // The flag is ignored; any call closes the current popup if there is one.
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed only while showing, then released.
        if (loadingPopup != null && loadingPopup.isShow()) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pg_folder;
    }
}
