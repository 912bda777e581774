/*
 * Runs an automated app-cleaning flow in the system Settings screens by reacting to accessibility
 * events, and outside such a flow reports each newly foreground package to the app-lock window
 * helper. Callers arm a flow through the static start methods, which set the shared static
 * currentStep and isCleaning; each matching window or scroll event then clicks a control found by
 * its localized label and moves currentStep to the next stage. A flow finishes with currentStep
 * back at idle and SettingHelperActivity started with cleanType and isRunning extras, or ends
 * early on the storage page when CleanWhitelist reports entries. isCleaning stays true until
 * stopCleaning is called, and while it is true foreground tracking is suspended.
 */
package com.ralrilor.app.applock.module.phoneclean.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.HandlerExecutor;
import com.ralrilor.app.applock.common.utils.DebugLog;
import com.ralrilor.app.applock.module.applock.window.AppLockWindowHelper;
import com.ralrilor.app.applock.module.phoneclean.SettingHelperActivity;
import com.ralrilor.app.applock.module.phoneclean.whitelist.CleanWhitelist;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.List;

/**
 * 应用清理辅助功能服务
 * 通过无障碍服务自动完成应用存储清理流程
 */
public class AppCleanService extends AccessibilityService {

    // 清理步骤常量
    public static final int STEP_IDLE = 0;
    /**
     * Stage values held in currentStep. The storage-data flow goes 1 then 2, the force-stop flow
     * goes 3 then 4, and the cache flow goes 5 then 6; each flow returns to 0 when its last click
     * is made.
     */
    public static final int STEP_STORAGE_PAGE = 1;      // 存储页面
    public static final int STEP_STORAGE_DIALOG = 2;    // 存储确认对话框
    public static final int STEP_FORCE_STOP_PAGE = 3;   // 强制停止页面
    public static final int STEP_FORCE_STOP_DIALOG = 4; // 强制停止对话框
    public static final int STEP_STORAGE_ENTRY = 5;     // 存储入口
    public static final int STEP_CLEAR_CACHE = 6;       // 清除缓存
    public static final int STEP_UNUSED = 7;

    /**
     * Static, so it is shared by every instance and by the static start methods. It is written by
     * those methods and by onAccessibilityEvent, and 0 means no stage is active.
     */
    public static int currentStep = 0;
    /**
     * Selects which half of onAccessibilityEvent runs: false enables foreground tracking, true
     * enables the step machine. It is volatile, so a write made on a caller's thread is visible to
     * the thread delivering events.
     */
    public static volatile boolean isCleaning = false;
    /**
     * Set true once a storage-data click is attempted on the storage page, and set false on abort,
     * on dialog confirmation and after scroll handling.
     */
    private static boolean cacheClearPending = false;

    // 多语言字符串数组
    private String[] storageDataStrings;
    /**
     * Localized label lists, reloaded from resources on every event during cleaning. Each entry is
     * searched in turn, so any entry matching the device's wording can trigger the click.
     */
    private String[] forceStopStrings;
    private String[] storageStrings;
    private String[] clearCacheStrings;
    private String[] storageDialogStrings;
    private String[] forceStopDialogStrings;

    /**
     * lastPackage removes duplicates: the window helper is notified only when an event reports a
     * package different from the previous one.
     */
    private String currentPackage;
    private String lastPackage;

    /**
     * Bound to the thread that constructs the service; it is used only to delay the result screen
     * after force-stop confirmation.
     */
    private Handler handler = new Handler();

    /**
     * 获取单例实例
     */
    public static AppCleanService getInstance() {
        // Holder idiom: the JVM creates the instance the first time InstanceHolder is touched,
        // which is on the first getInstance call. The instance is constructed directly with new.
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final AppCleanService instance = new AppCleanService();
    }

