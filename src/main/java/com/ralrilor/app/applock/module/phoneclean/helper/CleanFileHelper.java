/*
 * Scans device storage for removable data in four categories (app caches, files left by
 * uninstalled apps, ad files and apk files), reports what it finds over EventBus, and later
 * deletes what stays selected; it can also list running app processes. scanCache first fills
 * shared state in loadScanData. It then starts two parts on executor threads: an app cache part,
 * fed by per-package size queries or by StorageStatsManager depending on the release, and a
 * rule-file part that walks native-supplied rules and files each match through addCacheItem. Each
 * part reports its slot to onScanPartDone, which posts ScanFinishedEvent once both slots are set.
 * Records of earlier cleans, kept in the database, make a rescan soon after a clean skip whole
 * categories or single packages.
 */
package com.ralrilor.app.applock.module.phoneclean.helper;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.bean.CleanType;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.state.CleanItemFinishEvent;
import com.ralrilor.app.applock.common.state.ListJunkEvent;
import com.ralrilor.app.applock.common.state.PackageRemovedEvent;
import com.ralrilor.app.applock.common.state.ProgressUpdateEvent;
import com.ralrilor.app.applock.common.state.ScanFinishedEvent;
import com.ralrilor.app.applock.common.utils.AccessibilityUtils;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.common.utils.PackageUtils;
import com.ralrilor.app.applock.dao.CleanItemDao;
import com.ralrilor.app.applock.dao.CleanPhoneItemDao;
import com.ralrilor.app.applock.module.phoneclean.PhoneCleanActivity;
import com.ralrilor.app.applock.module.phoneclean.SettingHelperActivity;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanPhoneItem;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanSubItem;
import com.ralrilor.app.applock.module.phoneclean.bean.FileCleanItem;
import com.ralrilor.app.applock.module.phoneclean.callback.CacheStatsCallback;
import com.ralrilor.app.applock.module.phoneclean.whitelist.CleanWhitelist;
import com.ralrilor.app.applock.module.phoneclean.packages.PackageFilter;
import com.ralrilor.app.applock.module.phoneclean.packages.PackageStorage;
import com.ralrilor.app.applock.module.notice.NoticeHelper;
import com.ralrilor.app.applock.module.phoneclean.other.PhoneCleanNotifier;
import com.ralrilor.app.applock.module.result.HandleSucBuilder;
import com.ralrilor.app.applock.utils.NativeUtils;
import com.ralrilor.app.commonlib.utils.AppContext;
import com.ralrilor.app.commonlib.config.remote.ConfigManager;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Apart from the three counters reset at the start of scanCache, nothing here clears the lists,
 * path sets or finish flags between scans.
 */
public class CleanFileHelper {
	/**
	 * Category positions; they match CleanType.index, the record row index used by loadScanData
	 * and saveRecord, and the PIndex stored on items. Process items use 4.
	 */
	public static final int TYPE_CACHE = 0;
	public static final int TYPE_JUNK = 1;
	public static final int TYPE_AD = 2;
	public static final int TYPE_APK = 3;
	/**
	 * State starts as STATE_RUNNING at construction; onScanPartDone sets 2 and cleanSelected sets
	 * 4, and the rule-file loop and the cache watchdog stop once it is no longer running.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;
	private CleanCompleteListener cleanCallback;
	/**
	 * Category lists are written from several executor threads and read through cleanTypes;
	 * copy-on-write also lets the totals pass remove entries while iterating.
	 */
	List<CleanItem> cacheItems = new CopyOnWriteArrayList<>();
	List<CleanItem> junkItems = new CopyOnWriteArrayList<>();
	List<CleanItem> adItems = new CopyOnWriteArrayList<>();
	List<CleanItem> apkItems = new CopyOnWriteArrayList<>();
	/**
	 * Filled by the running-process scans with at most one item per package.
	 */
	List<CleanItem> processItems = new CopyOnWriteArrayList<>();
	/**
	 * Package name to info, filled by loadScanData; addCacheItem treats a package missing here as
	 * uninstalled, and both cache scans skip it.
	 */
	HashMap<String, PackageInfo> installedPackages = new HashMap<>();
	HashMap<String, Long> lastUseTimes = new HashMap<>();
	/**
	 * Reset with setLength(0) before every rule path that scanConfigFile builds.
	 */
	private StringBuffer pathBuilder = new StringBuffer();
	private ExtensionFileFilter apkFilter = new ExtensionFileFilter(".apk");
	/**
	 * Incremented on each package size result; cacheWatchdog compares snapshots of it to notice
	 * when results stop, and onPackageStatsReceived compares it with the package count.
	 */
	volatile int scanCounter = 0;
	/**
	 * Single entry that groups app caches as system cache; its data is a list of CleanSubItem and
	 * its package name is nox_system, which loadScanData looks for in stored rows.
	 */
	public CleanItem systemCacheItem = new CleanItem();
	public CleanType cacheType = new CleanType();
	private CleanType junkType = new CleanType();

	public CleanType getJunkType() {
		return this.junkType;
	}

	private CleanType adType = new CleanType();
	private CleanType apkType = new CleanType();
	/**
	 * scannedPaths holds paths filed under installed packages, uninstalledPaths those filed as
	 * leftovers, and duplicatePaths leftovers later also claimed by an installed package; the
	 * totals pass drops the latter from junk.
	 */
	HashSet<String> scannedPaths = new HashSet<>();
	HashSet<String> uninstalledPaths = new HashSet<>();
	HashSet<String> duplicatePaths = new HashSet<>();
	List<PackageInfo> installedPackageInfos = null;
	/**
	 * Package names from stored MemoryBean rows; skipped by both cache scans and by the process
	 * scans.
	 */
	private HashSet<String> whitePackages = new HashSet<>();
	/**
	 * Filled by initSystemWhitelist and checked only by scanStorageStats.
	 */
	private HashSet<String> systemWhitelist = new HashSet<>();
	private int state = STATE_IDLE;

	public int getState() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Slot 0 is the rule-file part and slot 1 the app cache part; onScanPartDone fires the finish
	 * event once both are true.
	 */
	public boolean[] typeFinished = new boolean[]{false, false};
	/**
	 * Set when the app cache part ends; it keeps onPackageStatsReceived and the watchdog from
	 * finishing that part twice, and feeds cacheType.isScanFinished.
	 */
	private volatile boolean scanDone = false;
	public HashMap<String, CleanItem> pendingItems = new HashMap<>();
	/**
	 * Rows loaded by loadScanData (index 0 to 3) and loadLastRecord (index 4); they decide what a
	 * rescan skips. When a row is missing the field stays null and saveRecord writes a new row.
	 */
	private CleanPhoneItem cacheRecord;
	private CleanPhoneItem junkRecord;
	private CleanPhoneItem adRecord;
	private CleanPhoneItem apkRecord;
	private CleanPhoneItem phoneRecord;
	private List<CleanType> cleanTypes = new CopyOnWriteArrayList<>();
	/**
	 * Mode 1 silences postEvent; mode 0 also publishes the system cache list through
	 * cleanedCacheList.
	 */
	private int scanMode = 0;
	private boolean fromService = false;
	/**
	 * Shared by the storage-stats loop (one step per package) and the rule file (one step per
	 * line), so a single progress bar covers both.
	 */
	private volatile int totalCount = 0;
	private volatile int scannedCount = 0;
	/**
	 * Makes scanStorageStats run at most once per instance.
	 */
	boolean cacheLoaded = false;
	/**
	 * Cut-off set by loadScanData to one day before it ran; apps last used before it go into
	 * lastUseTimes.
	 */
	long lastSystemTime = 0;
	/**
	 * True when a recent stored clean means the system cache entry should not be listed again.
	 */
	boolean systemCacheSkipped = false;
	private ArrayList<String[]> configRules = new ArrayList<>();

	public List<CleanType> getCleanTypes() {
		return this.cleanTypes;
	}

