/*
 * Holds the Android context, app info and current user for one link in a chain of contexts. A
 * child reads the current user and database helper from its parent, and it pushes user changes up
 * to the root. Getters fill gaps on demand: missing app info is created and kept, while a missing
 * user yields a fresh entity that is not stored.
 */
package com.talvirio.sdk.common.context;

import android.content.Context;

import com.talvirio.sdk.database.DatabaseHelper;
import com.talvirio.sdk.result.CompletionListener;
import com.talvirio.sdk.result.TaskResult;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.KSUserEntity;

public class BaseContext {
    private String geo = "KR";
    protected BaseContext parentContext;
    public Context context;
    protected DatabaseHelper dbHelper;
    protected KSAppEntity appInfo;
    protected KSUserEntity currentUser;

    /**
     * Calls parentContext.getAppInfo() directly, so parentContext must not be null here, and a
     * parent with no app info creates and keeps an empty one.
     */
    public BaseContext(BaseContext parentContext, Context context) {
        this(parentContext, context, parentContext.getAppInfo());
    }

    public BaseContext(BaseContext parentContext, Context context, KSAppEntity appInfo) {
        this(parentContext, context, appInfo, null);
    }

    public BaseContext(BaseContext parentContext, Context context, KSAppEntity appInfo, KSUserEntity currentUser) {
        this.parentContext = parentContext;
        this.context = context;
        this.appInfo = appInfo;
        this.currentUser = currentUser;

    }

    private void setContext(Context context) {
        this.context = context;
    }

    public KSAppEntity getAppInfo() {
        if(this.appInfo == null) {
            this.appInfo = new KSAppEntity();
        }
        return appInfo;
    }

    public Context getContext() {
        return context;
    }

    /**
     * When a parent exists, its user overwrites the local field on every call, so a user set only
     * on the child is replaced. The empty entity returned for null is never stored.
     */
    public KSUserEntity getCurrentUser() {
        if(parentContext != null) {
            this.currentUser = parentContext.getCurrentUser();
        }
        if(this.currentUser == null) {
            return new KSUserEntity();
        }
        return this.currentUser;
    }

    /**
     * With a parent, the field is replaced by the parent's helper on each call; only the root
     * returns its own field.
     */
    public DatabaseHelper getDatabaseHelper() {
        if(parentContext != null) {
            this.dbHelper = parentContext.getDatabaseHelper();
        }
        return dbHelper;
    }

    public String getGeo() {
        return geo;
    }

    protected <T> void notifyListener(CompletionListener<T> listener, TaskResult<T> result) {
        if(null != listener) {
            listener.finish(result);
        }
    }

    /**
     * Walks up to the root, so getCurrentUser on any context in the chain then returns this user.
     */
    public void setCurrentUser(KSUserEntity currentUser) {
        this.currentUser = currentUser;
        if(parentContext != null) {
            parentContext.setCurrentUser(currentUser);
        }
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }
}
