package com.ralrilor.app.applock.common.glide.model;

/**
 * Glide model for an installed app's icon, by package name.
 */
public class AppIconModel {
    private final String packageName;

    public AppIconModel(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The cache key: the package name. */
    public String getKey() {
        // Models with the same package name share one cache entry.
        return packageName;
    }
}
