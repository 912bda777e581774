package com.ralrilor.app.applock.module.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.state.BookmarkUrlEvent;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.module.browser.adapter.BrowserBookmarkAdapter;
import com.ralrilor.app.applock.module.browser.bean.BookmarkBean;
import com.ralrilor.app.applock.module.browser.bookmark.BookmarkRepository;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The bookmark list, grouped by date: a tap opens the page in the browser, edit mode deletes
 * the checked bookmarks.
 */
public class BookmarkActivity extends BaseTitleActivity implements BrowserBookmarkAdapter.BookmarkAdapterListener {

    private BrowserBookmarkAdapter adapter;
    private TextView actionView;
    private TextView deleteView;
    private TextView emptyView;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_browser_bookmark;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.bookmark));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        actionView = findViewById(R.id.tv_action);
        deleteView = findViewById(R.id.tv_delete);
        emptyView = findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty until loadBookmarks fills it.
        adapter = new BrowserBookmarkAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
        actionView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        loadBookmarks();
    }

    private void loadBookmarks() {
        // The query runs on the background executor, and views are touched only on the UI thread.
        AppExecutors.getInstance().getExecutor().execute(() -> {
            List<BookmarkBean> list = BookmarkRepository.getInstance().getGroupedBookmarks();
            runOnUiThread(() -> {
                // The screen may be gone by the time the query finishes.
                if (!isAlive()) {
                    return;
                }
                adapter.updateItems(list);
                // An empty list shows the empty text and hides the edit action.
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                actionView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            });
        });
    }

    private void setEditMode(boolean edit) {
        if (edit) {
            adapter.setEditMode(true);
        } else {
            adapter.exitEditMode();
        }
        actionView.setText(edit ? R.string.done : R.string.edit);
        deleteView.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.tv_action) {
            setEditMode(!adapter.isEditMode());
        } else if (v.getId() == R.id.tv_delete) {
            List<BookmarkBean> selected = adapter.getSelectedItems();
            // Delete with nothing checked does nothing.
            if (selected.isEmpty()) {
                return;
            }
            AppExecutors.getInstance().getExecutor().execute(() -> {
                // Deletion runs off the UI thread. Afterwards the screen leaves edit mode and
                // reloads the list.
                BookmarkRepository.getInstance().deleteAll(selected);
                runOnUiThread(() -> {
                    if (isAlive()) {
                        setEditMode(false);
                        loadBookmarks();
                    }
                });
            });
        }
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked) {
        // The delete label shows the current checked count after every change.
        deleteView.setText(getString(R.string.delete_count, adapter.getSelectedItems().size()));
    }

    @Override
    public void onItemClick(BookmarkBean bean, int position) {
        // The browser picks the page up from the posted event; this screen then closes.
        EventBus.getDefault().post(new BookmarkUrlEvent(bean.name));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first and only closes the screen when not editing.
        if (adapter != null && adapter.isEditMode()) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }
}
