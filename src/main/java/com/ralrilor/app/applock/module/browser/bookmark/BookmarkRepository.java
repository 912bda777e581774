/*
 * Stores browser bookmarks in a greenDAO BookmarkBean table reached through DaoManager. Every
 * method is synchronized on the one shared instance, so reads and writes made through this class
 * never overlap. Writes come as single inserts whose failures are dropped, batch
 * insert-or-replace, batch deletes of given beans, or a full clear. getGroupedBookmarks builds a
 * flat display list in which each distinct date is followed by its bookmarks, with a synthetic
 * header bean ahead of each run.
 */
package com.ralrilor.app.applock.module.browser.bookmark;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.dao.BookmarkBeanDao;
import com.ralrilor.app.applock.module.browser.bean.BookmarkBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class BookmarkRepository {
    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static final BookmarkRepository instance = new BookmarkRepository();
    }

    public static BookmarkRepository getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized List<BookmarkBean> getAll() {
        return DaoManager.getInstance().getBookmarkBeanDao().queryBuilder().list();
    }

    /**
     * Runs one query for the distinct dates, then one more per date. Example: date A with three
     * bookmarks and date B with one give six entries: header A, A's three, header B, B's one, each
     * run newest createTime first.
     */
    public synchronized List<BookmarkBean> getGroupedBookmarks() {
        List<BookmarkBean> bookmarkOrFolderList = new ArrayList<>();
        // The raw condition appends GROUP BY to the WHERE clause, so SQLite returns one row per
        // date, and the groups are ordered by that row's createTime, descending.
        List<BookmarkBean> groups = DaoManager.getInstance().getBookmarkBeanDao().queryBuilder()
                .where(new WhereCondition.StringCondition("1 GROUP BY " + BookmarkBeanDao.Properties.Date.columnName))
                .orderDesc(BookmarkBeanDao.Properties.CreateTime).list();

        for (int gIndex = 0, gLen = groups.size(); gIndex < gLen; gIndex++) {
            BookmarkBean group = groups.get(gIndex);
            BookmarkBean bookmarkOrFolder = new BookmarkBean();
            bookmarkOrFolder.date = group.date;
            bookmarkOrFolder.lastModified = group.lastModified;
            // 1 marks a date group header entry
            bookmarkOrFolder.flags = 1;
            // A header carries only date, time, flags and hash; its other fields keep the BookmarkBean
            // defaults.
            bookmarkOrFolder.hash = group.hash;
            bookmarkOrFolderList.add(bookmarkOrFolder);

            List<BookmarkBean> bookmarkList = DaoManager.getInstance().getBookmarkBeanDao().queryBuilder()
                    .where(BookmarkBeanDao.Properties.Date.eq(group.date))
                    .orderDesc(BookmarkBeanDao.Properties.CreateTime).list();
            bookmarkOrFolderList.addAll(bookmarkList);
        }
        return bookmarkOrFolderList;
    }

    public synchronized void deleteAll(List<BookmarkBean> models) {
        // Deletes the given beans in one transaction; clearAll below removes every row instead.
        DaoManager.getInstance().getBookmarkBeanDao().deleteInTx(models);
    }

    public synchronized void clearAll() {
        DaoManager.getInstance().getBookmarkBeanDao().deleteAll();
    }

    /**
     * Any exception from the insert is discarded, so the caller gets no signal that it failed.
     */
    public synchronized void add(@NonNull BookmarkBean model) {
        try {
            DaoManager.getInstance().getBookmarkBeanDao().insert(model);
        } catch (Exception e) {
            //Ignore
        }
    }

    public synchronized boolean isBookmarked(@NonNull String url) {
        // A null or empty url returns true without querying.
        if (TextUtils.isEmpty(url)) return true;
        List<BookmarkBean> list = DaoManager.getInstance().getBookmarkBeanDao().queryBuilder()
                .where(BookmarkBeanDao.Properties.Url.eq(url)).list();
        return list != null && !list.isEmpty();
    }

    public synchronized void saveAll(@NonNull List<BookmarkBean> models) {
        // Rows whose key already exists are replaced, and all rows are written in one transaction.
        DaoManager.getInstance().getBookmarkBeanDao().insertOrReplaceInTx(models);
    }
}
