package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's AppGlideModule (no processor runs in
 * this build): Glide finds this class by name, applies the app's MyAppGlideModule and makes its
 * GlideRequests. Both are found by name, so the libraries build and run without the app too; then
 * Glide keeps its defaults.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Both names are only looked up at run time. If MyAppGlideModule is absent, appGlideModule
     * stays null and every method below falls back to Glide's defaults.
     */
    static final String APP_MODULE = "com.ralrilor.app.applock.common.glide.MyAppGlideModule";
    static final String APP_REQUESTS = "com.ralrilor.app.applock.common.glide.GlideRequests";

    @Nullable
    private final AppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = (AppGlideModule) newInstance(APP_MODULE);
    }

    @Nullable
    private static Object newInstance(String className) {
        try {
            // This needs a no-argument constructor. A missing class gives null; any other
            // reflective failure is rethrown as IllegalStateException and fails Glide's setup.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        if (appGlideModule != null) {
            appGlideModule.applyOptions(context, builder);
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        if (appGlideModule != null) {
            appGlideModule.registerComponents(context, glide, registry);
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Without an app module, manifest modules are still parsed.
        return appGlideModule == null || appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Nullable
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // null leaves the request manager factory to Glide's default.
        return appGlideModule == null ? null : new GeneratedRequestManagerFactory(APP_REQUESTS);
    }
}
