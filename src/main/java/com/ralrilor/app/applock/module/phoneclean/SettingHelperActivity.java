/*
 * Walks the user through system settings screens one item at a time, so that storage, cache or
 * running apps can be cleaned there. Each step opens a settings page, such as internal storage or
 * one app's details, and posts handler message 0 with a 3000 ms delay. When that message fires,
 * onMessage starts this activity again, and the new intent, when delivered to onNewIntent, takes
 * the next item or finishes. Items come from the front of CleanFileHelper.cleanedCacheList or of
 * the RunningMemoryCleaner list, and progress goes out on EventBus.
 */
package com.ralrilor.app.applock.module.phoneclean;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.state.ForceDeepCleanEvent;
import com.ralrilor.app.applock.common.state.SystemCacheCleanEvent;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.MessageHandler;
import com.ralrilor.app.applock.module.phoneclean.helper.CleanFileHelper;
import com.ralrilor.app.applock.module.phoneclean.helper.RunningMemoryCleaner;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanSubItem;
import com.ralrilor.app.applock.module.phoneclean.service.AppCleanService;
import com.ralrilor.app.commonlib.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 打开系统设置界面协助清理，
 * intent 参数需含有 cleanType 与 isRunning 字段
 */
public class SettingHelperActivity extends AppCompatActivity implements MessageHandler.MessageCallback

{
  public static final String EXTRA_CLEAN_TYPE = "cleanType";
  public static final String CLEAN_TYPE_STORAGE = "nox_app_storage_clean";
  public static final String CLEAN_TYPE_FORCE_STOP = "nox_app_force_stop";
  public static final String CLEAN_TYPE_FORCE_STOP_SINGLE = "nox_app_force_stop_single";
  public static final String CLEAN_TYPE_CACHE = "nox_app_cache_clean";
  public static final String EXTRA_IS_RUNNING = "isRunning";
  /**
   * Delivers message 0, the step timeout, to onMessage; cleanNextFile and cleanNextProcess remove
   * any pending one before posting theirs, so at most one is queued from them.
   */
  MessageHandler handler;
  /**
   * Stays true until the first onResume of the storage flow, so only a later resume, on return
   * from the settings screen, ends it.
   */
  private boolean resumed = true;
  /**
   * Size of the cache item opened by the previous cleanNextFile call, or 0 before the first call;
   * it is reported when the next item is taken.
   */
  private long lastCleanedSize = 0;
  String cleanType = "";

