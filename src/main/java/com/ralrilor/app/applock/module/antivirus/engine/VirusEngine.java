/*
 * Wraps the AVLEngine antivirus library: it starts the engine, checks for and downloads engine and
 * virus-library updates, scans one installed package for real-time protection, and turns detection
 * names into type constants and readable behavior text. initEngine records success in engineReady
 * and then hands off to VirusScanScheduler, which calls checkAndUpdate later on a background
 * thread. Update progress is kept in static fields and relayed to whichever callback
 * setUpdateCallback last stored. A real-time detection opens VirusTipActivity with the level from
 * getVirusLevel and the text from getVirusBehavior.
 */
package com.ralrilor.app.applock.module.antivirus.engine;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.ralrilor.app.applock.NoxApplication;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.antivirus.ui.VirusTipActivity;
import com.ralrilor.app.applock.module.applock.security.LockUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VirusEngine {

    /**
     * Set only by initEngine, and only from the init result; it stays false if init throws, and
     * both checkAndUpdate and the background scheduling require it.
     */
    public static boolean engineReady;

    public static volatile boolean isLoaded = false;

    /**
     * Sum of the engine and virus-library sizes reported by the last finished update check; it is
     * 0 until a check has ended.
     */
    public static long updateSize = 0;

    /**
     * updating becomes true as soon as an update is requested and false at updateEnd, while
     * updateIdle is false only between updateStart and updateEnd, so the two can briefly disagree
     * before the download starts.
     */
    public static boolean updating = false;
    public static boolean updateIdle = true;

    /**
     * One shared listener for update events; a new call to setUpdateCallback replaces it, and
     * while it is null the events are dropped.
     */
    public static AVLUpdateCallback updateCallback;


    /**
     * The holder class is loaded on the first call, so the single instance is created lazily, and
     * JVM class initialisation makes that creation thread-safe.
     */
    public static VirusEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Values returned by getVirusLevel; TYPE_RESERVED is never returned by the shown
     * classification.
     */
    public static final int TYPE_NONE = -1;//无病毒
    public static final int TYPE_TROJAN = 0;//木马病毒
    public static final int TYPE_TOOL = 1;//工具流氓
    public static final int TYPE_PORN = 2;//色情外围
    public static final int TYPE_RESERVED = 3;//预留病毒

    public void initEngine() {
        AVLEngine.setNetworkEnabled(true);
        try {
            int result = AVLEngine.init(AppContextHolder.getContext());
            // Any non-negative init result counts as success, so 0 is a ready engine and -1 is
            // not.
            engineReady = result > -1;
        } catch (Exception e) {
            //ignore
        }
        // Scheduling happens only after a successful init, so a failed engine never starts update
        // checks from here.
        if (engineReady) {
            VirusScanScheduler.scheduleBackgroundTask();
        }
    }

    /**
     * Runs only with a ready engine, an available network and the update preference enabled; with
     * any of these missing it does nothing.
     */
    public static void checkAndUpdate() {
        if (engineReady && VirusScanScheduler.isUpdateAllowed()) {
            int checkResult = AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
                @Override
                public void updateCheckStart() {

                }

                @Override
                public void updateCheckEnd(AVLCheckUpdate avlCheckUpdate) {
                    updateSize = avlCheckUpdate.engineSize + avlCheckUpdate.virusLibSize;
                }
            });
            // A negative check result skips the download. The flag is set before update() so that
            // callers see the busy state even before updateStart arrives.
            if (checkResult >= 0) {
                updating =true;
                AVLEngine.update(new AVLUpdateCallback() {
                    @Override
                    public void updateStart() {
                        updateIdle = false;
                        // The static field is read again for every event, so a callback that is
                        // swapped or cleared partway through an update only affects the events
                        // that follow.
                        if (updateCallback != null) {
                            updateCallback.updateStart();
                        }
                    }

                    @Override
                    public void updateProgress(int progress) {
                        if (updateCallback != null) {
                            updateCallback.updateProgress(progress);
                        }
                    }

                    @Override
                    public void updateEnd(int result) {
                        // Both flags are reset before the callback runs, so a listener reacting to
                        // updateEnd already sees the engine as idle.
                        updateIdle = true;
                        updating = false;
                        if (updateCallback != null) {
                            updateCallback.updateEnd(result);
                        }
                    }
                });
            }
        }
    }

    /**
     * It stops silently in this order: real-time protection off (the default is off), no lock
     * password set, or an empty package name. An unknown package makes getApplicationInfo throw
     * NameNotFoundException, which the catch at the end only prints.
     */
    public static void scanPackage(@NonNull String packageName) {
        try {
            if (!PrefsManager.getInstance().getBoolean("key_realtime_protect", false)) {
                return;
            }
            if (!LockUtils.hasLockPassword()) {
                return;
            }
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // sourceDir is the path of the installed base APK, so only that one file is scanned.
            String sourcePath = NoxApplication.getInstance().getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            File file = new File(sourcePath);
            if (file.exists()) {
                //说明已安装
                List<String> installApkPathList = new ArrayList<>();
                installApkPathList.add(sourcePath);
                // Only scanSingleEnd acts on the results. All other listener events are ignored.
                AVLEngine.scanDir(NoxApplication.getInstance(), new AVLScanListener() {
                    @Override
                    public void onCrash() {

                    }

                    @Override
                    public void scanStart() {

                    }

                    @Override
                    public void scanCount(int count) {

                    }

                    @Override
                    public void scanSingleIng(String currentPath, String name, String packageName) {

                    }

                    @Override
                    public void scanSingleEnd(AVLAppInfo avlAppInfo) {
                        if (avlAppInfo == null) {
                            return;
                        }
                        int dangerLevel = avlAppInfo.getDangerLevel();
                        String virusName = avlAppInfo.getVirusName();
                        // A report needs both a positive danger level and a non-empty virus name;
                        // a level of 0 or a missing name is treated as clean.
                        if (dangerLevel > 0 && !TextUtils.isEmpty(virusName)) {
                            String pkg = avlAppInfo.getPackageName();
                            // The app's own package is skipped even when it is flagged.
                            if (TextUtils.equals(pkg, "com.ralrilor.app.applock")) {
                                //排除自己
                                return;
                            }
                            int virusLevel = VirusEngine.getVirusLevel(virusName);
                            // A name that matches none of the keyword groups gives TYPE_NONE, so
                            // no tip is shown even though the danger level is positive.
                            if (virusLevel != VirusEngine.TYPE_NONE) {
                                String virusBehavior = VirusEngine.getVirusBehavior(virusName);
                                VirusTipActivity.start(NoxApplication.getInstance(), pkg, avlAppInfo.getAppName(), virusLevel, virusBehavior);
                            }
                        }
                    }

                    @Override
                    public void scanFinished() {

                    }

                    @Override
                    public void scanStop() {

                    }
                }, installApkPathList);
                // 实时保护扫描病毒
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_VIRUS_REALTIME_SCAN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both sides are lowercased, so the match ignores case: "a.RISKWARE.b" gives TYPE_TOOL. The
     * groups are tested in order, so a name containing both "Trojan" and "Tool" gives TYPE_TROJAN.
     */
    public static int getVirusLevel(String virusName) {
        if (TextUtils.isEmpty(virusName)) {
            return TYPE_NONE;
        }
        String name = virusName.toLowerCase();
        if (name.contains("Trojan".toLowerCase()) ||
                name.contains("G-Ware".toLowerCase()) ||
                name.contains("AvTest".toLowerCase())) {
            //    木马病毒
            return TYPE_TROJAN;
        } else if (name.contains("Tool".toLowerCase()) || name.contains("RiskWare".toLowerCase())) {
            // 工具流氓
            return TYPE_TOOL;
        } else if (name.contains("PornWare".toLowerCase())) {
            // 色情外围
            return TYPE_PORN;
        }
        return TYPE_NONE;
    }

    /**
     * Uses the text between the first '[' and the first ']', and at most the first two
     * comma-separated tags are translated. For example, "x[prv,rmt,pay]" becomes the translations
     * of prv and rmt joined by ",". "x[]" or a name without brackets gives "".
     */
    public static String getVirusBehavior(String virusName) {
        if (TextUtils.isEmpty(virusName)) {
            return "";
        }
        int first = virusName.indexOf("[");
        int end = virusName.indexOf("]");
        if (first < 0 || end < 0) {
            return "";
        }
        String substring = virusName.substring(first + 1, end);
        if (!TextUtils.isEmpty(substring)) {
            if (substring.contains(",")) {
                String[] behaviors = substring.split(",");
                // split drops trailing empty parts, so "[prv,]" yields a single element and only
                // prv is translated. A leading comma, as in "[,prv]", gives an empty first part
                // and a result that starts with ",".
                if (behaviors.length >= 2) {
                    return translateBehavior(behaviors[0]) + "," + translateBehavior(behaviors[1]);
                } else {
                    return translateBehavior(behaviors[0]);
                }
            }
            return translateBehavior(substring);
        }
        return "";
    }

    /**
     * Matching is exact and case-sensitive. Known tags become localized strings from the
     * application context, and unknown tags are returned unchanged.
     */
    public static String translateBehavior(String virusBehavior) {
        if (TextUtils.isEmpty(virusBehavior)) {
            return "";
        }

        final Context context = NoxApplication.getInstance();
        switch (virusBehavior) {
            case "prv":
                return context.getString(R.string.virus_behavior_prv);
            case "rmt":
                return context.getString(R.string.virus_behavior_rmt);
            case "pay":
                return context.getString(R.string.virus_behavior_pay);
            case "spr":
                return context.getString(R.string.virus_behavior_spr);
            case "exp":
                return context.getString(R.string.virus_behavior_exp);
            case "sys":
                return context.getString(R.string.virus_behavior_sys);
            case "fra":
                return context.getString(R.string.virus_behavior_fra);
            case "rog":
                return context.getString(R.string.virus_behavior_rog);
            case "sms":
                return context.getString(R.string.virus_behavior_sms);
            case "spy":
                return context.getString(R.string.virus_behavior_spy);
            case "bkd":
                return context.getString(R.string.virus_behavior_bkd);
            case "rtt":
                return context.getString(R.string.virus_behavior_rtt);
            case "ads":
                return context.getString(R.string.virus_behavior_ads);
            default:
                return virusBehavior;
        }
    }

    /**
     * Only one listener is held at a time; passing null stops forwarding.
     */
    public static void setUpdateCallback(AVLUpdateCallback updateCallback) {
        VirusEngine.updateCallback = updateCallback;
    }

    private static class InstanceHolder {
        private static final VirusEngine INSTANCE = new VirusEngine();
    }
}
