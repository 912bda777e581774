/*
 * Collects optimize rows from four sources into one shared list and publishes it through LiveData.
 * refresh empties the list and starts the junk scan, battery receiver, virus scan and notification
 * count. Each source appends its item, or a CPU item plus a battery item for the battery
 * broadcast, and then posts the whole list, so observers see it grow in whatever order the sources
 * finish. Junk, notification, CPU and battery items are flagged isNew when a measurement passes
 * its threshold and more than ten minutes have passed since a PrefsManager timestamp. The same
 * list object is posted every time.
 */
package com.ralrilor.app.applock.module.main.optimize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DateUtils;
import com.ralrilor.app.applock.common.utils.EmailUtils;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.applock.module.notification.bean.NotificationInfoBean;
import com.ralrilor.app.applock.module.notification.headsup.NotificationConfig;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;
import com.ralrilor.app.applock.module.phoneclean.helper.CacheCleaner;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StatsTracker {

    /**
     * True once the current cycle's battery broadcast has been handled; registerBatteryReceiver
     * resets it to false before registering.
     */
    private boolean receiverRegistered = false;
    // The context the battery receiver is registered with until its broadcast is handled.
    private Context batteryContext;
    /**
     * Item the running scan counts into; a refresh that scans replaces it, and the scan callbacks
     * update whichever instance is current.
     */
    private VirusItem virusItem;
    /**
     * Each async load overwrites this, so it holds only the most recently started subscription.
     */
    private io.reactivex.disposables.Disposable disposable;
    private MutableLiveData<List<OptimizeItem>> liveItems = new MutableLiveData<>();
    /**
     * volatile covers the reference only; the ArrayList itself is unsynchronized and is the same
     * object posted to liveItems.
     */
    private volatile List<OptimizeItem> itemList = new ArrayList<>();

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches Holder, and JVM class
     * initialization makes that happen once.
     */
    private static class Holder{
        private static final StatsTracker INSTANCE = new StatsTracker();
    }

    public static StatsTracker getInstance(){
        return Holder.INSTANCE;
    }

    public LiveData<List<OptimizeItem>> getItems(){
        return liveItems;
    }

    /**
     * Clears isNew on every item of the given type in the current LiveData value, then sets the
     * same list again so observers rebind. setValue requires the main thread. If nothing has been
     * posted yet, the value is null and nothing happens.
     */
    public void clearNewFlag(int type){
        List<OptimizeItem> itemList=liveItems.getValue();
        if(itemList!=null){
            for(int i=0;i<itemList.size();i++){
                OptimizeItem opt=itemList.get(i);
                if (opt.getType()==type)
                    opt.isNew=false;
            }
            liveItems.setValue(itemList);
        }
    }

    /**
     * The list is cleared before any source starts. The junk and notification loads always add an
     * item later. The battery items depend on the receiver actually being registered. The virus
     * item is added at once when a scan already ran today, or otherwise when the engine reports
     * scanFinished.
     */
    public void refresh(){
        itemList.clear();
        loadCleanItem();
        registerBatteryReceiver();
        scanVirus();
        loadNotificationItem();
    }

    private void scanVirus(){
        virusItem = new VirusItem();
        long scanTime = PrefsManager.getInstance().getLong("key_virus_scan_time");
        // If a scan is already recorded for today, the engine is skipped and an item with count 0
        // and isNew false is added.
        if(DateUtils.isSameDay(System.currentTimeMillis(),scanTime)){
            virusItem.isNew = false;
            itemList.add(virusItem);
            liveItems.postValue(itemList);
            return;
        }
        AVLEngine.scanAll(AppContextHolder.getContext(), new AVLScanListener() {
            @Override
            public void scanStart() {

            }

            @Override
            public void scanSingleIng(String packageName, String virusName, String apkPath) {

            }

            @Override
            public void scanSingleEnd(AVLAppInfo avlAppInfo) {
                if (null != avlAppInfo) {
                    int level = avlAppInfo.getDangerLevel();
                    String virusPkg = avlAppInfo.getPackageName();
                    String virusName = avlAppInfo.getVirusName();
                    // A detection counts only when the danger level is above zero, the virus name
                    // is non-empty, the package is not this app's own, and
                    // VirusEngine.getVirusLevel does not map the name to -1.
                    if ((level > 0) && !TextUtils.isEmpty(virusName) && !TextUtils.equals(virusPkg, "com.ralrilor.app.applock") && (VirusEngine.getVirusLevel(virusName)!= -1)) {
                        virusItem.count ++;
                    }
                }
            }

            @Override
            public void scanCount(int count) {

            }

            @Override
            public void scanStop() {

            }

            @Override
            public void scanFinished() {
                // isNew is set true after every completed scan, with or without detections.
                virusItem.isNew = true;
                itemList.add(virusItem);
                liveItems.postValue(itemList);
            }

            @Override
            public void onCrash() {

            }
        }, 1);
    }

    private void loadCleanItem(){
        // Cache size is scanned on the io scheduler and the item is added on the main thread. A
        // CleanItem is always emitted, but sizeText and isNew are set only when both limits pass.
        // For example, 150 MB cleanable twenty minutes after the last clean qualifies, while 50 MB
        // leaves sizeText null and isNew untouched.
        disposable = Single.create(new SingleOnSubscribe<OptimizeItem>() {
            @Override
            public void subscribe(SingleEmitter<OptimizeItem> emitter) throws Exception {
                CleanItem cleanItem = new CleanItem();
                CacheCleaner cacheCleaner = new CacheCleaner(AppContextHolder.getContext());
                long cleanableSize = cacheCleaner.scanCacheSize();
                long cleanTime = PrefsManager.getInstance().getLong("lastCleanTime");
                long currentTime = System.currentTimeMillis();
                // more than 10 minutes since the last clean and over 100 MB cleanable
                if(currentTime - cleanTime > 600000L  && cleanableSize > 100*1024*1024){
                    String sizeText  = EmailUtils.formatFileSize(cleanableSize);
                    cleanItem.sizeText = sizeText;
                    cleanItem.isNew = true;
                }
                // Emitting is skipped once the subscription is disposed, so a cancelled load adds
                // nothing.
                if(!emitter.isDisposed()){
                    emitter.onSuccess(cleanItem);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OptimizeItem>() {
            @Override
            public void accept(OptimizeItem optimizeItem) throws Exception {
                addItem(optimizeItem);
            }

            // postValue queues the update even from the main thread. LiveData delivers only the
            // latest queued value, which here is always the same list.
            void addItem(OptimizeItem optimizeItem) throws Exception{
                itemList.add(optimizeItem);
                liveItems.postValue(itemList);
            }
        });
    }

    private void loadNotificationItem(){
        // Counts notifications only when NotificationConfig reports the feature enabled, the
        // loaded list is non-empty, and more than ten minutes have passed since
        // key_battery_scan_time; otherwise 0 is emitted.
        disposable = Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                int count = 0;
                if(NotificationConfig.isNotDisturbEnabledSafe()){
                    List<NotificationInfoBean> list = NotificationConfig.loadDisturbNotifications();
                    long batteryScanTime = PrefsManager.getInstance().getLong("key_battery_scan_time");
                    long currentTime = System.currentTimeMillis();
                    if(currentTime - batteryScanTime > 600000L && list !=null && list.size() > 0){
                        count = list.size();
                    }
                }
                if(!emitter.isDisposed()){
                    emitter.onSuccess(count);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(count->addNotificationItem(count));
    }

    private void addNotificationItem(Integer count) throws Exception{
            NotificationItem notificationItem = new NotificationItem();
            // The item is added even for 0, so the row shows a zero count; only a positive count
            // sets isNew.
            if(count>0){
                notificationItem.isNew = true;
            }
            notificationItem.count = count;
            itemList.add(notificationItem);
            liveItems.postValue(itemList);
    }


    private void registerBatteryReceiver(){
        // Returns early when there is no context, or when batteryContext still equals the current
        // context because an earlier refresh's registration has not been handled yet. The
        // receiver's result callback clears batteryContext, which lets the next refresh register
        // again.
        if(AppContextHolder.getContext()==null||batteryReceiver==null||batteryContext==AppContextHolder.getContext()){
            return;
        }
        batteryContext = AppContextHolder.getContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiverRegistered = false;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery intent right away.
        AppContextHolder.getContext().registerReceiver(batteryReceiver,filter);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("11111111","BroadcastReceiver:");
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Set here and cleared on each registration, so only the first battery broadcast
                // of a refresh adds CPU and battery items and unregisters.
                if (receiverRegistered) return;
                receiverRegistered = true;
                disposable = Single.create(new SingleOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                        // The CPU temperature is read on the io scheduler; the captured intent is
                        // read later on the main thread in accept.
                        int temperature = BatteryHelper.getInstance().readCpuTemperature();
                        if(!emitter.isDisposed()){
                            emitter.onSuccess(temperature);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer temperature) throws Exception {
                        batteryContext = null;
                        // The helper's reading is used only below Android O and when it is not -1;
                        // otherwise the battery intent's temperature extra is used.
                        boolean isValidTemperature = Build.VERSION.SDK_INT < Build.VERSION_CODES.O && temperature != -1;
                        if(!isValidTemperature){
                            int tempA = intent.getIntExtra("temperature",0);
                            // scale the raw extra down until it is at most 100
                            if(tempA > 0){
                                // For example, an extra of 315 becomes 31 and 4200 becomes 42,
                                // while a missing extra stays 0.
                                while (tempA >  100){
                                    tempA = tempA/10;
                                }

                            }
                            Log.d("11111111","BroadcastReceiver cpuTemperature:" + tempA);
                            CpuItem cpuItem = new CpuItem();
                            cpuItem.cpuTemperature = tempA;
                            long coolCpuTime = PrefsManager.getInstance().getLong("key_cool_cpu_time");
                            long currentTime = System.currentTimeMillis();
                            // The item is flagged only when more than ten minutes have passed
                            // since key_cool_cpu_time and the reading is at least 36; a reading of
                            // 31 adds a row that is not new.
                            if(currentTime - coolCpuTime > 600000L &&
                                    tempA >=36){
                                cpuItem.isNew = true;
                            }
                            itemList.add(cpuItem);
                            liveItems.postValue(itemList);
                        }else{
                            CpuItem cpuItem = new CpuItem();
                            cpuItem.cpuTemperature = temperature;
                            long coolCpuTime = PrefsManager.getInstance().getLong("key_cool_cpu_time");
                            long currentTime = System.currentTimeMillis();
                            if(currentTime - coolCpuTime > 600000L &&
                                    temperature >= 36){
                                cpuItem.isNew = true;
                            }
                            itemList.add(cpuItem);
                            liveItems.postValue(itemList);
                        }
                        // requireNonNull throws NullPointerException if the intent has no extras;
                        // a missing level key reads as 0.
                        int level = Objects.requireNonNull(intent.getExtras()).getInt("level");
                        BatteryItem batteryItem = new BatteryItem();
                        batteryItem.batteryLevel = level;
                        long batteryScanTime = PrefsManager.getInstance().getLong("key_battery_scan_time");
                        long currentTime = System.currentTimeMillis();
                        // The item is flagged when more than ten minutes have passed since
                        // key_battery_scan_time and the level is below 50; 35 qualifies, 50 does
                        // not.
                        if(currentTime - batteryScanTime > 600000L &&
                                level < 50){
                            batteryItem.isNew = true;
                        }
                        itemList.add(batteryItem);
                        liveItems.postValue(itemList);
                        // Unregistering after one handled broadcast keeps the receiver to a single
                        // reading per refresh; the next refresh registers it again.
                        AppContextHolder.getContext().unregisterReceiver(batteryReceiver);
                    }
                });
            }

        }
    };
}