  /**
   * Set by a screen-off during the cache flow; the next screen-on then advances to the next app
   * once and clears it.
   */
  private boolean pendingCleanOnScreenOn = false;
  private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null || intent.getAction() == null) {
        return;
      }
      if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
        if (cleanType.equals(CLEAN_TYPE_CACHE) && pendingCleanOnScreenOn) {
          cleanNextFile();
          pendingCleanOnScreenOn = false;
        }
      } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
        if (cleanType.equals(CLEAN_TYPE_CACHE)) {
          pendingCleanOnScreenOn = true;
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handler = new MessageHandler(this);

    boolean isRunning = getIntent().getBooleanExtra(EXTRA_IS_RUNNING, false);
    cleanType = getIntent().getStringExtra(EXTRA_CLEAN_TYPE);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

    // Registered before the early finish below, so the unconditional unregister in onDestroy
    // always has a matching registration.
    registerReceiver(screenReceiver, intentFilter);

    if (isRunning && !TextUtils.isEmpty(cleanType)) {
      switch (cleanType) {
        case CLEAN_TYPE_STORAGE: {
          AppCleanService.startPreCleanStorage();
          try {
            Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
            // NO_HISTORY keeps the storage settings screen out of the back stack once the user
            // leaves it; a failed launch is ignored and the timeout below still fires.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
          } catch (Exception e) {
          }
          // Message 0 is a 3000 ms timeout. If no return intent arrives in that time,
          // onMessage relaunches this activity to move on or finish.
          handler.sendEmptyMessageDelayed(0, 3000);
          break;
        }
        case CLEAN_TYPE_FORCE_STOP: {
          cleanNextProcess();
          break;
        }
        case CLEAN_TYPE_FORCE_STOP_SINGLE: {
          openSinglePackageSettings();
          break;
        }
        case CLEAN_TYPE_CACHE: {
          AppCleanService.startStorageStep();
          cleanNextFile();
          break;
        }
      }
    } else {
      setResult(RESULT_OK);
      finish();
      return;
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A storage intent ends the flow before isRunning is checked; this is how the relaunch from
    // onMessage, sent with isRunning false, closes it after resetting the stored system_cache
    // value.
    boolean isRunning = intent.getBooleanExtra(EXTRA_IS_RUNNING, false);
    String cleanType = intent.getStringExtra(EXTRA_CLEAN_TYPE);
    if (cleanType.equals(CLEAN_TYPE_STORAGE)) {
      handler.removeMessages(0);
      EventBus.getDefault()
              .post(new ForceDeepCleanEvent(0));
      PrefsManager.getInstance()
                  .putLong("system_cache", 0L);
      setResult(RESULT_OK);
      finish();
      return;
    }

    if (!isRunning) {
      setResult(RESULT_OK);
      finish();
      return;
    }
    // The switch reads the type from getIntent(), the intent that created this activity, not from
    // the new intent, since setIntent is not called here.
    switch (getIntent().getStringExtra(EXTRA_CLEAN_TYPE)) {
      case CLEAN_TYPE_STORAGE: {
        handler.removeMessages(0);
        EventBus.getDefault()
                .post(new ForceDeepCleanEvent(0));
        PrefsManager.getInstance()
                    .putLong("system_cache", 0L);
        setResult(RESULT_OK);
        finish();
        break;
      }
      case CLEAN_TYPE_FORCE_STOP: {
        cleanNextProcess();
        break;
      }
      case CLEAN_TYPE_FORCE_STOP_SINGLE: {
        handler.removeMessages(0);
        EventBus.getDefault()
                .post(new ForceDeepCleanEvent(0));
        setResult(RESULT_OK);
        finish();
        break;
      }
      case CLEAN_TYPE_CACHE: {
        cleanNextFile();
        break;
      }
    }
  }

  private void openSinglePackageSettings() {
    // The package comes from the singlePackage extra; the timeout posted after it only sends event
    // 1 in onMessage and does not relaunch.
    String packageName = getIntent().getStringExtra("singlePackage");
    AppCleanService.startForceStop();
    try {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.parse("package:" + packageName);
      intent.setData(uri);
      startActivity(intent);
    } catch (Exception e) {

    }
    handler.sendEmptyMessageDelayed(0, 3000);
  }

  private void cleanNextFile() {
    // Cancels the previous step's timeout first, so only the one posted for this step can fire.
    handler.removeMessages(0);
    // Either an empty queue or a false isCleaning flag ends the flow, so clearing that flag
    // elsewhere stops the walk at the next step even with items left.
    if (CleanFileHelper.cleanedCacheList.isEmpty() || !AppCleanService.isCleaning) {
      AppCleanService.stopCleaning();
      EventBus.getDefault()
              .post(new ForceDeepCleanEvent(0));
      setResult(RESULT_OK);
      finish();
      return;
    }
    try {
      CleanSubItem subItem = CleanFileHelper.cleanedCacheList.remove(0);
      // Reports the previous item's size with the name of the item now being opened. Example: for
      // a queue of A(100) and B(200), the first call takes A, posts nothing and stores 100; the
      // second takes B, posts (100, B) and stores 200.
      if (lastCleanedSize != 0) {
        EventBus.getDefault()
                .post(new SystemCacheCleanEvent(lastCleanedSize, subItem.name));
      }
      lastCleanedSize = subItem.size;
      AppCleanService.advanceToStorageStep();
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

      Uri packageUri = Uri.parse("package:" + subItem.packageName);
      intent.setData(packageUri);
      startActivity(intent);
      // If anything above throws, this timeout is not posted, and the flow waits for a screen-on
      // or a new intent.
      handler.sendEmptyMessageDelayed(0, 3000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void cleanNextProcess() {
    List<MemoryBean> beans = RunningMemoryCleaner.getInstance()
                                                 .getDeepCleanBeans();
    handler.removeMessages(0);
    if (beans.isEmpty()) {
      EventBus.getDefault()
              .post(new ForceDeepCleanEvent(0));
      setResult(RESULT_OK);
      finish();
      return;
    }

    try {
      // Removes the head of the returned list, then posts that bean itself on EventBus before its
      // details page opens.
      MemoryBean memoryBean = beans.remove(0);
      String packageName = memoryBean.packageName;
      EventBus.getDefault()
              .post(memoryBean);

      AppCleanService.startForceStop();
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri packageUri = Uri.parse("package:" + packageName);
      intent.setData(packageUri);
      startActivity(intent);

      handler.sendEmptyMessageDelayed(0, 3000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    // A failure in the super call goes to ActivityUtils.handleResumeError instead of crashing, and
    // the checks below still run.
    try {
      super.onResume();
    } catch (Exception e) {
      ActivityUtils.handleResumeError(this);
    }
    String cleanType = getIntent().getStringExtra(EXTRA_CLEAN_TYPE);
    switch (cleanType) {
      case CLEAN_TYPE_STORAGE: {
        // 第一次 onResume 只记录，从设置页返回后结束
        if (!resumed) {
          handler.removeMessages(0);
          if (isFinishing()) {
            return;
          }
          setResult(RESULT_OK);
          finish();
        } else {
          resumed = false;
        }
        break;
      }
    }
  }

  @Override
  public void onMessage(Message msg) {
    // Runs when a step's timeout expires. Relaunches use the application context, which needs
    // FLAG_ACTIVITY_NEW_TASK, plus CLEAR_TOP to clear activities above an existing instance in its
    // task.
    switch (getIntent().getStringExtra(EXTRA_CLEAN_TYPE)) {
      case CLEAN_TYPE_STORAGE: {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CLEAN_TYPE, CLEAN_TYPE_STORAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // isRunning false here makes the new intent end the storage flow.
        intent.putExtra(EXTRA_IS_RUNNING, false);
        start(getApplicationContext(), intent);
        EventBus.getDefault()
                .post(new ForceDeepCleanEvent(1));
        break;
      }
      case CLEAN_TYPE_CACHE: {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CLEAN_TYPE, CLEAN_TYPE_CACHE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Cache and force-stop relaunches keep isRunning true, so the new intent takes the next
        // item.
        intent.putExtra(EXTRA_IS_RUNNING, true);
        start(getApplicationContext(), intent);
        break;
      }
      case CLEAN_TYPE_FORCE_STOP: {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CLEAN_TYPE, CLEAN_TYPE_FORCE_STOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_IS_RUNNING, true);
        start(getApplicationContext(), intent);
        break;
      }
      case CLEAN_TYPE_FORCE_STOP_SINGLE: {
        // The single-app flow only reports event 1 on timeout and leaves this activity open.
        EventBus.getDefault()
                .post(new ForceDeepCleanEvent(1));
        break;
      }
      default:
        break;
    }
  }

  public static void start(Context context, Intent intent) {
    try {
      // setClass makes the caller's intent explicit for this activity; launch failures are
      // swallowed, so callers get no sign that nothing started.
      intent.setClass(context, SettingHelperActivity.class);
      context.startActivity(intent);
    } catch (Exception ignore) {
    }
  }

  public static void startForResult(Activity context, Intent intent, int requestCode) {
    try {
      intent.setClass(context, SettingHelperActivity.class);
      // Same as start, but the caller gets a result when the flow finishes; every exit path above
      // sets RESULT_OK.
      context.startActivityForResult(intent, requestCode);
    } catch (Exception ignore) {
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(screenReceiver);
  }
}
