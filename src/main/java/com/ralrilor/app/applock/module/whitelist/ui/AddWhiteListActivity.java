/*
 * Lets the user pick apps to add to the whitelist, shown in two tabs: installed user apps and
 * system apps. setupData first builds the two WhitelistFragments, handing each fragment one of the
 * installedApps and systemApps lists through setMemoryList. It then starts LoadAppsTask with those
 * same two list objects. The task fills them off the main thread, skipping packages already stored
 * as MemoryBean rows and this app's own package. When it finishes it calls loadFragmentData and
 * then refreshFragmentData so each attached fragment redraws. Selecting a tab clears the selection
 * held by the other tab.
 */
package com.ralrilor.app.applock.module.whitelist.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.utils.AppNameUtils;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.common.widget.RtlViewPager;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.browser.adapter.BrowserDownloadPagerAdapter;
import com.ralrilor.app.applock.module.whitelist.ui.fragment.WhitelistFragment;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AddWhiteListActivity extends BaseTitleActivity {

    /**
     * fragments and titles are parallel lists: titles.get(i) is the tab label for
     * fragments.get(i), so they must always be appended together.
     */
    List<WhitelistFragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    @BindView(R.id.slidingtablayout)
    SlidingTabLayout slidingtablayout;
    @BindView(R.id.view_pager)
    RtlViewPager viewPager;

    @BindView(R.id.iv_tip_close)
    ImageView ivTipClose;

    /**
     * Filled by LoadAppsTask with packages whose ApplicationInfo lacks FLAG_SYSTEM; given to the
     * first tab's fragment.
     */
    ArrayList<MemoryBean> installedApps = new ArrayList<>();

    /**
     * Filled by LoadAppsTask with packages flagged FLAG_SYSTEM; given to the second tab's
     * fragment.
     */
    ArrayList<MemoryBean> systemApps = new ArrayList<>();

    @OnClick(R.id.iv_tip_close)
    public void tipClose() {
        mLLTip.setVisibility(View.GONE);
    }

    @BindView(R.id.ll_tip)
    LinearLayout mLLTip;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_addwhitelist_layout;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.ignore_list));

        setupViewPager();

        // Argument order matters: loadApps reads parms[0] as the non-system list and parms[1] as
        // the system list.
        new LoadAppsTask(this).execute(installedApps, systemApps);
    }

    /**
     * Adds the installed-apps tab first and the system-apps tab second, keeping each fragment and
     * its title at the same index.
     */
    private void setupViewPager() {
        WhitelistFragment fragment;
        fragment = WhitelistFragment.newInstance();
        fragments.add(fragment);
        fragment.setMemoryList(installedApps);
        titles.add(getString(R.string.already_installed));

        fragment = WhitelistFragment.newInstance();
        fragments.add(fragment);
        fragment.setMemoryList(systemApps);
        titles.add(getString(R.string.system_app));

        BrowserDownloadPagerAdapter adapter = new BrowserDownloadPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // With two fragments this limit is 1, so the page that is not on screen stays alive
        // instead of being destroyed.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        slidingtablayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Clears the selection in every attached fragment except the one at the newly selected
            // position.
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (position != i) {
                        WhitelistFragment popupFragment = fragments.get(i);
                        if (popupFragment != null && popupFragment.isAdded()) {
                            popupFragment.clearSelection();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Static, and holds the activity only through a WeakReference, so the running task keeps no
     * strong reference to the activity. A missing or finished activity is detected in
     * updateActivity.
     */
    static class LoadAppsTask extends AsyncTask<List<MemoryBean>, Void, List<MemoryBean>> {
        private WeakReference<AddWhiteListActivity> activityRef;
        private PackageManager packageManager;

        public LoadAppsTask(AddWhiteListActivity activity) {
            this.packageManager = activity.getPackageManager();
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs on a worker thread; all package and database work happens in loadApps.
         */
        @SafeVarargs
        @Override
        protected final List<MemoryBean> doInBackground(List<MemoryBean>... parms) {
            return loadApps(parms);
        }

        /**
         * True when the FLAG_SYSTEM bit is set in the package's application flags.
         */
        private static Boolean isSystemApp(PackageInfo pi) {
            boolean isSysApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            return isSysApp;
        }

        /**
         * Builds a skip set, then sorts every remaining package into the two passed lists by
         * appending to them. It returns the non-system list, or null if either list is missing.
         */
        protected List<MemoryBean> loadApps(List<MemoryBean>... parms) {
            HashSet<String> hiddenPkgs = new HashSet<>();
            // Reads every stored MemoryBean row; these are the packages already on the whitelist.
            List<MemoryBean> memoryBeans = DaoManager.getInstance().getMemoryBeanDao().queryBuilder().list();

            if (memoryBeans != null) {
                for (MemoryBean memoryBean : memoryBeans) {
                    String pkgName = memoryBean.packageName;
                    // A stored row only joins the skip set if it has a name and AppUtils still
                    // reports the package as present.
                    if (!TextUtils.isEmpty(pkgName) && AppUtils.isPackageExists(pkgName)) {
                        hiddenPkgs.add(memoryBean.packageName);
                    }
                }
            }

            // This app's own package is added unconditionally, so it never appears in either tab.
            hiddenPkgs.add(AppContext.get().getPackageName());

            List<MemoryBean> nonSystemAppList = parms[0];
            List<MemoryBean> systemAppList = parms[1];
            // A null result makes updateActivity return without touching the fragments.
            if (nonSystemAppList == null || systemAppList == null) {
                return null;
            }
            List<PackageInfo> packages = AppNameUtils.getInstance().getAllPackageInfos(AppContextHolder.getContext(), false);

            for (PackageInfo pi : packages) {
                String pkgName = pi.packageName;
                // Empty package names, and packages that AppUtils.isPackageExists rejects, are
                // skipped as well.
                if (TextUtils.isEmpty(pkgName) || !AppUtils.isPackageExists(pkgName) || hiddenPkgs.contains(pkgName)) {
                    // 过滤掉自己和已在白名单中的应用
                    continue;
                }

                MemoryBean memory = new MemoryBean();
                memory.packageName = pi.packageName;


                // Each kept package goes to exactly one list. For example, a package with
                // FLAG_SYSTEM set is appended to systemAppList only.
                if (isSystemApp(pi)) {
                    systemAppList.add(memory);
                } else {
                    nonSystemAppList.add(memory);
                }
            }
            // The returned list only matters for updateActivity's null check. An empty list still
            // triggers a refresh, which lets the fragments show their empty state.
            return nonSystemAppList;
        }

        @Override
        protected void onPostExecute(List<MemoryBean> memoryBeans) {
            updateActivity(memoryBeans);
        }

        /**
         * Runs on the main thread via onPostExecute. It touches the activity only while it is
         * still referenced, not finishing and not destroyed.
         */
        protected void updateActivity(List<MemoryBean> memoryBeans) {
            if (memoryBeans == null) {
                return;
            }
            AddWhiteListActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                try {
                    // loadFragmentData runs before refreshFragmentData, so force-show and the
                    // empty state are set before each list is redrawn.
                    activity.loadFragmentData();
                    activity.refreshFragmentData();
                } catch (Exception e) {
                    // Any exception thrown while updating fragments is not rethrown. Its message
                    // is sent as an analytics event under the key "onpostexecute".
                    Bundle bundle = new Bundle();
                    bundle.putString("onpostexecute", e.getLocalizedMessage());
                    AnalyticsTracker.getInstance().trackBundleEvent("addwhitelistactivity", bundle);
                }

            }
        }
    }

    /**
     * For each fragment, this is skipped unless the activity isAlive and the fragment is attached;
     * otherwise it sets force-show and updates the empty view.
     */
    public void loadFragmentData() {
        for (WhitelistFragment fragment : fragments) {
            if (fragment != null && isAlive() && fragment.isAdded()) {
                fragment.setForceShow(true);
                fragment.updateEmptyState();
            }
        }
    }

    /**
     * Asks each attached fragment to redraw its list; it uses the same guard as loadFragmentData.
     */
    public void refreshFragmentData() {
        for (WhitelistFragment fragment : fragments) {
            if (fragment != null && isAlive() && fragment.isAdded()) {
                fragment.refreshList();
            }
        }
    }
}
