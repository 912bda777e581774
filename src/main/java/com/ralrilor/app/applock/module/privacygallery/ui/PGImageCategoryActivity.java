/*
 * Lists the items of one folder in a four-column grid, lets the user tick items or toggle all of
 * them, and passes the ticked ones to GalleryPresenter.encryptFiles. Path, title and source type
 * arrive as Intent extras; the presenter reloads the folder on each resume and hands back an
 * adapter through setAdapter. Encrypting first gathers ticked items on an IO thread and checks
 * whether any sits on an external SD card needing a grant; if so it detours through
 * SDCardAuthActivity, otherwise it removes them from the list and calls the presenter.
 * onEncryptResult reports the outcome.
 */
package com.ralrilor.app.applock.module.privacygallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.layoutmanager.WrapperGridLayoutManager;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.privacygallery.contract.ImageContract;
import com.ralrilor.app.applock.module.privacygallery.presenter.GalleryPresenter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.ImageListAdapter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.item.GalleryItem;
import com.ralrilor.app.applock.module.privacygallery.ui.widget.LoadingDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PGImageCategoryActivity extends BaseTitleActivity<GalleryPresenter> implements
        BaseQuickAdapter.OnItemChildClickListener, ImageContract.ImageView2 {
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.top_pre) TextView mTopPre;
    @BindView(R.id.tv_encrypt) TextView mTvEncrypt;

    /**
     * Extra keys that PGImageFolderActivity fills when it opens this screen.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_TITLE = "title";

    private String path;
    private String title;
    private BasePopupView loadingPopup;
    private Disposable disposable;
    private ImageListAdapter adapter;
    /**
     * True after a toggle ticked every image; any single checkbox change resets it to false.
     */
    private boolean allSelected = false;
    /**
     * 0 is tracked as the image source in analytics; any other value is tracked as video.
     */
    private int sourceType;
    /**
     * Filled on a background thread by collectSelected and read on the main thread afterwards;
     * cleared at the start of each encrypt tap.
     */
    private List<GalleryItem> selectedItems = new ArrayList<>();

    @Override
    public void setupData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra(EXTRA_PATH);
            title = intent.getStringExtra(EXTRA_TITLE);
            // A missing source_type defaults to 0.
            sourceType = intent.getIntExtra("source_type", 0);
        }
        setTitleText(title);
        mTvEncrypt.setOnClickListener(this);
        mTopPre.setOnClickListener(this);
        mTopPre.setVisibility(View.VISIBLE);
        mTopPre.setText(getString(R.string.select_all));
        mTopPre.setTextSize(14);

        // Only creates the presenter; loading happens in onResume, after setup.
        presenter = new GalleryPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from SDCardAuthActivity or another screen
        // refreshes the grid.
        if (presenter != null)
            presenter.pickFiles(this, path, sourceType);
    }

    @Override
    public void showLoading(String msg) {
        // Dismisses any earlier popup so no stale loading dialog stays on screen.
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
        LoadingDialog dialog = new LoadingDialog(this, msg);
        // Touch and back press cannot close it, so it stays until this class calls dismiss in
        // showLoading, onEncryptResult or onDestroy.
        loadingPopup = new XPopup.Builder(this)
                .customAnimator(new com.lxj.xpopup.animator.EmptyAnimator())
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(false)
                .asCustom(dialog)
                .show();
    }

    @Override
    public void onEncryptResult(int result) {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }

        // 1 means success: logs image or video analytics by sourceType, shows a toast and returns
        // to the main gallery. Any other value only hides the popup, which is how
        // onSdCardAuthChecked uses 0.
        if (result == 1) {
            if (sourceType == 0) {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_PG_IMG_ADD_SUC);
            } else {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_PG_VIDEO_ADD_SUC);
            }
            ToastUtils.showToastRes(R.string.encrypt_suc);
            startActivity(new Intent(this, PGMainActivity.class));
            finish();
        }
    }

    @Override
    public void setAdapter(ImageListAdapter adapter) {
        this.adapter = adapter;
        // Four columns, scrolling vertically, not reversed.
        WrapperGridLayoutManager manager = new WrapperGridLayoutManager(this,
                4, RecyclerView.VERTICAL, false);
        adapter.setOnItemChildClickListener(this);

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        // The empty view is set only when the adapter arrives with no data.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            adapter.setEmptyView(R.layout.pg_empty_layout, (ViewGroup) mRecyclerView.getParent());
        }
    }

    /**
     * Ticks or unticks image rows only; rows of other types keep their state. Starting from false,
     * the first call ticks every image and sets allSelected true, the next unticks them.
     * notifyDataSetChanged redraws all checkboxes.
     */
    public void toggleSelectAll() {
        if (adapter != null) {
            List<GalleryItem> dataSets = adapter.getData();
            if (dataSets != null && dataSets.size() > 0) {
                for (GalleryItem item : dataSets) {
                    if (item.getItemType() == GalleryItem.TYPE_IMAGE) {
                        item.setChecked(!allSelected);
                    }
                }
            }
            allSelected = !allSelected;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers a static callback on SDCardAuthActivity before launching it. When access is
     * granted the encrypt flow resumes with the already collected selectedItems; on denial only
     * the select-all flag resets.
     */
    public void requestSdCardAuth() {
        SDCardAuthActivity.callback = new SDCardAuthActivity.SDCardAuthCallback() {
            @Override
            public void onAuthorized() {
                // The popup is shown again because onSdCardAuthChecked dismissed it before this
                // detour.
                showLoading(AppContextHolder.getContext().getString(R.string.file_encrypting));
                if (selectedItems.size() > 0) {
                    deleteSelected();
                }
            }

            @Override
            public void onDenied() {
                allSelected = false;
            }
        };
        Intent intent = new Intent(PGImageCategoryActivity.this, SDCardAuthActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;

            case R.id.top_pre:
                toggleSelectAll();
                break;

            case R.id.tv_encrypt:
                if (adapter != null) {
                    // The adapter's live list is handed to collectSelected, which iterates it off
                    // the main thread.
                    List<GalleryItem> dataSets = adapter.getData();
                    selectedItems.clear();
                    if (dataSets != null && dataSets.size() > 0) {
                        // An empty list shows no popup and starts no scan.
                        showLoading(AppContextHolder.getContext().getString(R.string.file_encrypting));
                        // The scan runs on the IO scheduler and its result returns on the main
                        // thread; the Disposable is kept so onDestroy can stop delivery.
                        disposable = Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                            collectSelected(dataSets, emitter);
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                            onSdCardAuthChecked(result);
                        });
                    }
                }
                break;

            default:
                break;
        }
    }

    // Runs off the main thread; reports whether any selected file needs SD card access
    private void collectSelected(List<GalleryItem> dataSets, SingleEmitter<Boolean> emitter) throws Exception {
        boolean requestAuth = false;
        for (GalleryItem item : dataSets) {
            if (item.getItemType() == GalleryItem.TYPE_IMAGE && item.isChecked()) {
                selectedItems.add(item);

                // Once one file needs a grant, later files are only collected, with no further SD
                // card checks.
                if (!requestAuth && FileUtils.isOnExtSdCard(new File(item.getImage().path))) {
                    // Only FOLDER_NEEDS_GRANT triggers the authorization detour.
                    if (FileUtils.checkFolder() == FileUtils.FOLDER_NEEDS_GRANT) {
                        requestAuth = true;
                    }
                }
            }
        }

        // Skips delivery if the subscription was already disposed.
        if (!emitter.isDisposed()) {
            emitter.onSuccess(requestAuth);
        }
    }

    private void onSdCardAuthChecked(Boolean requestAuth) throws Exception {
        // Example: three ticked images with one on an SD card lacking a grant give requestAuth
        // true, so the popup closes and SDCardAuthActivity opens; without that file all three go
        // to deleteSelected. No ticked images closes the popup and asks the user to choose files.
        if (selectedItems.size() > 0) {
            if (requestAuth) {
                // 0 is not success, so this only dismisses the loading popup.
                onEncryptResult(0);
                requestSdCardAuth();
            } else {
                deleteSelected();
            }
        } else {
            onEncryptResult(0);
            ToastUtils.showToastString(getString(R.string.choice_decrypt_file));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<GalleryItem> dataSets = adapter.getData();
        // Only the checkbox child is handled; its new checked state is copied into the matching
        // data item.
        if (view.getId() == R.id.checkbox) {
            boolean isChecked = ((CheckBox) view).isChecked();
            if (dataSets != null) {
                // Any manual change clears the flag, so the next toggle ticks everything rather
                // than unticking.
                if (allSelected) {
                    allSelected = false;
                }
                // Ignores a position past the end of the data list.
                if (position < dataSets.size()) {
                    dataSets.get(position).setChecked(isChecked);
                }
            }
        }
    }

    /**
     * Removes the chosen items from the adapter's list, then passes the same selection to the
     * presenter for encryption. removeAll matches items by GalleryItem equality.
     */
    public void deleteSelected() {
        if (adapter != null) {
            List<GalleryItem> allImages = adapter.getData();
            allImages.removeAll(selectedItems);
            if (selectedItems.size() > 0) {
                presenter.encryptFiles(selectedItems);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed only while still showing, then released.
        if (loadingPopup != null && loadingPopup.isShow()) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }

        // Disposing keeps a late scan result from reaching onSdCardAuthChecked after the screen is
        // gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_image_category;
    }
}