    /**
     * 获取服务组件名
     */
    public String getComponentName(Context context) {
        // Builds the "package/fully.qualified.ClassName" form, which is the form matched against
        // the entries checked in isAccessibilityServiceEnabled.
        return context.getPackageName() + "/" + this.getClass().getName();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // 处理包名变化事件
        try {
            // Foreground tracking runs only while no cleaning flow is armed. It needs a non-empty
            // package name that differs from the one last seen.
            if (!isCleaning && event != null) {
                final CharSequence pkgName = event.getPackageName();
                if (!TextUtils.isEmpty(pkgName)) {
                    currentPackage = String.valueOf(pkgName);
                    if (!TextUtils.equals(currentPackage, lastPackage)) {
                        lastPackage = currentPackage;
                        HandlerExecutor.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable reads the field when it runs, not when it is
                                // posted, so a newer event can replace the package first. The
                                // app's own package is skipped, so the lock window never reacts to
                                // this app.
                                if (TextUtils.equals(currentPackage, getPackageName())) {
                                    return;
                                }
                                AppLockWindowHelper.getInstance().onTopAppChanged(currentPackage);
                            }
                        });
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // 处理清理流程事件
        try {
            // Everything below is the cleaning state machine. It runs for every event while
            // isCleaning is true, even when currentStep is 0 and no case matches.
            if (!isCleaning) {
                return;
            }

            // Reloading on each event keeps the label lists in line with the resources' current
            // configuration.
            Application app = AppContext.get();
            storageDataStrings = app.getResources().getStringArray(R.array.storageDataStr);
            forceStopStrings = app.getResources().getStringArray(R.array.killRunningAppStr);
            storageStrings = app.getResources().getStringArray(R.array.storageStr);
            clearCacheStrings = app.getResources().getStringArray(R.array.clearCache);
            storageDialogStrings = app.getResources().getStringArray(R.array.dialogStorageCommitStr);
            forceStopDialogStrings = app.getResources().getStringArray(R.array.dialogKillAppCommitStr);

            // Only window-state changes and scroll events advance the flow. Each needs a non-null
            // source node to search.
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                AccessibilityNodeInfo source = event.getSource();
                if (source == null) {
                    return;
                }

                switch (currentStep) {
                    case STEP_STORAGE_PAGE:
                        // Step 1 accepts two Settings windows. A SubSettings page is clicked
                        // directly, while the storage list activity is scrolled until the
                        // storage-data row comes into view.
                        if ("com.android.settings".equals(event.getPackageName())
                                && "com.android.settings.SubSettings".equals(event.getClassName())) {
                            // 需要中止时直接返回结果页
                            if (CleanWhitelist.hasWhiteList()) {
                                // Abort path: reset to idle and open the result screen with
                                // isRunning false. isCleaning is left as it is.
                                currentStep = 0;
                                cacheClearPending = false;
                                Intent intent = new Intent();
                                intent.putExtra("cleanType", "nox_app_storage_clean");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("isRunning", false);
                                SettingHelperActivity.start(this, intent);
                                DebugLog.log("fangzhi wushan fanhui");
                                return;
                            }
                            // The step moves to the dialog stage whether or not the click found a
                            // target, so a miss leaves the flow waiting at step 2 for a dialog.
                            clickByTexts(source, storageDataStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            DebugLog.log("step cache 0000>>>>>>>>>>>>>>>= " + currentStep);
                            currentStep = STEP_STORAGE_DIALOG;
                            cacheClearPending = true;
                            break;
                        }

                        // Here the step stays at 1. scrollListOrClick scrolls a scrollable list,
                        // and the scroll event it causes is handled in the TYPE_VIEW_SCROLLED
                        // branch below, which searches the newly visible rows.
                        if ("com.android.settings".equals(event.getPackageName())
                                && "com.android.settings.Settings$StorageSettingsActivity".equals(event.getClassName())) {
                            if (CleanWhitelist.hasWhiteList()) {
                                currentStep = 0;
                                cacheClearPending = false;
                                Intent intent = new Intent();
                                intent.putExtra("cleanType", "nox_app_storage_clean");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("isRunning", false);
                                SettingHelperActivity.start(this, intent);
                                DebugLog.log("fangzhi wushan fanhui");
                                return;
                            }
                            scrollListOrClick(source, storageDataStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            cacheClearPending = true;
                            DebugLog.log("step cache 11111>>>>>>>>>>>>>>>auto move = " + currentStep);
                            break;
                        }
                        break;

                    // The confirm dialog ends the storage flow: its button is clicked, the step
                    // returns to idle, and the result screen opens with isRunning false.
                    case STEP_STORAGE_DIALOG:
                        if ("com.android.settings".equals(event.getPackageName())
                                && "android.app.AlertDialog".equals(event.getClassName())) {
                            clickByTexts(source, storageDialogStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            DebugLog.log("step cache dialog 11111>>>>>>>>>>>>>>>=" + currentStep);
                            currentStep = 0;
                            cacheClearPending = false;
                            Intent intent = new Intent();
                            intent.putExtra("cleanType", "nox_app_storage_clean");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("isRunning", false);
                            SettingHelperActivity.start(this, intent);
                        }
                        break;

                    // Step 3 accepts three app-details windows, two in Settings and one in a
                    // vendor security-center package. In each, every clickable node whose text
                    // matches a force-stop label is clicked, and the step then moves to 4.
                    case STEP_FORCE_STOP_PAGE:
                        if ("com.android.settings".equals(event.getPackageName())
                                && "com.android.settings.applications.InstalledAppDetailsTop".equals(event.getClassName())) {
                            DebugLog.log("step 执行了停应用>>>>>>>>>>>>=" + currentStep);
                            clickAllByText(source, forceStopStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            currentStep = STEP_FORCE_STOP_DIALOG;
                            break;
                        }

                        if ("com.miui.securitycenter".equals(event.getPackageName())
                                && "com.miui.appmanager.ApplicationsDetailsActivity".equals(event.getClassName())) {
                            DebugLog.log("step执行了停应用>>>>>>>>>>>>=" + currentStep);
                            clickAllByText(source, forceStopStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            currentStep = STEP_FORCE_STOP_DIALOG;
                            break;
                        }

                        if ("com.android.settings".equals(event.getPackageName())
                                && "com.android.settings.applications.InstalledAppDetailsActivity".equals(event.getClassName())) {
                            DebugLog.log("step执行了停应用>>>>>>>>>>>>=" + currentStep);
                            clickAllByText(source, forceStopStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            currentStep = STEP_FORCE_STOP_DIALOG;
                        }
                        break;

                    // Either the Settings dialog class or the vendor dialog class confirms the
                    // stop. The step is reset at once, but the result screen, with isRunning true,
                    // opens 2000 ms later on this service's handler.
                    case STEP_FORCE_STOP_DIALOG:
                        if (("com.android.settings".equals(event.getPackageName()) && "android.app.AlertDialog".equals(event.getClassName()))
                                || ("com.miui.securitycenter".equals(event.getPackageName()) && "miui.app.AlertDialog".equals(event.getClassName()))) {
                            clickByTexts(source, forceStopDialogStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            currentStep = 0;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("cleanType", "nox_app_force_stop");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("isRunning", true);
                                    SettingHelperActivity.start(AppCleanService.this, intent);
                                }
                            }, 2000L);
                            break;
                        }

                        // If the details page shows again while step 4 is waiting for a dialog,
                        // force stop is clicked again and the step stays at 4. This retries the
                        // click when the dialog did not appear.
                        if ("com.android.settings".equals(event.getPackageName())
                                && "com.android.settings.applications.InstalledAppDetailsTop".equals(event.getClassName())) {
                            clickAllByText(source, forceStopStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            break;
                        }

                        if ("com.miui.securitycenter".equals(event.getPackageName())
                                && "com.miui.appmanager.ApplicationsDetailsActivity".equals(event.getClassName())) {
                            clickAllByText(source, forceStopStrings, AccessibilityNodeInfo.ACTION_CLICK);
                        }
                        break;

                    // Step 5 clicks the storage row by exact title, so rows that only contain the
                    // word do not match. It advances to step 6 even if nothing was clicked.
                    case STEP_STORAGE_ENTRY:
                        if ("com.android.settings".equals(event.getPackageName())
                                && "com.android.settings.applications.InstalledAppDetailsTop".equals(event.getClassName())) {
                            DebugLog.log("step 执行Storage>>>>>>>>>>>>=" + currentStep);
                            clickExactTitle(source, storageStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            currentStep = STEP_CLEAR_CACHE;
                            break;
                        }

                        if ("com.miui.securitycenter".equals(event.getPackageName())
                                && "com.miui.appmanager.ApplicationsDetailsActivity".equals(event.getClassName())) {
                            DebugLog.log("step执行Storage>>>>>>>>>>>>=" + currentStep);
                            clickExactTitle(source, storageStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            currentStep = STEP_CLEAR_CACHE;
                            break;
                        }

                        if ("com.android.settings".equals(event.getPackageName())
                                && "com.android.settings.applications.InstalledAppDetailsActivity".equals(event.getClassName())) {
                            DebugLog.log("step执行Storage>>>>>>>>>>>>=" + currentStep);
                            clickExactTitle(source, storageStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            currentStep = STEP_CLEAR_CACHE;
                        }
                        break;

                    // Step 6 accepts the standard SubSettings page or the vendor's sub-settings
                    // class. It clicks the clear-cache label, returns to idle and reports
                    // cache_clean with isRunning true.
                    case STEP_CLEAR_CACHE:
                        if ("com.android.settings".equals(event.getPackageName())
                                && ("com.android.settings.SubSettings".equals(event.getClassName())
                                || "com.vivo.settings.VivoSubSettings".equals(event.getClassName()))) {
                            DebugLog.log("step 执行Clear cache>>>>>>>>>>>>=" + currentStep);
                            clickExactTitle(source, clearCacheStrings, AccessibilityNodeInfo.ACTION_CLICK);
                            currentStep = 0;
                            Intent intent = new Intent();
                            intent.putExtra("cleanType", "nox_app_cache_clean");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("isRunning", true);
                            SettingHelperActivity.start(this, intent);
                        }
                        break;

                    default:
                        break;
                }
            } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                AccessibilityNodeInfo source = event.getSource();
                if (source == null) {
                    return;
                }
                // Scroll events matter only at step 1 and only from a Settings ListView or
                // RecyclerView, which are the events produced by scrollListOrClick above.
                if (currentStep == STEP_STORAGE_PAGE
                        && "com.android.settings".equals(event.getPackageName())
                        && ("android.widget.ListView".equals(event.getClassName())
                        || "android.support.v7.widget.RecyclerView".equals(event.getClassName()))) {
                    DebugLog.log("TYPE_VIEW_SCROLLED >>>>>>>");
                    if (CleanWhitelist.hasWhiteList()) {
                        currentStep = 0;
                        cacheClearPending = false;
                        Intent intent = new Intent();
                        intent.putExtra("cleanType", "nox_app_storage_clean");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isRunning", false);
                        SettingHelperActivity.start(this, intent);
                        DebugLog.log("fangzhi wushan huadong fanhui");
                        return;
                    }
                    // If a storage-data label is found and clicked in the newly scrolled list, the
                    // flow moves to the dialog stage. Otherwise the node with id
                    // android:id/progress is clicked, and the step stays at 1.
                    if (clickByTexts(source, storageDataStrings, AccessibilityNodeInfo.ACTION_CLICK)) {
                        currentStep = STEP_STORAGE_DIALOG;
                    } else {
                        clickViewById(source, "android:id/progress");
                    }
                    // Cleared on both outcomes of the scroll attempt.
                    cacheClearPending = false;
                }
            }
        } catch (NullPointerException e) {
            // 忽略空指针异常
        }
    }

    /**
     * 通过ID点击元素
     */
    public static boolean clickViewById(AccessibilityNodeInfo node, String viewId) {
        // Returns false for a null node, when no node has the id, or when any exception is thrown.
        // Otherwise it reports the result of clicking the first matching node, or of clicking its
        // parent when that node is not clickable.
        if (node == null) {
            return false;
        }

        boolean success = false;
        try {
            List<AccessibilityNodeInfo> nodes = node.findAccessibilityNodeInfosByViewId(viewId);
            DebugLog.log("list.isEmpty() = " + nodes.isEmpty());
            if (nodes != null && !nodes.isEmpty()) {
                AccessibilityNodeInfo targetNode = nodes.get(0);
                if (targetNode == null) {
                    return false;
                }

                AccessibilityNodeInfo parent = targetNode.getParent();
                if (targetNode.isClickable()) {
                    success = targetNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                } else if (parent != null) {
                    success = parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        DebugLog.log("success = " + success);
        return success;
    }

    /**
     * 启动预清理存储流程
     */
    public static void startPreCleanStorage() {
        // Arms the storage-data flow at step 1 and turns on the window helper's cleaning mode. The
        // next matching Settings window event starts the clicks.
        DebugLog.log("preCleanStorge >>>>>>>>>");
        AppLockWindowHelper.getInstance().setCleaning(true);
        isCleaning = true;
        currentStep = STEP_STORAGE_PAGE;
    }

    /**
     * 启动强制停止流程
     */
    public static void startForceStop() {
        // Arms the force-stop flow at step 3. It assumes the app-details page for the target app
        // is about to be shown.
        AppLockWindowHelper.getInstance().setCleaning(true);
        isCleaning = true;
        currentStep = STEP_FORCE_STOP_PAGE;
    }

    /**
     * 停止清理流程
     */
    public static void stopCleaning() {
        // The only method that sets isCleaning back to false. Foreground tracking in
        // onAccessibilityEvent resumes after it runs.
        AppLockWindowHelper.getInstance().setCleaning(false);
        isCleaning = false;
        currentStep = STEP_IDLE;
    }

    /**
     * 启动存储清理流程
     */
    public static void startStorageStep() {
        // Arms the cache flow at step 5 and turns on the window helper's cleaning mode.
        AppLockWindowHelper.getInstance().setCleaning(true);
        isCleaning = true;
        currentStep = STEP_STORAGE_ENTRY;
    }

    /**
     * 进入存储清理步骤
     */
    public static void advanceToStorageStep() {
        // Unlike startStorageStep it does not set isCleaning or notify the window helper. Events
        // therefore drive step 5 only if a flow has already set isCleaning.
        currentStep = STEP_STORAGE_ENTRY;
    }

    /**
     * 查找并点击所有匹配的文本节点
     */
    private void clickAllByText(AccessibilityNodeInfo node, String[] keywords, int action) {
        // Clicks every clickable node whose text contains any of the keywords. A matching node
        // that is not clickable is skipped, and its parent is not tried.
        for (int i = 0; i < keywords.length; i++) {
            List<AccessibilityNodeInfo> nodes = node.findAccessibilityNodeInfosByText(keywords[i]);
            for (AccessibilityNodeInfo n : nodes) {
                if (n.isClickable()) {
                    n.performAction(action);
                }
            }
        }
    }

    /**
     * 通过文本关键词点击元素
     */
    private boolean clickByTexts(AccessibilityNodeInfo node, String[] keywords, int action) {
        // The result is whatever the last attempted click returned. For example, if a clickable
        // match for the first keyword clicks true and the parent of a later match returns false,
        // the method returns false. Matches with no clickable self or parent leave the result
        // unchanged.
        boolean success = false;
        for (int i = 0; i < keywords.length; i++) {
            List<AccessibilityNodeInfo> nodes = node.findAccessibilityNodeInfosByText(keywords[i]);
            for (AccessibilityNodeInfo n : nodes) {
                if (n.isClickable()) {
                    success = n.performAction(action);
                } else if (n.getParent() != null && n.getParent().isClickable()) {
                    success = n.getParent().performAction(action);
                }
            }
        }
        return success;
    }

    /**
     * 滚动列表或点击文本
     */
    private void scrollListOrClick(AccessibilityNodeInfo node, String[] keywords, int action) {
        // Reads keywords[0], so the array must not be empty. Only the first list found is used: a
        // scrollable list is scrolled forward, a non-scrollable one has its text clicked, and with
        // no list nothing happens.
        node.findAccessibilityNodeInfosByText(keywords[0]);
        List<AccessibilityNodeInfo> listNodes = findListNodes(node);
        if (listNodes.size() > 0) {
            AccessibilityNodeInfo listNode = listNodes.get(0);
            if (listNode.isScrollable()) {
                listNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            } else {
                clickByTexts(node, keywords, action);
            }
        }
    }

    /**
     * 精确匹配并点击标题文本
     */
    private boolean clickExactTitle(AccessibilityNodeInfo node, String[] keywords, int action) {
        // The platform text search matches any text containing the keyword, ignoring case, so this
        // method keeps only full-text matches. When the search returns more than one node, it also
        // requires a view id containing "title". For example, with the keyword "Storage" and the
        // results "Storage" (id …:id/title) and "Storage used", only the first is clicked.
        boolean success = false;
        for (int i = 0; i < keywords.length; i++) {
            List<AccessibilityNodeInfo> nodes = node.findAccessibilityNodeInfosByText(keywords[i]);
            boolean hasMultiple = nodes != null && nodes.size() > 1;
            for (AccessibilityNodeInfo n : nodes) {
                if (keywords[i].equalsIgnoreCase(n.getText().toString())
                        && (!hasMultiple || n.getViewIdResourceName().indexOf("title") >= 0)) {
                    if (n.isClickable()) {
                        n.performAction(action);
                        success = true;
                    } else if (n.getParent() != null && n.getParent().isClickable()) {
                        n.getParent().performAction(action);
                        success = true;
                    }
                }
            }
        }
        return success;
    }

    /**
     * 点击设置页面的按钮
     */
    private void clickSettingsButtons(AccessibilityNodeInfo node) {
        // Walks exactly three child levels below the node. It clicks each Settings ImageButton or
        // FrameLayout found at that depth and skips deeper or shallower nodes.
        for (int i = 0; i < node.getChildCount(); i++) {
            for (int j = 0; j < node.getChild(i).getChildCount(); j++) {
                for (int k = 0; k < node.getChild(i).getChild(j).getChildCount(); k++) {
                    AccessibilityNodeInfo child = node.getChild(i).getChild(j).getChild(k);
                    if ("com.android.settings".equals(child.getPackageName())
                            && ("android.widget.ImageButton".equals(child.getClassName())
                            || "android.widget.FrameLayout".equals(child.getClassName()))) {
                        child.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                }
            }
        }
    }

    /**
     * 查找列表节点
     */
    private List<AccessibilityNodeInfo> findListNodes(AccessibilityNodeInfo node) {
        // Looks for the framework list id first and falls back to the Settings app's own list id.
        // The result may be empty.
        List<AccessibilityNodeInfo> nodes = node.findAccessibilityNodeInfosByViewId("android:id/list");
        if (nodes.size() < 1) {
            nodes = node.findAccessibilityNodeInfosByViewId("com.android.settings:id/list");
        }
        return nodes;
    }

    /**
     * 返回上一页
     */
    private void goBack() {
        // Sends the system Back action through this accessibility service.
        performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
    }

    /**
     * 检查无障碍服务是否已启用
     */
    public boolean isAccessibilityServiceEnabled(String serviceName, Activity activity) {
        // Requires both the global accessibility switch and an entry in the colon-separated
        // enabled-services setting that equals serviceName, ignoring case. A null serviceName
        // always yields false.
        int enabled = Settings.Secure.getInt(activity.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled == 1) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            String enabledServices = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            splitter.setString(enabledServices);
            for (String name : splitter) {
                if (serviceName != null && serviceName.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 如果需要，打开无障碍设置页面
     */
    public void openAccessibilitySettingsIfNeeded(String serviceName, Activity activity) {
        // Opens the system accessibility settings only when the check fails. Request code 512 lets
        // the activity spot the return in onActivityResult, and NO_HISTORY keeps the settings
        // screen off the back stack.
        if (!isAccessibilityServiceEnabled(serviceName, activity)) {
            Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivityForResult(intent, 512);
        }
    }

    /**
     * 启动设置助手页面
     */
    public void launchSettingHelper(Context context) {
        // Sends the same extras as an aborted storage flow. setFlags replaces any flags with
        // NO_HISTORY only.
        Intent intent = new Intent();
        intent.putExtra("cleanType", "nox_app_storage_clean");
        intent.putExtra("isRunning", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        SettingHelperActivity.start(context, intent);
    }

    /**
     * Required by AccessibilityService; there is nothing to stop on interruption.
     */
    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        // Adds nothing to the base connection handling. Event types and feedback come from the
        // service's configuration.
        super.onServiceConnected();
    }
}
