/*
 * Builds on-disk paths for the engine and signature-library config files from values in the
 * engine's ConfigStore, and answers whether updates are allowed and whether the network is up.
 * Subclasses supply the store keys for the roots and the product, and the engine version. A
 * non-null UpdateLocation replaces the stored root. It also creates the work directory for updates
 * and starts a SyncTrigger on request, while leaving UpdateEnvironment's methods to subclasses.
 */
package com.cyroza.engine.update;

import android.text.TextUtils;

import com.cyroza.engine.config.ConfigStore;
import com.cyroza.engine.config.EngineContext;
import com.cyroza.engine.sync.SyncTrigger;
import com.cyroza.engine.util.NetworkUtil;

import java.io.File;

public abstract class UpdateConfigBase implements UpdateEnvironment, UpdateLifecycle {

    private final EngineContext context;
    private static boolean enabled;

    protected abstract String getSiglibRootKey();

    protected abstract String getEngineRootKey();

    protected abstract String getProductKey();

    protected abstract String getEngineVersion();

    public UpdateConfigBase(EngineContext engineContext) {
        this.context = engineContext;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public final EngineContext getEngineContext() {
        return this.context;
    }

    public final String getEnginePath(String name) {
        return getEnginePath(name, (UpdateLocation) null);
    }

    /**
     * Returns root/avl_antiy/product/engine/version/<name>.conf, or null when root, name or product
     * is empty or the version is "unknown".
     */
    public final String getEnginePath(String name, UpdateLocation location) {
        ConfigStore store = this.context.getConfigStore();
        String product = (String) store.get(getProductKey());
        String version = getEngineVersion();
        // With a location, its path replaces the stored engine root, but the product still comes
        // from the store.
        String root = location == null ? (String) store.get(getEngineRootKey()) : location.getPath();
        if (!TextUtils.isEmpty(root) && !"unknown".equals(version) && !TextUtils.isEmpty("avl_antiy")
                && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(product)) {
            StringBuilder sb = new StringBuilder(root);
            // A separator is added only when root lacks one, so "/sdcard" and "/sdcard/" give the
            // same path.
            if (!root.endsWith(File.separator)) {
                sb.append(File.separator);
            }
            sb.append("avl_antiy").append(File.separator).append(product);
            sb.append(File.separator).append("engine").append(File.separator).append(version);
            // File name is the text from six characters after "Build" up to the closing ')'
            String fileName = name.substring(name.indexOf("Build") + 6, name.indexOf(41)) + ".conf";
            // The version may itself end with a separator, and this check avoids doubling it.
            if (!sb.toString().endsWith(File.separator)) {
                sb.append(File.separator);
            }
            sb.append(fileName);
            return sb.toString();
        }
        return null;
    }

    public final String getSiglibPath(String name) {
        return getSiglibPath(name, null);
    }

    /**
     * Returns root/avl_antiy/product/siglib/<name>.conf, or null when root, name or product is
     * empty.
     */
    public final String getSiglibPath(String name, UpdateLocation location) {
        ConfigStore store = this.context.getConfigStore();
        String product = (String) store.get(getProductKey());
        // As in getEnginePath, a location's path replaces the stored siglib root.
        String root = location == null ? (String) store.get(getSiglibRootKey()) : location.getPath();
        if (!TextUtils.isEmpty(root) && !TextUtils.isEmpty("avl_antiy") && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(product)) {
            StringBuilder sb = new StringBuilder(root);
            if (!root.endsWith(File.separator)) {
                sb.append(File.separator);
            }
            sb.append("avl_antiy").append(File.separator).append(product).append(File.separator).append("siglib");
            String fileName = !TextUtils.isEmpty(name) ? String.valueOf(name) + ".conf" : "total.conf";
            sb.append(File.separator).append(fileName);
            return sb.toString();
        }
        return null;
    }

    public final boolean isUpdateEnabled() {
        // Only an update flag of exactly 1 counts as enabled, and any other value disables
        // updates.
        return this.context.getUpdateFlag() == 1;
    }

    public final boolean isNetworkAvailable() {
        return NetworkUtil.isConnected(this.context.getAndroidContext());
    }

    public final int getNetworkType() {
        return NetworkUtil.getNetworkType(this.context.getAndroidContext());
    }

    public final String getUpdateDir() {
        EngineContext engineContext = this.context;
        String baseDir = engineContext.getBaseDir();
        String workDirName = engineContext.getWorkDirName();
        // Only the work directory is created here, and a failed mkdirs is ignored. The "update"
        // subdirectory is returned as a path but not made.
        File file = new File(baseDir, workDirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        File updateDir = new File(file, "update");
        return updateDir.getAbsolutePath();
    }

    /**
     * Does nothing when the context is null or SyncTrigger.from returns null. The lock on this
     * instance serialises concurrent callers.
     */
    protected final synchronized void triggerSync() {
        SyncTrigger trigger;
        if (this.context != null && (trigger = SyncTrigger.from(this.context)) != null) {
            trigger.start();
        }
    }
}
