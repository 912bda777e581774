/*
 * Hosts a checkable app list from which the user picks apps and confirms them, returning the picks
 * to the host activity as its result. The caller hands in the apps with setMemoryList and may call
 * setForceShow before the view is set up; onActivityCreated then binds the views and builds the
 * adapter over that same list. Ticks flow from CheckableAppAdapter into onItemChecked, which keeps
 * selectedList in step with each bean's isChecked flag and colours the confirm button. onClick
 * sends selectedList back and finishes the activity.
 */
package com.ralrilor.app.applock.module.whitelist.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.listener.ItemClickListener;
import com.ralrilor.app.applock.module.base.BaseFragment;
import com.ralrilor.app.applock.module.whitelist.ui.adapter.CheckableAppAdapter;

import java.util.ArrayList;

public class WhitelistFragment extends BaseFragment implements View.OnClickListener, ItemClickListener<MemoryBean> {


    private RecyclerView recyclerView;
    private TextView confirmButton;
    private LinearLayout contentLayout;
    private TextView emptyView;
    /**
     * Handed to the adapter by reference in setupList, so replacing it afterwards through
     * setMemoryList leaves the adapter showing the earlier list.
     */
    private ArrayList<MemoryBean> memoryList = new ArrayList<>();
    /**
     * Holds the same bean objects as memoryList, so clearing it also has to reset their isChecked
     * flags.
     */
    private ArrayList<MemoryBean> selectedList = new ArrayList<>();

    private CheckableAppAdapter adapter;
    /**
     * Decides what an empty list shows when it is first set up: false hides both the list and the
     * empty message, and true shows the message.
     */
    boolean forceShow = false; // 缺省不强制显示列表

    public static WhitelistFragment newInstance() {
        WhitelistFragment fragment = new WhitelistFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_applist_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews(getView());
        setupList();
    }

    private void bindViews(View view) {
        emptyView = view.findViewById(R.id.tv_empty);
        contentLayout = view.findViewById(R.id.ll_content);
        recyclerView = view.findViewById(R.id.recycler_view);
        confirmButton = view.findViewById(R.id.tv_sure);
        confirmButton.setOnClickListener(this);
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        adapter = new CheckableAppAdapter(hostActivity, memoryList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        if (memoryList == null || memoryList.isEmpty()) {
            if (!forceShow) {
                hideAll();
            } else {
                updateEmptyState();
            }
        } else {
            updateEmptyState();
        }
    }

    public void updateEmptyState() {
        if (memoryList.isEmpty()) {
            showEmptyState();
        } else {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideAll() {
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    /**
     * A non-empty list only gets its rows redrawn, and the visibility chosen earlier is kept. With
     * no adapter yet, the empty message is shown.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (memoryList.isEmpty()) {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }
    }

    public void setMemoryList(ArrayList<MemoryBean> dataList) {
        this.memoryList = dataList;
    }

    public void clearSelection() {
        if (selectedList.isEmpty()) {
            return;
        }
        // Unticking the beans themselves matters because the adapter draws each check box from
        // isChecked.
        for (MemoryBean bean : selectedList) {
            bean.isChecked = false;
        }
        selectedList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (selectedList == null || selectedList.isEmpty()) {
            confirmButton.setBackgroundResource(R.drawable.shape_gray_r2_bg);
        } else {
            confirmButton.setBackgroundResource(R.drawable.shape_blue_r2_bg);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_sure) {  //确定加入白名单
            // With nothing selected, the click neither returns a result nor finishes the activity,
            // but the analytics event below is still tracked.
            if (!selectedList.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("memory_list", selectedList);
                // Guards against a click that arrives after the fragment has been detached from
                // its activity.
                if (getActivity() != null && isAdded()) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }

            }
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_WHITELIST_ADD_SUC);
        }
    }

    @Override
    public void onItemChecked(int position, View itemView, MemoryBean data) {
        if (data != null) {
            boolean isChecked = data.isChecked;
            if (selectedList != null) {
                if (isChecked) {
                    // The contains check keeps a bean from being listed twice if the same tick is
                    // reported again.
                    if (!selectedList.contains(data)) {
                        selectedList.add(data);
                    }
                } else {
                    if (selectedList.contains(data)) {
                        selectedList.remove(data);
                    }
                }

            }
        }
        // The confirm button stays gray while no app is selected and turns blue once one is, the
        // same rule clearSelection applies.
        if (selectedList == null || selectedList.isEmpty()) {
            confirmButton.setBackgroundResource(R.drawable.shape_gray_r2_bg);
        } else {
            confirmButton.setBackgroundResource(R.drawable.shape_blue_r2_bg);
        }
    }


}