	/**
	 * Captures the app context, the external storage root and system services, then builds the
	 * four CleanType entries; state starts as running so a scan can begin at once.
	 */
	public CleanFileHelper(int _mode) {
		scanMode = _mode;
		context = AppContext.get();
		sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		activityManager = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getApplicationContext().getPackageManager();
		initCleanTypes();
		setState(STATE_RUNNING);
	}

	/**
	 * Same as the one-argument form; fromService is copied into the ScanFinishedEvent.
	 */
	public CleanFileHelper(int _mode, boolean fromService) {
		this.fromService = fromService;
		scanMode = _mode;
		context = AppContext.get();
		sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		activityManager = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getApplicationContext().getPackageManager();
		initCleanTypes();
		setState(STATE_RUNNING);
	}

	/**
	 * Setup runs on an executor thread, then the work splits into parallel executor tasks: the app
	 * cache part (slot 1) and the rule-file part (slot 0).
	 */
	public void scanCache() {
		AppExecutors.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Only the counters are reset; the path sets and lists keep earlier content.
				totalCacheSize = 0;
				totalCount = 0;
				scannedCount = 0;
				installedPackageInfos = PackageUtils.getInstalledPackages(false);
				// loadScanData must finish before either part starts, as both read
				// installedPackages, the whitelists and the stored records it fills.
				loadScanData();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					// Below O, sizes arrive asynchronously per package and the watchdog ends the
					// part; the process list loads on its own task.
					scanPackageCaches();
					AppExecutors.getInstance().getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							loadLastRecord(context.getApplicationContext());
						}
					});
				} else {
					// Without usage access on O and above the app caches can't be read: that part
					// ends at once, with none.
					if (hasUsageStatsAccess()) {
						AppExecutors.getInstance().getExecutor().execute(new Runnable() {
							@Override
							public void run() {
								scanStorageStats();
							}
						});
					} else {
						onScanPartDone(1);
					}
				}
				AppExecutors.getInstance().getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						scanConfigFile();
					}
				});

			}
		});
	}

	/**
	 * True only on O and above when the usage-stats app op is allowed for this uid; any exception,
	 * or an older release, gives false.
	 */
	private boolean hasUsageStatsAccess() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Context context = AppContext.get();
				AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
						context.getPackageName());
				return mode == AppOpsManager.MODE_ALLOWED;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Issues one size query per package; each result goes to a callback that is given this helper.
	 * The watchdog starts only after all queries are sent.
	 */
	private void scanPackageCaches() {
		for (PackageInfo pkg : installedPackageInfos) {
			PackageStorage.getInstance().queryPackageSize(
					context.getApplicationContext().getPackageManager(), pkg.packageName, new CacheStatsCallback(this));
		}
		new Thread(cacheWatchdog).start();
	}

	/**
	 * Lists app caches on O and above from StorageStatsManager and moves part of them into the
	 * system entry, then reports slot 1.
	 */
	public void scanStorageStats() {
		if (cacheLoaded) {
			return;
		}
		cacheLoaded = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		List<PackageInfo> pkgList = PackageUtils.getInstalledPackages(false);
		StorageStatsManager sm = (StorageStatsManager) context.getApplicationContext()
				.getSystemService(Context.STORAGE_STATS_SERVICE);
		// Same list object as systemCacheItem.data, so adding to it fills the system entry.
		List cacheItemList = (List) systemCacheItem.data;
		List<CleanSubItem> cacheList = new ArrayList<>();
		ProgressUpdateEvent progEvt = new ProgressUpdateEvent();
		if (pkgList != null) {
			// Adds the package count to the shared total so progress covers this loop as well as
			// the rule lines.
			totalCount += pkgList.size();
		}
		try {
			for (PackageInfo pi : pkgList) {
				PackageInfo pkg = installedPackages.get(pi.packageName);
				scannedCount++;
				postEvent(progEvt.setTotal(totalCount).setProgress(scannedCount));
				// Packages missing from installedPackages, this app, and names in any of the three
				// whitelists count for progress but are not listed.
				if (pkg == null
						|| pkg.packageName.equals(context.getPackageName())
						|| whitePackages.contains(pkg.packageName)
						|| CleanWhitelist.isWhiteListed(pkg.packageName)
						|| systemWhitelist.contains(pkg.packageName)) {
					continue;
				}
				StorageStats stats = sm.queryStatsForPackage(StorageManager.UUID_DEFAULT, pkg.packageName,
						android.os.Process.myUserHandle());
				long cacheSize = stats != null ? stats.getCacheBytes() : 0;
				// Only caches above 16 KiB (16384 bytes) are listed; a 10 KiB cache is dropped.
				if (cacheSize > 16 * 1024) {
					CleanSubItem ci = new CleanSubItem();
					ci.size = cacheSize;
					ci.packageName = pkg.packageName;
					ci.name = pkg.applicationInfo
							.loadLabel(context.getApplicationContext().getPackageManager())
							.toString();
					ci.ignored = false;
					ci.kind = 0;
					ci.path = pkg.packageName;
					cacheList.add(ci);
				}
			}
			// Sorted by CleanSubItem's own ordering before the first entries are taken; an
			// exception inside the loop skips the sort and keeps what was gathered so far.
			Collections.sort(cacheList);
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		if (!systemCacheSkipped) {
			// Listed only if more than ten minutes (600000 ms) have passed since system_time was
			// last written; cleanSelected and resetSystemCacheTimeStatic write it.
			if (System.currentTimeMillis() - PrefsManager.getInstance().getLong("system_time")
					> 1000 * 60 * 10) {
				// show a random 15-24 of the largest app caches as system cache
				Random r = new Random();
				// Capped by the list size: if num is 20 and only 8 caches qualify, all 8 are
				// taken.
				int num = r.nextInt(10) + 15;
				num = Math.min(num, cacheList.size());
				for (int i = 0; i < num; i++) {
					CleanSubItem item = cacheList.get(i);
					systemCacheItem.selectedCount++;
					systemCacheItem.size += item.size;
					cacheItemList.add(item);
					postEvent(item);
				}
				systemCacheItem.originalSize = systemCacheItem.size;
				cacheType.selectedSize += systemCacheItem.size;
				cacheType.totalSize += systemCacheItem.size;
				// Inserted at position 0 so the system entry leads the cache category; below O,
				// loadScanData adds it instead.
				if (cacheType.cleanItems != null) {
					cacheType.cleanItems.add(0, systemCacheItem);
				}
			}
			if (scanMode == 0) {
				// Shares the very list object, so clearing cleanedCacheList later also empties
				// this entry's data.
				cleanedCacheList = cacheItemList;
			}
		}
		// scanDone is set before the events are posted and slot 1 is reported.
		scanDone = true;
		postEvent(new ListJunkEvent());
		onScanPartDone(1);
	}

	/**
	 * Static across instances: holds the system cache list of the last mode-0 storage-stats scan
	 * until resetSystemCacheTimeStatic clears it.
	 */
	public static List<CleanSubItem> cleanedCacheList = new CopyOnWriteArrayList<>();

	// finishes the system cache part once no package size result arrived for a while
	private Runnable cacheWatchdog = new Runnable() {
		@Override
		public void run() {
			// Snapshot taken before sleeping 2.8 s; an unchanged counter means no result came in
			// meanwhile. Otherwise the same runnable starts on a fresh thread to wait again, so
			// the part ends about 2.8 to 5.6 s after the last result.
			int counter = scanCounter;
			SystemClock.sleep(2800);
			// Once the helper is no longer running this returns quietly and slot 1 stays unset.
			if (getState() != STATE_RUNNING) {
				return;
			}
			if (counter == scanCounter && !scanDone) {
				scanDone = true;
				if (!systemCacheSkipped) {
					if (System.currentTimeMillis() - PrefsManager.getInstance().getLong("system_time")
							> 1000 * 60 * 10) {
						// Only the category totals change here; onPackageStatsReceived already
						// added the sub-items one by one.
						cacheType.selectedSize += systemCacheItem.size;
						cacheType.totalSize += systemCacheItem.size;
					}
				}
				postEvent(new ListJunkEvent());
				onScanPartDone(1);
			} else {
				new Thread(this).start();
			}
		}
	};

	/**
	 * Synchronized so concurrent results update the counter and the system entry one at a time.
	 * Results after scanDone are dropped, and the part ends when the number of results equals the
	 * number of installed packages.
	 */
	public synchronized void onPackageStatsReceived(PackageStats stats, boolean isSucceeded) {
		List cacheItemList = (List) systemCacheItem.data;
		if (scanDone) {
			return;
		}
		// Internal and external cache are summed: 3 MB plus 1 MB lists as 4 MB.
		long size = stats.cacheSize + stats.externalCacheSize;
		String path = stats.packageName;
		// Counted before any filtering so skipped packages still move the part toward completion.
		scanCounter++;
		if (System.currentTimeMillis() - PrefsManager.getInstance().getLong("system_time")
				> 1000 * 60 * 10) {
			PackageInfo packageInfo = installedPackages.get(stats.packageName);
			// Zero-size caches, unknown packages and a skipped system entry are not listed.
			if (packageInfo != null && size != 0 && !systemCacheSkipped) {
				CleanSubItem item = new CleanSubItem();
				item.size = size;
				item.packageName = stats.packageName;
				item.name =
						packageInfo.applicationInfo.loadLabel(context.getApplicationContext().getPackageManager())
								.toString();
				item.ignored = false;
				item.kind = 0;
				item.path = path;
				cacheItemList.add(item);
				systemCacheItem.selectedCount++;
				systemCacheItem.size += item.size;
				systemCacheItem.originalSize = systemCacheItem.size;
				postEvent(item);
			}
		}
		if (scanCounter == installedPackages.entrySet().size() && !scanDone) {
			scanDone = true;
			if (!systemCacheSkipped) {
				if (System.currentTimeMillis() - PrefsManager.getInstance().getLong("system_time")
						> 1000 * 60 * 10) {
					cacheType.selectedSize += systemCacheItem.size;
					cacheType.totalSize += systemCacheItem.size;
				}
			}
			postEvent(new ListJunkEvent());
			// TYPE_JUNK equals 1, the same slot that the watchdog and scanStorageStats report.
			onScanPartDone(TYPE_JUNK);
		}
	}

	/**
	 * Package names that scanStorageStats leaves out of the cache listing.
	 */
	void initSystemWhitelist() {
		systemWhitelist.clear();
		systemWhitelist.add("com.android.quickstep.TouchInteractionService");
		systemWhitelist.add("com.google.android.apps.nexuslauncher");
		systemWhitelist.add("com.google.android.gsf");
		systemWhitelist.add("com.lenovo.systeuiplus");
		systemWhitelist.add("com.lenovo.systeui");
		systemWhitelist.add("com.lenovo.seusersettings");
		systemWhitelist.add("com.mediatek.lbs.em2.ui");
		systemWhitelist.add("com.mediatek.atci.service");
		systemWhitelist.add("com.lenovo.systemdaemonservice");
		systemWhitelist.add("com.google.android.webview");
		systemWhitelist.add("com.android.chrome");
	}

	/**
	 * Fills the shared state both scan parts read: stored records, the installed-package map,
	 * last-use times, whether the system entry is shown, and the memory whitelist.
	 */
	private void loadScanData() {
		initSystemWhitelist();
		List<CleanPhoneItem> cacheRecordItems =
				DaoManager.getInstance().getCleanPhoneItemDao()
						.loadAll();
		for (CleanPhoneItem item : cacheRecordItems) {
			// Row index matches CleanType.index; other indexes are ignored.
			switch (item.getIndex()) {
				case 0:
					cacheRecord = item;
					if (cacheRecord != null) {
						// A cache clean within the last ten minutes with status 1 whose stored
						// items include nox_system hides the system entry.
						if (System.currentTimeMillis() - cacheRecord.getTime() < 600000
								&& cacheRecord.getCheckStatus() == 1) {
							List<CleanItem> cacheRecordItem =
									DaoManager.getInstance().getCleanItemDao().queryBuilder().where(CleanItemDao
											.Properties.PIndex.eq(0)).list();
							if (cacheRecordItem != null) {
								for (CleanItem cacheItem : cacheRecordItem) {
									if (cacheItem.getPackageName().equals("nox_system")) {
										systemCacheSkipped = true;
									}
								}
							}
						}
					}
					break;
				case 1:
					junkRecord = item;
					// recentlyCleaned is true when the row was saved less than 18 s (18000 ms) ago
					// with checkStatus 0; scanConfigFile and addCacheItem then skip that whole
					// category.
					junkRecord.recentlyCleaned = System.currentTimeMillis() - item.getTime() < 18000
							&& item.getCheckStatus() == 0;
					break;
				case 2:
					adRecord = item;
					adRecord.recentlyCleaned = System.currentTimeMillis() - item.getTime() < 18000
							&& item.getCheckStatus() == 0;
					break;
				case 3:
					apkRecord = item;
					apkRecord.recentlyCleaned = System.currentTimeMillis() - item.getTime() < 18000
							&& item.getCheckStatus() == 0;
					break;
			}
		}
		long currentTime = System.currentTimeMillis();
		// One day (86400000 ms) back.
		lastSystemTime = currentTime - 86400000;
		for (PackageInfo pi : installedPackageInfos) {
			installedPackages.put(pi.packageName, pi);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				String lastUseTime = null;
				lastUseTime = NativeUtils.getLastUseTime(pi.applicationInfo.sourceDir);
				if (Long.parseLong(lastUseTime) < lastSystemTime) {
					lastUseTimes.put(pi.packageName, Long.parseLong(lastUseTime));
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.PACKAGE_USAGE_STATS)
					== PackageManager.PERMISSION_GRANTED) {
				UsageStatsManager usageStatsManager =
						(UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
				// Daily buckets from the epoch to now; a package can appear in several buckets,
				// and the last one iterated wins in lastUseTimes.
				List<UsageStats> appList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0,
						currentTime);
				if (appList != null)
				for (Iterator<UsageStats> ite = appList.iterator(); ite.hasNext(); ) {
					UsageStats app = ite.next();
					if (app.getLastTimeUsed() < lastSystemTime) {
						lastUseTimes.put(app.getPackageName(), app.getLastTimeUsed());
					}
				}
				// An empty answer opens the usage-access settings screen as a new task; failure to
				// start it is ignored.
				if (appList == null || appList.isEmpty()) {
					try{
						Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}catch(Exception e){

					}
				}
			}
		}
		// A status-0 cache clean within ten minutes also hides the system entry; otherwise, below
		// O only, the entry joins the cache list now, and onPackageStatsReceived fills it in
		// place.
		if ((cacheRecord != null && cacheRecord.getCheckStatus() == 0
				&& System.currentTimeMillis() - cacheRecord.getTime() < 600000)
				|| systemCacheSkipped) {
			systemCacheSkipped = true;
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				cacheType.cleanItems.add(systemCacheItem);
			}
		}
		// Each stored MemoryBean adds its package name to whitePackages.
		List<MemoryBean> memoryBeans = DaoManager.getInstance().getMemoryBeanDao().queryBuilder().list();
		if (memoryBeans != null) {
			for (MemoryBean memoryBean : memoryBeans) {
				String packages = memoryBean.packageName;
				whitePackages.add(packages);
			}
		}
	}

	/**
	 * External storage root captured at construction; rule paths are appended to it as plain
	 * strings.
	 */
	private String sdcardRoot;

	/**
	 * Reads the rule file in chunks of 1000 lines. Sections open with a "brule" line: cache sets
	 * section to 0, app to 1, ad to 2 and other to 3. Columns used: 0 rule id, 1 relative path, 2
	 * display name, 3 package name, and 4 equal to "2" for a directory or regex rule.
	 */
	public void scanConfigFile() {
		// A status-1 cache clean within ten minutes yields the set of packages it cleaned, which
		// addCacheItem then skips; any other record leaves the set null.
		if (cacheRecord != null && (cacheRecord.getCheckStatus() == 1
				&& System.currentTimeMillis() - cacheRecord.getTime() < 600000)) {
			cacheRecord.cleanedPackages = new HashSet<>();
			List<CleanItem> cacheRecordItem =
					DaoManager.getInstance().getCleanItemDao().queryBuilder().where(CleanItemDao
							.Properties.PIndex.eq(0)).list();
			if (cacheRecordItem != null) {
				for (CleanItem cacheItem : cacheRecordItem) {
					cacheRecord.cleanedPackages.add(cacheItem.getPackageName());
				}
			}
		} else {
			if (cacheRecord != null) {
				cacheRecord.cleanedPackages = null;
			}
		}
		// If the native line count does not parse, lineCount stays 0, the read loop is skipped,
		// and the totals pass runs on empty lists.
		String lineCountText = NativeUtils.getConfigLine(context.getAssets());
		int lineCount = 0;
		try {
			lineCount = Integer.parseInt(lineCountText);

		} catch (Exception e) {
			e.printStackTrace();
		}
		totalCount = totalCount + lineCount;
		ProgressUpdateEvent progEvt = new ProgressUpdateEvent();
		postEvent(progEvt.setTotal(totalCount).setProgress(scannedCount));
		// section and itemsMap live outside the chunk loop, so a section opened in one chunk
		// carries into the next, and items for one package keep collecting across chunks.
		int section = 0;
		HashMap<String, CleanItem> itemsMap = new HashMap<>();
		AssetManager assets = context.getAssets();
		int count = 0;
		// Chunks advance by 1000 even when the last one is short: with 2500 lines three chunks are
		// read and scannedCount grows by 3000; the closing event then sets progress to lineCount
		// of lineCount.
		while (count < lineCount) {
			// The state is checked per chunk and per line, so a state change stops the read.
			if (getState() != STATE_RUNNING) {
				break;
			}
			String configContent = NativeUtils.getConfigData(assets, count, 1000);
			count += 1000;
			scannedCount += 1000;
			postEvent(progEvt.setTotal(totalCount).setProgress(scannedCount));
			InputStream is = new ByteArrayInputStream(configContent.getBytes());
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				isr = new InputStreamReader(is, "utf-8");
				br = new BufferedReader(isr);
				String line = "";
				while ((line = br.readLine()) != null && getState() == STATE_RUNNING) {
					String[] fields = line.split("\t");
					// a line with fewer than two columns ends this chunk
					if (fields.length < 2) {
						break;
					}
					// "brule" lines start the next rule section
					if (fields[0].equals("brule")) {
						// The cache and app sections share itemsMap, so an app-section path for a
						// package already seen joins that package's item.
						if (fields[1].equals("cache")) {
							section = 0;
							continue;
						} else if (fields[1].equals("app")) {
							section = 1;
							if (configRules.size() > 0) {

								for (String[] config : configRules) {
									if (config != null && config.length < 5) {
										continue;
									}
									if (config[4].equals("2")) {
										handleDirectoryRule(itemsMap, config);
									} else {
										pathBuilder.setLength(0);
										pathBuilder.append(sdcardRoot).append(config[1]);
										String path = pathBuilder.toString();
										File file = new File(path);
										if (file.exists()) {
											addCacheItem(itemsMap, config, file.getAbsolutePath());
										}
									}
								}
							}
							continue;
						} else if (fields[1].equals("ad")) {
							section = 2;
							// Reaching the ad section ends the cache and app rules: the cache
							// category counts as finished only if the app cache part is also done,
							// and itemsMap is cleared because ad and other rows do not use it.
							cacheType.isScanFinished = scanDone && ConfigManager.getInstance().isEnabled();
							junkType.isScanFinished = true;
							postEvent(new ListJunkEvent());
							itemsMap.clear();
							continue;
						} else if (fields[1].equals("other")) {
							section = 3;

							adType.isScanFinished = true;
							postEvent(new ListJunkEvent());
							continue;
						}
					}
					// Directory and regex rules apply only in sections 0 and 1; in sections 2 and
					// 3 such a row is handled as a plain path.
					if ((section == 0 || section == 1) && fields.length > 4 && "2".equals(fields[4])) {
						handleDirectoryRule(itemsMap, fields);
					} else {
						pathBuilder.setLength(0);
						pathBuilder.append(sdcardRoot).append(fields[1]);
						String path = pathBuilder.toString();
						File file = new File(path);
						if (!file.exists()) {
							continue;
						}
						switch (section) {
							case 0:
							case 1:
								addCacheItem(itemsMap, fields, path);
								break;
							case 2:
								// A recent ad clean skips every ad row.
								if (adRecord != null && adRecord.recentlyCleaned) {
									continue;
								}
								// Each ad path becomes its own item whose data is the path string,
								// the form cleanSelected needs to delete it; selectedCount 1 makes
								// the totals pass count it.
								long size = Long.parseLong(NativeUtils.getFileSize(path));
								if (size > 0) {
									CleanItem item = new CleanItem();
									item.name = fields[1];
									item.setCheckStatus(0);
									item.data = path;
									item.setPIndex(TYPE_AD);
									item.selectedCount = 1;
									item.icon = context.getResources().getDrawable(R.drawable.ic_clean_ad);
									item.size = size;

									FileCleanItem fileItem = buildFileItem(fields, path, size);

									adItems.add(item);
									postEvent(fileItem);
								}
								break;
							case 3:
								if (apkRecord != null && apkRecord.recentlyCleaned) {
									continue;
								}
								// Only direct children ending in .apk are taken; if the path is a
								// file or cannot be listed the result is null and the row is
								// skipped.
								File[] list = file.listFiles(apkFilter);
								if (list == null || list.length == 0) {
									continue;
								}
								for (File apkFile : list) {
									CleanItem item = new CleanItem();
									item.name = apkFile.getName();
									item.setCheckStatus(0);
									item.setPIndex(TYPE_APK);
									item.data = apkFile.getAbsolutePath();
									item.selectedCount = 1;
									item.size = Long.parseLong(NativeUtils.getFileSize(apkFile.getAbsolutePath()));
									// The item name starts as the file name and is replaced by the
									// apk's label when one can be read.
									fillApkInfo(item, apkFile.getAbsolutePath());
									FileCleanItem fileItem = buildFileItem(fields, apkFile.getAbsolutePath(), item.size);
									apkItems.add(item);
									postEvent(fileItem);
								}
								break;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					isr.close();
					is.close();
					br.close();
				} catch (IOException e) {
				}
			}
		}
		postEvent(progEvt.setTotal(lineCount).setProgress(lineCount));
		cacheType.isScanFinished = scanDone;
		junkType.isScanFinished = true;
		adType.isScanFinished = true;
		apkType.isScanFinished = true;
		postEvent(new ListJunkEvent());
		// Runs after all rules: sums sub-items into each item and each category, then selects
		// everything by setting selectedSize to totalSize.
		for (CleanType type : cleanTypes) {
			if (type.type == TYPE_CACHE) {
				for (CleanItem item : type.cleanItems) {
					// The system entry's size was already added by the app cache part.
					if (item == systemCacheItem) {
						continue;
					}
					for (CleanSubItem subItem : (List<CleanSubItem>) item.data) {
						if (!subItem.ignored) {
							item.selectedCount++;
							item.size += subItem.size;
						}
					}
					item.originalSize = item.size;
					type.totalSize += item.size;
				}
				type.selectedSize = type.totalSize;
			} else if (type.type == TYPE_JUNK) {
				List<CleanItem> itemList = type.cleanItems;
				for (CleanItem item : itemList) {
					List subItems = (List) item.data;
					for (CleanSubItem subItem : (List<CleanSubItem>) subItems) {
						// Leftover paths also claimed by an installed package are removed here,
						// and a leftover item left empty is removed from the list; copy-on-write
						// lists allow removal inside these loops.
						if (duplicatePaths.contains(subItem.path)) {
							subItems.remove(subItem);
							continue;
						}
						if (!subItem.ignored) {
							item.selectedCount++;
							item.size += subItem.size;
						}
					}
					if (subItems.isEmpty()) {
						itemList.remove(item);
						continue;
					}
					item.originalSize = item.size;
					type.totalSize += item.size;
				}
				type.selectedSize = type.totalSize;
			} else if (type.type == TYPE_APK
					|| type.type == TYPE_AD) {
				for (CleanItem item : type.cleanItems) {
					// Ad and apk items are built with selectedCount 1, so each adds its size.
					if (item.selectedCount == 1) {
						type.totalSize += item.size;
					}
					item.originalSize = item.size;
				}
				type.selectedSize = type.totalSize;
			}
		}
		// Reports slot 0; the finish event still waits for slot 1.
		onScanPartDone(0);
	}

	/**
	 * Files one matched path either under an installed package as cache or, when the package in
	 * column 3 is not installed, under a leftover group as junk. Sizes of zero or less are
	 * dropped.
	 */
	private void addCacheItem(HashMap<String, CleanItem> itemsMap, String[] fields, String path) {
		PackageInfo pkg = installedPackages.get(fields[3]);
		long size = Long.parseLong(NativeUtils.getFileSize(path));
		if (size <= 0) {
			return;
		}
		if (pkg != null) {
			if (whitePackages.contains(fields[3])) {
				return;
			}
			if (CleanWhitelist.isWhiteListed(fields[3])) {
				return;
			}
			// A status-0 cache clean within ten minutes skips every installed package; a status-1
			// one skips only the packages it cleaned.
			if (cacheRecord != null && ((cacheRecord.getCheckStatus() == 0
					&& System.currentTimeMillis() - cacheRecord.getTime() < 600000)
					|| (cacheRecord.getCheckStatus() == 1 && cacheRecord.cleanedPackages != null
					&& cacheRecord.cleanedPackages.contains(pkg.packageName)))) {
				return;
			}
			// A path matched by several rules is filed once.
			if (scannedPaths.contains(path)) {
				return;
			}
			scannedPaths.add(path);
			/*
			 * ADD TO INSTALLED LIST
			 */
			CleanSubItem file = buildCacheItem(fields, path, size);
			file.source = 0;

			CleanItem item = itemsMap.get(fields[3]);
			if (item != null) {
				List files = (List) item.data;
				files.add(file);
			} else {
				item = new CleanItem();
				item.packageInfo = pkg;
				item.setPackageName(pkg.packageName);
				if (pkg != null && pkg.applicationInfo != null) {
					try {
						item.name =
								pkg.applicationInfo
										.loadLabel(context.getApplicationContext().getPackageManager())
										.toString();
						item.icon = pkg.applicationInfo.loadIcon(context.getApplicationContext().getPackageManager());
					} catch (Exception e) {
					}
				}
				item.setCheckStatus(0);
				List files = new CopyOnWriteArrayList<>();
				files.add(file);
				item.data = files;
				item.setPIndex(TYPE_CACHE);
				cacheItems.add(item);
				itemsMap.put(fields[3], item);
			}

			// parentIndex is set to the last position in cacheItems.
			file.parentIndex = this.cacheItems.size() - 1;
			// If the path was already filed as junk, it is marked duplicate and no event is
			// posted; the totals pass then drops it from junk, so a path claimed both ways ends up
			// only under cache.
			if (uninstalledPaths.contains(path)) {
				/*
				 * DUPLICATE IF EXISTS
				 */
				duplicatePaths.add(path);
			} else {
				postEvent(file);
			}
		} else {
			/*
			 * CHECK JUNK
			 */
			if (scannedPaths.contains(path)
					|| uninstalledPaths.contains(path)) {
				return;
			}
			if (junkRecord != null && junkRecord.recentlyCleaned) {
				return;
			}
			uninstalledPaths.add(path);
			CleanSubItem junk = buildCacheItem(fields, path, size);
			junk.source = 1;
			CleanItem item = itemsMap.get(fields[3]);

			if (item != null) {
				List items = (List) item.data;
				items.add(junk);
			} else {
				item = new CleanItem();
				List items = new CopyOnWriteArrayList<>();
				items.add(junk);
				item.data = items;
				item.setPackageName(fields[3]);
				item.setPIndex(TYPE_JUNK);
				junk.parentIndex = junkItems.size() - 1;
				item.setCheckStatus(0);
				item.icon = context.getResources().getDrawable(R.drawable.icon_folder_logo);
				// A leftover group takes its name and grouping key from rule columns 2 and 3, as
				// no installed package can name it.
				item.name = fields[2];
				this.junkItems.add(item);
				itemsMap.put(fields[3], item);
			}
			junk.parentIndex = this.junkItems.size() - 1;
			postEvent(junk);
		}
	}

	/**
	 * Order and indexes 0 to 3 match the TYPE_ constants and the record row index. The system
	 * entry is prepared here but joins the cache list later: in loadScanData below O, or in
	 * scanStorageStats on O and above.
	 */
	private void initCleanTypes() {
		cacheType.type = TYPE_CACHE;
		cacheType.checkstatus = 0;
		cacheType.typeName = context.getString(R.string.clean_cache);
		cacheType.cleanItems = cacheItems;
		cacheType.drawableId = R.drawable.ic_type_cache;
		cacheType.index = 0;
		this.systemCacheItem.name = context.getString(R.string.system);
		this.systemCacheItem.isSystem = true;
		this.systemCacheItem.setPackageName("nox_system");
		this.systemCacheItem.icon = context.getResources().getDrawable(R.drawable.ic_clean_system_cache);
		this.systemCacheItem.data = new CopyOnWriteArrayList<>();
		getCleanTypes().add(cacheType);

		this.junkType.type = TYPE_JUNK;
		this.junkType.checkstatus = 0;
		this.junkType.typeName = context.getString(R.string.uninstall_residue);
		this.junkType.cleanItems = junkItems;
		this.junkType.drawableId = R.drawable.ic_type_junk;
		this.junkType.index = 1;
		getCleanTypes().add(junkType);

		this.adType.type = TYPE_AD;
		this.adType.checkstatus = 0;
		this.adType.typeName = context.getString(R.string.ads_spam);
		this.adType.cleanItems = adItems;
		this.adType.drawableId = R.drawable.ic_type_ad;
		this.adType.index = 2;
		getCleanTypes().add(adType);

		this.apkType.type = TYPE_APK;
		this.apkType.checkstatus = 0;
		this.apkType.typeName = context.getString(R.string.useless_apk);
		this.apkType.cleanItems = apkItems;
		this.apkType.drawableId = R.drawable.ic_type_apk;
		this.apkType.index = 3;
		getCleanTypes().add(apkType);

	}

	/**
	 * Uses rule columns 0, 2 and 3; kind 1 marks a rule-matched file, while app cache sub-items
	 * use kind 0.
	 */
	public CleanSubItem buildCacheItem(String[] fields, String path, long size) {
		CleanSubItem file = new CleanSubItem();
		file.status = 0;
		file.ruleId = fields[0];
		file.packageName = fields[3];
		file.name = fields[2];
		file.path = path;
		file.ignored = false;
		file.size = size;
		file.kind = 1;
		return file;
	}

	/**
	 * Event payload for ad and apk rows, posted as each is found.
	 */
	public FileCleanItem buildFileItem(String[] fields, String path, long size) {
		FileCleanItem fileItem = new FileCleanItem();
		fileItem.ruleId = fields[0];
		fileItem.status = 0;
		fileItem.name = fields[2];
		fileItem.path = path;
		fileItem.size = size;
		return fileItem;
	}

	/**
	 * Synchronized because the two parts finish on different threads. Indexes beyond the flag
	 * array mark nothing but still run the check. After cancelScan every call returns at once, so
	 * no finish event is posted.
	 */
	public synchronized void onScanPartDone(int index) {
		if (cancelled) {
			return;
		}
		if (index < typeFinished.length) {
			typeFinished[index] = true;
		}

		for (boolean finished : typeFinished) {
			if (!finished) {
				return;
			}
		}

		cacheType.isScanFinished = true;
		resetSystemCacheTime();
		ScanFinishedEvent scanEvt = new ScanFinishedEvent();
		scanEvt.fromService = fromService;
		postEvent(scanEvt);
		// State 2 ends the running state, so the watchdog and the rule loop stop if still going.
		setState(2);
		if (cleanCallback != null) {
			cleanCallback.onCleanFinished();
		}
	}

	private volatile boolean cancelled = false;

	private void resetSystemCacheTime() {
		if (scanMode == 1) {
			return;
		}
	}

	/**
	 * Looks only at the system entry: true if it is checked or holds any non-ignored sub-item; a
	 * null or empty list gives false.
	 */
	public boolean hasSelectedItems() {
		boolean hasSelect = false;
		if (systemCacheItem != null) {
			if (systemCacheItem.checked) {
				hasSelect = true;
			} else {
				List scans = (List) systemCacheItem.data;
				if (scans!=null && scans.size() > 0) {
					Iterator<CleanSubItem> iterator = scans.iterator();
					while (iterator.hasNext()) {
						CleanSubItem ci = iterator.next();
						if (!ci.ignored) {
							hasSelect = true;
							break;
						}

					}
				}
			}
		}
		return hasSelect;
	}

	/**
	 * Does nothing if the activity is already going away; otherwise opens the result screen with
	 * the cleaned size text and finishes the activity.
	 */
	public void showCleanResult(PhoneCleanActivity activity, boolean hasSelect, String size) {
		if (activity == null
				|| activity.isFinishing() || activity.isDestroyed()) {
			return;
		}

		HandleSucBuilder.with(activity).setTopTitle(activity.getString(R.string.app_clean))
				.setType(2).setCenterTitle(size)
				.setCenterDesc(activity.getString(R.string.already_clean_garbage))
				.setTopDesc(activity.getString(R.string.already_clean_garbage)
						+ " " + size)
				.setVisible(false).setIconRes(R.drawable.icon_handle_suc_clean).start();
		activity.finish();
	}

	/**
	 * Starts the settings helper with request code 3; the cleanType extra picks the storage flow
	 * below O and the cache flow from O on.
	 */
	public void openSettingHelper(PhoneCleanActivity activity) {
		if (activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			Intent intent = new Intent();
			intent.putExtra("cleanType", "nox_app_storage_clean");
			intent.putExtra("isRunning", true);
			SettingHelperActivity.startForResult(activity, intent, 3);

		} else {
			Intent intent = new Intent();
			intent.putExtra("cleanType", "nox_app_cache_clean");
			intent.putExtra("isRunning", true);
			SettingHelperActivity.startForResult(activity, intent, 3);
		}
	}

	public long totalCacheSize = 0;

	long cleanStartTime = 0;

	/**
	 * Runs on the calling thread and deletes files synchronously, one category after another:
	 * cache, junk, ad, apk. Each category recomputes selectedSize from what is selected, posts a
	 * finish event and saves its record row.
	 */
	public void cleanSelected(PhoneCleanActivity activity) {
		cleanStartTime = SystemClock.currentThreadTimeMillis();
		// Stored items are wiped first so rows inserted below describe only this clean;
		// loadScanData and scanConfigFile read them back on the next scan.
		DaoManager.getInstance().getCleanItemDao().deleteAll();
		cacheType.selectedSize = 0;
		for (CleanItem ci : cacheType.cleanItems) {
			// isSystem is true for every entry except systemCacheItem, so system cache sub-items
			// add to the size but are not deleted here.
			boolean isSystem = ci != systemCacheItem;
			Object files = ci.data;
			if (files instanceof List) {
				for (CleanSubItem ai : (List<CleanSubItem>) files) {
					if (ai == null) {
						continue;
					}
					if (!ai.ignored) {
						cacheType.selectedSize += ai.size;
						if (isSystem && !CleanWhitelist.isWhiteListed(ci.getPackageName())) {
							NativeUtils.deleteFiles(ai.path);
						}
					}
				}
			}
		}
		cacheType.isCleanFinished = true;
		// Items are stored only when checkstatus is 1; a later scan reads them back as the
		// packages to skip.
		if (cacheType.checkstatus == 1) {
			DaoManager.getInstance().getCleanItemDao().insertOrReplaceInTx(cacheType.cleanItems);
		}

		// With accessibility off, system_time marks the start of a ten-minute window in which the
		// cache scans list no system cache.
		if (systemCacheItem.checked && !AccessibilityUtils.isAccessibilityEnabled(context.getApplicationContext())) {
			PrefsManager.getInstance().putLong("system_time", System.currentTimeMillis());
			PrefsManager.getInstance().putLong("system_cache", systemCacheItem.size);
		}

		postEvent(new CleanItemFinishEvent(cacheType));
		saveRecord(cacheRecord, cacheType);

		junkType.selectedSize = 0;
		for (CleanItem ci : junkType.cleanItems) {
			if (ci.data instanceof List) {
				for (CleanSubItem ai : (List<CleanSubItem>) ci.data) {
					if (ai == null) {
						continue;
					}
					if (!ai.ignored) {
						junkType.selectedSize += ai.size;
						NativeUtils.deleteFiles(ai.path);
					}
				}
			}
		}

		junkType.isCleanFinished = true;
		postEvent(new CleanItemFinishEvent(junkType));
		saveRecord(junkRecord, junkType);

		adType.selectedSize = 0;
		for (CleanItem ci : adType.cleanItems) {
			// Ad and apk items are deleted only when checked and when their data is a path string.
			if (ci.checked && ci.data instanceof String) {
				adType.selectedSize += ci.size;
				NativeUtils.deleteFiles((String) ci.data);
			}
		}
		adType.isCleanFinished = true;
		postEvent(new CleanItemFinishEvent(adType));
		saveRecord(adRecord, adType);

		apkType.selectedSize = 0;
		for (CleanItem ci : apkType.cleanItems) {
			if (ci.checked && ci.data instanceof String) {
				apkType.selectedSize += ci.size;
				NativeUtils.deleteFiles((String) ci.data);

			}
		}
		apkType.isCleanFinished = true;
		postEvent(new CleanItemFinishEvent(apkType));
		saveRecord(apkRecord, apkType);

		setState(4);
		AppExecutors.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Share of available RAM, rounded half up to two places: 1.5 GB free of 4 GB gives
				// 0.375, then 0.38, then 38. A zero reading gives 0, which the max below raises to
				// 1.
				ActivityManager.MemoryInfo ss = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(ss);
				long mTotalRAM = ss.totalMem;
				long mAvailRAM = ss.availMem;
				double zhanbiToman = 0;
				if (mTotalRAM == 0 || mAvailRAM == 0) {
					zhanbiToman = 0;
				} else {
					zhanbiToman = new BigDecimal((double) mAvailRAM
							/ (double) mTotalRAM).setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
				}
				int perRam = (int) (zhanbiToman * 100);

				int value = Math.max(perRam, 1);
				NoticeHelper.setCpuPercent(value);
				if (NoticeHelper.isNoticeEnabled()) {
					NoticeHelper.refreshNotice();
				}
				if (PhoneCleanNotifier.isCleanNoticeShown()) {
					PhoneCleanNotifier.cancelNotice(NoticeHelper.TYPE_CLEAN);
				}
				if (PhoneCleanNotifier.isStorageNoticeShown()) {
					PhoneCleanNotifier.cancelNotice(NoticeHelper.TYPE_CODE_1221684);
				}

			}
		});
	}

	/**
	 * The row id equals the category index, so each category keeps one row that every clean
	 * replaces; a missing record gets a new row. Errors are swallowed.
	 */
	private void saveRecord(CleanPhoneItem cleanPhoneItem, CleanType type) {
		try {
			if (cleanPhoneItem == null) {
				cleanPhoneItem = new CleanPhoneItem();
			}
			cleanPhoneItem.setId((long) type.index);
			cleanPhoneItem.setCheckStatus(type.checkstatus);
			cleanPhoneItem.setIndex(type.index);
			cleanPhoneItem.setSize(type.selectedSize);
			cleanPhoneItem.setTime(System.currentTimeMillis());
			DaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(cleanPhoneItem);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a process entry with PIndex 4. Size is private dirty memory, read in KiB and
	 * multiplied by 1024 into bytes (2048 KiB gives 2097152). Without memory info the entry falls
	 * back to the package name, size 0 and the launcher icon.
	 */
	public CleanItem buildProcessItem(int pid, String pkg) {
		CleanItem item = new CleanItem();
		int[] pids = new int[]{pid};
		Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(pids);
		if (infos == null || infos.length == 0 || infos[0] == null) {
			item.name = pkg;
			item.size = 0;
			item.icon = context.getResources().getDrawable(R.mipmap.ic_launcher);
			return item;
		}
		int size = infos[0].getTotalPrivateDirty() * 1024;
		PackageManager pm = context.getApplicationContext().getPackageManager();
		String label;
		try {
			PackageInfo pi = pm.getPackageInfo(pkg, 0);
			Drawable appIcon = pi.applicationInfo.loadIcon(pm);
			label = pi.applicationInfo.loadLabel(pm).toString();
			item.size = size;
			item.icon = appIcon;
			item.name = label;
			item.setCheckStatus(0);
			item.selectedCount = 1;
			item.setPIndex(4);
			item.originalSize = item.size;
			item.setPackageName(pkg);
		} catch (Exception e) {
			item.name = "";
			item.icon = context.getResources().getDrawable(R.mipmap.ic_launcher);
		}
		return item;
	}

	/**
	 * Reads the process record (index 4). A record saved within ten minutes with status 0 skips
	 * the process scan entirely; with status 1 the packages stored for it become the skip set.
	 * With no record, or an older one, scanRunningProcesses runs.
	 */
	public void loadLastRecord(Context context) {
		List<CleanPhoneItem> phoneItems =
				DaoManager.getInstance().getCleanPhoneItemDao().queryBuilder()
						.where(CleanPhoneItemDao.Properties.Index.eq(4)).list();
		if (phoneItems != null) {
			if (!phoneItems.isEmpty()) {
				phoneRecord = phoneItems.get(0);
				if (phoneRecord != null && phoneRecord.cleanedPackages != null) {
					// Emptied so only the stored items below can fill it.
					phoneRecord.cleanedPackages.clear();
				}
			}
		}
		if (phoneRecord != null) {
			if (System.currentTimeMillis() - phoneRecord.getTime() < 600 * 1000) {
				if (phoneRecord.getCheckStatus() == 0) {
					onProcessScanDone();
					return;
				} else if (phoneRecord.getCheckStatus() == 1) {
					List<CleanItem> list =
							DaoManager.getInstance().getCleanItemDao().queryBuilder()
									.where(CleanItemDao.Properties.PIndex.eq(4)).list();
					if (list != null && !list.isEmpty()) {
						if (phoneRecord.cleanedPackages == null) {
							phoneRecord.cleanedPackages = new HashSet<>();
						}
						for (CleanItem item : list) {
							phoneRecord.cleanedPackages.add(item.getPackageName());
						}
					}
				}
			}
		}

		scanRunningProcesses();

	}

	private ActivityManager activityManager;
	private PackageManager packageManager;

	/**
	 * Reads the apk file's own manifest; sourceDir and publicSourceDir point at the file so the
	 * icon and label load from it. An unreadable archive leaves the item untouched.
	 */
	public void fillApkInfo(CleanItem item, String source) {
		String label = null;
		PackageManager pm = context.getApplicationContext().getPackageManager();
		PackageInfo pkg = pm.getPackageArchiveInfo(source, 0);
		if (pkg == null) {
			return;
		}
		pkg.applicationInfo.sourceDir = source;
		pkg.applicationInfo.publicSourceDir = source;
		Drawable appIcon = null;
		try {
			appIcon = pkg.applicationInfo.loadIcon(pm);
			label = ((String) pkg.applicationInfo.loadLabel(pm));
		} catch (Exception ignore) {
		}
		// An empty label keeps the file name set by the caller.
		if (!TextUtils.isEmpty(label)) {
			item.name = label;
		}
		if (appIcon == null) {
			return;
		}
		// keep the placeholder icon when the apk only has the default one
		if (appIcon instanceof BitmapDrawable) {
			Drawable def = pm.getDefaultActivityIcon();
			if (def instanceof BitmapDrawable) {
				Bitmap mapIcon = ((BitmapDrawable) appIcon).getBitmap();
				Bitmap mapDef = ((BitmapDrawable) def).getBitmap();
				if (mapIcon == mapDef) {
					return;
				}
			}
		}
		item.icon = appIcon;

	}

	/**
	 * Expands a rule whose column 1 holds up to three parts joined by "|||": a base directory
	 * under the storage root, then either a child-name pattern with a path suffix or one pattern
	 * for the whole path, then an optional file pattern.
	 */
	private void handleDirectoryRule(HashMap<String, CleanItem> map, String[] fields) {
		String rule = fields[1];
		String[] directPattern = rule.split("\\|\\|\\|");
		File dcim = new File(sdcardRoot + directPattern[0]);
		if (dcim.exists()) {
			int firstDelimeter = directPattern[1].indexOf("/");
			File[] files = dcim.listFiles();
			if (firstDelimeter > -1) {
				String mathesPattern = directPattern[1].substring(0, firstDelimeter);
				String restPath = directPattern[1].substring(firstDelimeter);

				for (int i = 0; files != null && i < files.length; i++) {
					if (files[i].isDirectory()) {
						if (Pattern.matches(mathesPattern, files[i].getName())) {
							File file = new File(files[i].getAbsolutePath() + restPath);
							if (file.exists()) {
								// With two parts the found path is filed as it is; a third part is
								// a regex for files directly inside it.
								if (directPattern.length < 3) {
									addCacheItem(map, fields, file.getAbsolutePath());
								} else {
									if (file.isDirectory()) {
										matchFilesByRegex(file.listFiles(),
												file.getAbsolutePath() + "/" + directPattern[2], map, fields);
									}
								}
							}
						}
					}
				}
			} else {
				// Without a slash the whole rule, separators removed, becomes one regex tested
				// against the absolute paths of the base directory's children.
				if (files != null) {
					matchFilesByRegex(files, sdcardRoot + rule, map, fields);
				}
			}
		}
	}

	/**
	 * Separators are removed so the rule's parts join into one pattern; Pattern.matches requires
	 * the whole absolute path to match.
	 */
	private void matchFilesByRegex(File[] files, String path, HashMap<String, CleanItem> map, String[] fields) {
		String trimRegex = path.replaceAll("\\|\\|\\|", "");
		// this package's rule needs its brace escape fixed
		if (trimRegex.indexOf("com.com2us.golfstarworldtour.normal.freefull.google.global.android.common") > -1) {
			trimRegex = trimRegex.replace("}\\", "\\}");
		}

		// Only the given files are tested, not their subdirectories.
		for (int i = 0; i < files.length; i++) {
			if (Pattern.matches(trimRegex, files[i].getAbsolutePath())) {
				addCacheItem(map, fields, files[i].getAbsolutePath());
			}
		}
	}

	/**
	 * Clears pending items and blocks the finish event; the scans themselves keep running until
	 * the state changes.
	 */
	public void cancelScan() {
		pendingItems.clear();
		cancelled = true;
	}

	private final Context context;

	/**
	 * Walks the numeric /proc entries and reads each pid's command line as the process name. Only
	 * uids above 2000 count; names containing a slash, zygote or system are skipped, and each
	 * package is added once.
	 */
	public void scanProcessesLollipop() {
		HashSet<String> set = new HashSet<String>();
		int myPid = android.os.Process.myPid();
		if (myPid <= 0) {
			return;
		}
		String[] files = new File("/proc").list();
		if (files == null || files.length <= 0) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			String path = files[i];
			if (!TextUtils.isEmpty(path)
					&& TextUtils.isDigitsOnly(path)) {
				int pid = Integer.parseInt(path);
				String pkg = readProcessCmdline(pid);
				if (pkg != null) {
					pkg = pkg.trim();
				}
				int uid = BatteryHelper.getInstance().getUid(pid);
				if (uid > 2000) {
					if (pkg == null
							|| pkg.contains("/")
							|| pkg.contains("zygote")
							|| pkg.contains("system")) {
						continue;
					}
					CleanItem item = toRunningItem(pkg, uid, pid);
					if (item != null) {
						if (set.contains(item.getPackageName())) {
							continue;
						}
						if (phoneRecord != null
								&& phoneRecord.cleanedPackages != null) {
							if (phoneRecord.cleanedPackages.contains(item.getPackageName())) {
								continue;
							}
						}
						if (whitePackages.contains(item.getPackageName())) {
							continue;
						}
						processItems.add(item);
						set.add(item.getPackageName());
					}
				}
			}
		}
	}

	/**
	 * The caller handles a null result.
	 */
	private String readProcessCmdline(int pid) {
		String txt;
		String path = "/proc/" + pid + "/cmdline";
		txt = BatteryHelper.getInstance().readFile(
				new File(path));
		return txt;
	}

	/**
	 * On O and above this returns at once and lists nothing. N and above lists running services,
	 * Lollipop reads /proc, and older releases ask for running app processes.
	 */
	public void scanRunningProcesses() {
		if (AppUtils.isOreoOrLater()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			scanRunningServices();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			scanProcessesLollipop();
		} else {
			scanRunningAppProcesses();
		}
		onProcessScanDone();
	}

	private void scanRunningAppProcesses() {
		HashSet<String> set = new HashSet<String>();
		ActivityManager am =
				(ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// Whitelisted packages are preloaded into the seen set, so the duplicate check also skips
		// them.
		set.addAll(whitePackages);
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			CleanItem item = toRunningItem(process.processName, process.uid, process.pid);
			if (item != null) {
				if (set.contains(item.getPackageName())) {
					continue;
				}
				// Entries with no measured memory, and packages whose name contains this app's
				// package name, are dropped.
				if (item.size <= 0) {
					continue;
				}
				if (item.getPackageName().contains(AppContext.get().getPackageName())) {
					continue;
				}
				if (phoneRecord != null
						&& phoneRecord.cleanedPackages != null) {
					if (phoneRecord.cleanedPackages.contains(item.getPackageName())) {
						continue;
					}
				}
				processItems.add(item);
				set.add(item.getPackageName());
			}
		}
	}

	/**
	 * Returns an item only when the resolved package is in installedPackageInfos and
	 * BatteryHelper.getAppType gives 1 or 2; a package found only through PackageManager yields
	 * null.
	 */
	private CleanItem toRunningItem(String process, int uid, int pid) {
		if (process != null && PackageFilter.isOwnApp(process)) {
			return null;
		}
		CleanItem item = null;
		String pkg = resolveProcessPackage(uid, process);
		PackageInfo info = null;
		for (PackageInfo p : installedPackageInfos) {
			if (p != null && p.packageName.equals(pkg)) {
				info = p;
				break;
			}
		}
		if (info == null) {
			try {
				info = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (info == null) {
				try {
					info = packageManager.getPackageInfo(pkg, PackageManager.GET_SERVICES);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			int power = BatteryHelper.getInstance().getAppType(info);
			if (power == 1 || power == 2) {
				item = buildProcessItem(pid, pkg);
			}

		}

		return item;
	}

	/**
	 * Asks for up to 65536 (0x10000) services; several services of one package collapse into one
	 * item through the seen set.
	 */
	private void scanRunningServices() {
		ActivityManager manager =
				(ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
		HashSet<String> set = new HashSet<String>();
		for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(0x10000)) {
			// Uids of 2000 and below are not listed.
			if (runningServiceInfo.uid > 2000) {
				if (phoneRecord != null
						&& phoneRecord.cleanedPackages != null) {
					if (phoneRecord.cleanedPackages.contains(runningServiceInfo.service.getPackageName())) {
						continue;
					}
				}
				if (whitePackages.contains(runningServiceInfo.service.getPackageName())) {
					continue;

				}
				CleanItem item = toRunningItem(runningServiceInfo.process,
						runningServiceInfo.uid, runningServiceInfo.pid);

				if (item != null) {
					if (set.contains(item.getPackageName())) {
						continue;
					}
					if (item.size <= 0) {
						continue;
					}
					if (item.getPackageName().contains(AppContext.get().getPackageName())) {
						continue;
					}
					processItems.add(item);
					set.add(item.getPackageName());
				}

			}
		}
	}

	/**
	 * Maps a process name to a package: the part before any colon ("com.example.app:remote"
	 * becomes com.example.app) if that is installed, otherwise a package of the uid that has that
	 * name or declares an activity or service running in that process. Returns an empty string
	 * when nothing matches.
	 */
	private String resolveProcessPackage(int uid, String process) {
		if (process.contains(":")) {
			process = process.substring(0, process.indexOf(":"));
		}
		PackageInfo pi = installedPackages.get(process);
		if (pi != null) {
			return process;
		}
		String[] pkgs = packageManager.getPackagesForUid(uid);
		if (pkgs == null) {
			return "";
		}

		Set<String> set = new HashSet<String>();
		set.addAll(Arrays.asList(pkgs));
		if (set.contains(process)) {
			return process;
		}
		for (String pkg : set) {
			PackageInfo info = null;
			try {
				info = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			} catch (Exception e) {
			}
			if (info != null && info.activities != null) {
				for (int i = 0; i < info.activities.length; i++) {
					if (info.activities[i].processName.equals(process)) {
						return info.packageName;
					}
				}
			}
			try {
				info = packageManager.getPackageInfo(pkg, PackageManager.GET_SERVICES);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (info != null && info.services != null) {
				for (int i = 0; i < info.services.length; i++) {
					if (info.services[i].processName.equals(process)) {
						return info.packageName;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Clears the shared system cache list, which is also the data of the system entry it came
	 * from, then on an executor writes system_time as now and system_cache as 0, starting the
	 * ten-minute window.
	 */
	public static void resetSystemCacheTimeStatic() {
		cleanedCacheList.clear();
		AppExecutors.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				PrefsManager.getInstance().putLong("system_time", System.currentTimeMillis());
				PrefsManager.getInstance().putLong("system_cache", 0L);
			}
		});
	}

	public void setCleanCallback(CleanCompleteListener callback) {
		cleanCallback = callback;
	}

	/**
	 * Case-sensitive suffix test on the name only: app.apk passes, APP.APK does not.
	 */
	public static class ExtensionFileFilter implements FilenameFilter {
		private String extension;

		public ExtensionFileFilter(String ext) {
			this.extension = ext;
		}

		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(extension);
		}
	}

	/**
	 * Takes the part after the scheme of the intent's data URI, so package:com.example.app gives
	 * com.example.app, and posts it on the default EventBus; the action is not checked.
	 */
	public static class CleanAppReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String packName = intent.getData().getSchemeSpecificPart();
			EventBus.getDefault().post(new PackageRemovedEvent(packName));
		}
	}

	/**
	 * Called by onScanPartDone once both scan parts are done.
	 */
	public interface CleanCompleteListener {
		void onCleanFinished();
	}

	/**
	 * Every event from this helper passes through here; scanMode 1 drops them all.
	 */
	private void postEvent(Object object) {
		if (scanMode == 1) {
			return;
		}
		EventBus.getDefault().post(object);
	}

	private void onProcessScanDone() {
	}

}
