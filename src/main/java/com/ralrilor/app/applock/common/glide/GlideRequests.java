package com.ralrilor.app.applock.common.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's RequestManager, which Glide's annotation processor generates from MyAppGlideModule;
 * made by com.bumptech.glide.GeneratedRequestManagerFactory.
 */
public class GlideRequests extends RequestManager {

    /**
     * Glide's generated factory calls this constructor, so its parameters must match
     * RequestManager's.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
