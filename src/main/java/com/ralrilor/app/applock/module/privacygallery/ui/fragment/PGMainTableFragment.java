/*
 * One gallery tab that shows images when the source type is 0 and videos for any other value, laid
 * out in a 4-column grid. The presenter loads the items and hands back a FileListAdapter through
 * setAdapter, and showItems then refreshes the empty view. Selection lives in the GalleryItem
 * objects. handleSelectedAction gathers the checked image rows, asks for confirmation where needed
 * and calls presenter.performOperation. Visibility changes from the pager and item loads drive the
 * host PGMainActivity's exitEditState and paging.
 */
package com.ralrilor.app.applock.module.privacygallery.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseMvpFragment;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.CommonBtnDialog;
import com.ralrilor.app.applock.common.widget.layoutmanager.WrapperGridLayoutManager;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.privacygallery.contract.FileContract;
import com.ralrilor.app.applock.module.privacygallery.presenter.FileOperationPresenter;
import com.ralrilor.app.applock.module.privacygallery.ui.PGMainActivity;
import com.ralrilor.app.applock.module.privacygallery.ui.SDCardAuthActivity;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.FileListAdapter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.item.GalleryItem;
import com.ralrilor.app.applock.module.privacygallery.ui.widget.PGdeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PGMainTableFragment extends BaseMvpFragment<FileOperationPresenter> implements BaseQuickAdapter.OnItemChildClickListener, FileContract.FileView {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private int sourceType;
    private FileListAdapter adapter;
    private BasePopupView popupView;
    private boolean allSelected = false;
    private Dialog loadingDialog;

    /**
     * The type is stored in the arguments so it survives recreation. initData reads it back and
     * defaults to 0, which means images.
     */
    public static PGMainTableFragment newInstance(int type) {
        PGMainTableFragment fragment = new PGMainTableFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("source_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_table, container, false);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        sourceType = getArguments().getInt("source_type", 0);
        // A fresh presenter bound to this view is created on each initData and asked to load items
        // for this tab's type.
        presenter = new FileOperationPresenter(this);
        if (presenter != null) {
            presenter.processItems(sourceType);
        }
    }

    @Override
    public void setAdapter(FileListAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setOnItemChildClickListener(this);
        // Four spans match GalleryItem's span sizes, 4 for a header and 1 for an image, so headers
        // take a full line and images sit four across.
        WrapperGridLayoutManager layoutManager = new WrapperGridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // The empty state is checked as soon as the adapter is attached.
        updateEmptyView(adapter);
    }

    private void updateEmptyView(FileListAdapter adapter) {
        // An empty list gets a placeholder whose text depends on the type: 0 gives the no-images
        // text, anything else the no-videos text. With data present, exitEditState(true) runs only
        // while this tab is the visible one.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            View emptyView = getLayoutInflater().inflate(R.layout.pg_empty_layout, (ViewGroup) mRecyclerView.getParent(), false);
            TextView textView = emptyView.findViewById(R.id.tv_text);
            if (sourceType == 0) {
                textView.setText(getString(R.string.pg_no_img_data));
            } else {
                textView.setText(getString(R.string.pg_no_video_data));
            }
            adapter.setEmptyView(emptyView);
        } else {
            if (getUserVisibleHint()) {
                // 退出编辑状态
                ((PGMainActivity) getActivity()).exitEditState(true);
            }
        }
    }

    @Override
    public void showItems(List<GalleryItem> list) {
        // The passed list is not put into the adapter here. updateEmptyView checks the adapter's
        // own data.
        if (adapter != null) {
            updateEmptyView(adapter);
        }

        // Only the visible tab updates the activity. It calls exitEditState(true) when the list
        // has items and exitEditState(false) when it is null or empty, then enables pager
        // scrolling.
        if (getUserVisibleHint()) {
            FragmentActivity activity = getActivity();

            if (list != null && list.size() > 0) {
                if (activity != null) {
                    ((PGMainActivity) activity).exitEditState(true);
                }

            } else {
                if (activity != null) {
                    ((PGMainActivity) activity).exitEditState(false);
                }
            }

            if (activity != null) {
                ((PGMainActivity) activity).setViewPagerScrollable(true);
            }
        }

    }

    /**
     * Both no-argument loading callbacks only reload items. The loading dialog is handled by the
     * overloads that take a String and an int.
     */
    @Override
    public void showLoading() {
        if (presenter != null) {
            presenter.processItems(sourceType);
        }
    }

    @Override
    public void hideLoading() {
        if (presenter != null) {
            presenter.processItems(sourceType);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToastString(msg);
    }

    @Override
    public void showStatus(int type) {
        // The status type is passed through, so any status dismisses the loading dialog.
        hideLoading(type);
    }

    @Override
    public void showLoading(String info) {
        // Only the most recent dialog is kept, so each showLoading(String) should be paired with
        // one hideLoading(int).
        loadingDialog = DialogUtils.showLoadingDialog(getActivity(), info);
    }

    @Override
    public void hideLoading(int stateCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // code: 1 deletes the checked files, 0 decrypts them after confirmation, anything else runs directly
    public void handleSelectedAction(final int code) {
        // Collects the checked image rows and their files in list order, skipping headers. newList
        // and files run in parallel, so files.get(i) belongs to newList.get(i). Example: checked
        // rows at positions 1 and 4 give two items and two files in that order.
        if (adapter != null) {
            List<GalleryItem> list = adapter.getData();
            final List<GalleryItem> newList = new ArrayList<>();
            final List<File> files = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (GalleryItem item : list) {
                    if (item.getItemType() == GalleryItem.TYPE_IMAGE && item.isChecked()) {
                        newList.add(item);
                        files.add(new File(item.getImage().path));
                    }
                }

                // If nothing is checked, a toast asks the user to choose a file, whatever the
                // code. An empty or null adapter list does nothing.
                if (newList.size() > 0) {
                    // The delete tip carries the count. Three checked images, for example, format
                    // pictures_have_been_selected with 3, and a video tab uses the videos string
                    // instead.
                    if (code == 1) {
                        String tips;
                        if (sourceType == 0) {
                            tips = AppContextHolder.getContext().getString(R.string.pictures_have_been_selected, newList.size());
                        } else {
                            tips = AppContextHolder.getContext().getString(R.string.videos_have_been_selected, newList.size());
                        }
                        // The work and the analytics event run only when the user confirms. The
                        // lists are captured at the moment of the tap.
                        PGdeleteDialog pGdeleteDialog = new PGdeleteDialog(getContext(), new PGdeleteDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (presenter != null) {
                                    presenter.performOperation(getActivity(), files, newList, code);
                                }

                                if (sourceType == 0) {
                                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_PG_IMG_DELETE);
                                } else {
                                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_PG_VIDEO_DELETE);

                                }

                            }
                        }, tips);

                        // The popup is kept so that onDestroy can dismiss it.
                        popupView = new XPopup.Builder(getContext()).asCustom(pGdeleteDialog).show();

                    } else if (code == 0) {
                        // Decrypt asks for confirmation in a common popup with a title, a
                        // description, a cancel button and a decrypt button.
                        popupView = DialogUtils.showCommonBtnPopup(getActivity(), new CommonBtnDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (presenter != null) {
                                    presenter.performOperation(getActivity(), files, newList, code);
                                }

                                if (sourceType == 0) {
                                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_PG_IMG_DECRYPT);
                                } else {
                                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_PG_VIDEO_DECRYPT);
                                }

                            }
                        }, getString(R.string.decrypt_sure), getString(R.string.decrypt_sure_desc), getString(R.string.btn_cancel), getString(R.string.decrypt));
                    } else {
                        // Any other code runs right away, with no confirmation and no analytics
                        // event.
                        if (presenter != null) {
                            presenter.performOperation(getActivity(), files, newList, code);
                        }
                    }

                } else {
                    ToastUtils.showToastString(AppContextHolder.getContext().getString(R.string.choice_decrypt_file));
                }

            }

        }
    }

    @Override
    public void onDestroy() {
        // Open dialogs are closed before super.onDestroy so none stays attached after the fragment
        // is gone.
        if (popupView != null) {
            popupView.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before the fragment is attached, so the activity is null-checked before the
        // cast.
        super.setUserVisibleHint(isVisibleToUser);

        FragmentActivity activity = getActivity();
        // On becoming visible with data, the tab calls exitEditState(true), and an empty tab does
        // nothing. On leaving, it calls exitEditState(false) and resets allSelected, so the next
        // select-all on return starts from the unchecked step.
        if (isVisibleToUser) {
            if (adapter != null) {
                List<GalleryItem> list = adapter.getData();
                if (list != null && list.size() > 0) {
                    if (activity != null) {
                        ((PGMainActivity) activity).exitEditState(true);
                    }
                }
            }
        } else {
            if (activity != null) {
                ((PGMainActivity) activity).exitEditState(false);
                allSelected = false;
            }
        }
    }

    /**
     * With true, successive calls cycle the rows. Call 1, with allSelected false, shows the
     * checkboxes unchecked and flips the flag to true. Call 2 checks every image row and flips it
     * back. Call 3 unchecks them again. With false, the checkboxes are hidden, every row is
     * unchecked and allSelected is reset.
     */
    public void toggleSelectAll(boolean rightBtnEnable) {
        if (adapter != null) {
            List<GalleryItem> list = adapter.getData();
            if (list != null && list.size() > 0) {
                for (GalleryItem item : list) {
                    if (item.getItemType() == GalleryItem.TYPE_IMAGE) {
                        if (allSelected) {
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                        item.setAllSelected(rightBtnEnable);

                        if (!rightBtnEnable) {
                            item.setChecked(false);
                        }

                    }
                }

                if (rightBtnEnable) {
                    allSelected = !allSelected;
                } else {
                    allSelected = false;
                }

                // A full refresh is used because every bound row must re-read both its checked
                // state and its checkbox visibility.
                adapter.notifyDataSetChanged();
            }

        }
    }

    public void requestSdCardAuth() {
        // The callback goes in a static field on SDCardAuthActivity before the launch, so the
        // result comes back here and not through onActivityResult. The field holds this fragment
        // until it is replaced. Authorization reloads the items, and denial does nothing.
        SDCardAuthActivity.callback = new SDCardAuthActivity.SDCardAuthCallback() {
            @Override
            public void onAuthorized() {
                if (presenter != null) {
                    presenter.processItems(sourceType);
                }
            }

            @Override
            public void onDenied() {

            }
        };

        Intent intent = new Intent(getActivity(), SDCardAuthActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 110 triggers a reload, and every other result is ignored.
        if (requestCode == 110 && presenter != null) {
            presenter.processItems(sourceType);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter hides the field, so the data comes from the adapter that was
        // clicked.
        List list = adapter.getData();

        if (view.getId() == R.id.checkbox) {
            CheckBox checkBox = (CheckBox) view;
            // The CheckBox has already toggled by the time this runs, so its current state is the
            // new one. It is written into the item, and handleSelectedAction later reads it from
            // there.
            boolean isChecked = checkBox.isChecked();

            if (list != null) {
                GalleryItem item = (GalleryItem) list.get(position);
                item.setChecked(isChecked);
            }

        }
    }

}
