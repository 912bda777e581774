/*
 * Stores app settings as key rows in the database through DaoManager's singleton: longs go to the
 * long-cache DAO, strings go to the string-cache DAO, and booleans go to the long-cache DAO. Each
 * of the three types has a blocking put that writes on the calling thread and an Async put that
 * posts the same insertOrReplace to HandlerExecutor's handler. Every get queries on the calling
 * thread, takes the first row with a matching key and otherwise returns a default. A null or empty
 * key makes puts do nothing and makes gets return their default. The class keeps no state of its
 * own; the constants are the key strings callers pass in.
 */
package com.ralrilor.app.applock.common.prefs;

import android.text.TextUtils;

import com.ralrilor.app.applock.core.HandlerExecutor;
import com.ralrilor.app.applock.dao.DBLongCacheDao;
import com.ralrilor.app.applock.dao.DBStringCacheDao;

import java.util.List;

/**
 * 键值缓存的管理类，数据保存在数据库的缓存表中
 */

public class PrefsManager {
  /**
   * Every constant below is a row key string and reads match it exactly, so changing a value
   * string leaves rows stored under the old string unreachable, while renaming a constant is
   * harmless.
   */
  public static final String CUR_SECRET_QUES = "key_cur_secret_ques";

  public static final String REALTIME_PROTECT = "key_realtime_protect"; //实时网络防护

  public static final String FIRSTIN_BROWSER = "key_firstin_browser";//是否是第一次进入browser页（显示相应的提示语）

  public static final String HAS_INSERT_DEFAULT_URL = "key_has_insert_default_url"; //是否已经插入过默认的url
  public static final String CLEAR_MODE = "key_clear_mode";//加速模式
  public static final String BOOKMARK_LIST_TIP_CLOSE = "key_bookmark_list_tip_close";//书签列表上的习惯关闭提示

  public static final String SECURITY_MSG_SWITCH_ON = "key_security_msg_switch_on";//应用锁通知栏开关
  public static final String ENCRYPT_IM_SWITCH_ON = "key_encrypt_im_switch_on";//加密聊天记录开关

  public static final String HAS_UNLOCKED = "key_has_unlocked";// 是否已解锁
  public final static String INIT_APP_SWITCH = "key_init_appswitch";//初始化日志 app配置开关
  public final static String LOCK_PATTERN_PWD = "key_lock_pattern_pwd";
  public final static String FIRST_APP_LOCK = "key_first_app_lock";// 是否是第一次进入主页 悬浮窗
  public final static String FIRST_SECURE_MSG = "key_first_secure_msg";// 首次使用“安全短信”提醒用户设置默认短信
  public final static String FIRST_USE_BOOKMARK = "key_first_use_bookmark";// 首次使用书签功能
  public final static String FIRST_USE_DOWNLOAD_MA = "key_first_use_download_ma";// 首次使用百宝箱下载功能
  public final static String FIRST_USE_ENCRYPT_FILE = "key_first_use_encrypt_file";// 首次使用加密文件功能
  public final static String LOCK_APP_COUNT = "key_lock_app_count"; // 锁住的应用的个数
  public static final String COMMON_FUN_LIST = "key_commonfunlist";//记录常用功能列表
  public static final String VIRUS_HAS_NEW_VERSION = "key_virus_has_newversion";//病毒数据是否有最新的
  public static final String VIRUS_UPDATE_SIZE = "key_virus_updatesize";//病毒数据更新包大小

  public static final String LAST_SCAN_TIME = "key_last_scan_time";
  public static final String FIRST_IN_APP = "key_first_in_app";//是否是进入app
  public static final String CLOSE_NOTDISTURB_TIP = "key_close_notdisturb_tip";//勿扰列表条目的习惯性关闭tip
  public static final String NOTDISTURB_SWITCH_ON = "key_notdisturb_switcch_on";//勿扰模式通知开关
  public static final String NOTDISTURB_ITEM_TIP = "key_notdisturb_item_tip";//勿扰模式列表条目的习惯性关闭tip
  public static final String NOTDISTURB_HEADER_TIP = "key_notdisturb_header_tip";//勿扰模式列表顶部的习惯性关闭tip
  public static final String PERMISSION_RATIONALE = "key_permission_rationale";//权限说明书是否是第一次展示

  public static final String MSG_SETTING_CPU = "key_msg_setting_cpu";//Cooling CPU 充电通知开关
  public static final String MSG_SETTING_STORAGE = "key_msg_setting_storage";//Clean storage 充电通知开关
  public static final String MSG_SETTING_CACHE = "key_msg_setting_cache";//Clean Cache 充电通知开关
  public static final String MSG_SETTING_BATTERY = "key_msg_setting_battery";//进入充电界面通知
  public static final String INSTALL_TIP_TIME = "key_install_tip_time";//弹出安装提示框的时间
  public static final String SHOW_SETTING_NOTICE_VIEW = "key_show_setting_notice_view";//是否展示过商店安装页面温馨提示
  public static final String LAST_GET_CLEAN_WHITE_LIST = "key_last_get_clean_white_list";//最近一次获取扫描垃圾的白名单的时间戳
  public static final String BLOCK_PHONE_NUM = "key_block_phone_num";//屏蔽的号码列表

  public static final String GAID = "key_gaid";//获取  advertising id
  public static final String SOUND_RECORD_CONTACT = "key_sound_record_contact";//sound
  public static final String MSG_SETTING_RECORD = "key_msg_setting_record";//进入录音界面通知
  public static final String SHOW_NEW_USER_PAGE = "key_show_new_user_page";
  public static final String SOUND_SOURCE = "key_sound_source";
  public static final String SOUND_ENCODING = "key_sound_encoding";
  public static final String SOUND_CHANNEL = "key_sound_channel";
  public static final String FLAG_USED_FUN_CLEAN = "key_flag_used_fun_clean";//从桌面进入一次清理就被修改
  public static final String FLAG_USED_FUN_CPU = "key_flag_used_fun_cpu";//从桌面进入一次cpu就被修改
  public static final String FLAG_USED_FUN_MEMORY = "key_flag_used_fun_memory";//从桌面进入一次内存就被修改
  public static final String FLAG_USED_FUN_BATTERY = "key_flag_used_fun_battery";//从桌面进入一次电池就被修改
  public static final String FLAG_USED_FUN_WIFI = "key_flag_used_fun_wifi";//从桌面进入一次WIFI就被修改
  public static final String FLAG_AD_ERD_FIRST_SHOW = "key_flag_ad_erd_first_show";//ad third end first show
  public static final String VIP_CACHE_TS = "key_vip_cache_ts";//vip缓存时间戳
  public static final String PG_MAIN_FIRST = "key_pg_main_first";//是否是第一次启动pg的mainActivity页

  public static final String SUPPORT_FINGERPRINT = "key_support_fingerprint";//支持指纹解锁
  public static final String FINGERPRINT_CLOSE = "key_fingerprint_close";//指纹关闭推送
  public static final String FINGERPRINT_PUSH_FLAG = "key_fingerprint_push_flag";//指纹关闭推送标识
  public static final String NOTDISTURB_ITEM_TIP_ADD = "key_notdisturb_item_tip_add";//勿扰列表变更时更新次数
  public static final String FIRST_IN_SECURITY_MSG = "key_first_in_security_msg";//是否第一次进入应用锁的消息通知
  public static final String CLOSE_SECURITYMSG_TIP = "key_close_securitymsg_tip";//应用锁消息通知容错提示
  public static final String SECURITYMSG_ITEM_TIP = "key_securitymsg_item_tip";//应用锁消息通知容错提示
  public static final String SECURITYMSG_ITEM_TIP_ADD = "key_securitymsg_item_tip_add";//应用锁消息通知容错提示次数
  public static final String INIT_SWITCH = "key_init_switch";//基础数据初始化开关接口
  public final static String COOL_CPU_TIME = "key_cool_cpu_time";//cool cpu 记录最近一次进入的时间

  public final static String CLICK_HOME_COMMON_FUN = "key_click_home_commonf_fun";//是否点击过的首页常用功能

  public static final String INTERCEPT_LIST_TIP_CLOSE = "key_intercept_list_tip_close";//拦截和黑白名单tip
  public static final String INTERCEPT_UNKNOWN_ON = "key_intercept_unknown_on";
  public static final String INTERCEPT_CONTACTS_ON = "key_intercept_cantacts_on";
  public final static String LAST_SHOW_UPDATE_VIRUS_TIME = "key_last_show_updatevirus_time";//last_show_updatevirus_time
  public final static String IS_FIRST_SCAN = "key_is_first_scan";//is_first_scan
  public static final String INTERCEPT_RECORD_DELETE = "key_intercept_record_delete";

  public final static String ADD_SPEED_GAME_TIP_CLOSE = "key_add_speed_game_tip_close";//加速游戏是否点过添加
  public final static String GAME_TIMESTAMP = "key_game_timestamp";//第一次进入游戏加速页面时间戳

  public final static String SHOW_ADD_EMAIL_DIALOG = "key_show_add_email_dialog";

  public static final String MEMORY_ACCELERATE_TIME = "key_memory_accelerate_time";

  public static final String SDCARD_TREE_URI = "key_sdcard_tree_uri";

  public static final String DELETE_APK = "key_delete_apk";

  public static final String UNINSTALL_APK = "key_uninstall_apk";

  public static final String VIRUS_UPDATE = "key_virus_update";

  public static final String INTERCEPT_CALL = "key_intercept_call";

  public static final String TEMPERATURE_TYPE = "key_temperature_type";

  public static final String MSG_SETTING_STATE = "key_msg_setting_state";

  public static final String MSG_SETTING_MEMORY = "key_msg_setting_memory";

  public static final String LOAD_APP_LIST_TIME = "key_loadapplist_time";

  public static final String SHOW_GESTURE_TRACK = "key_show_gesture_track";

  public static final String SETTING_LOCK_MODEL = "key_setting_lock_model";

  public static final String SETTING_UNLOCK_MODEL = "key_setting_unlock_model";

  public static final String RECOMMEND_CARD_FINISH = "key_recommend_card_finish";
  public static final String RECOMMEND_CARD_ALL_FINISH = "key_recommend_card_all_finish";

  public static final String CLEAN_SYSTEM_TIP_TIME = "key_clean_system_tip_time";
  public static final String FIRST_IN_MAIN = "key_first_in_main";
  public static final String HAS_SETTING_BATTERY_PERMISSION = "key_has_setting_battery_permission";
  public static final String LIVE_TIME = "key_live_time";

  public static final String FULL_SCAN_TIME = "key_full_scan_time";

  public static final String VIRUS_SCAN_TIME = "key_virus_scan_time";

  public static final String BATTERY_SCAN_TIME = "key_battery_scan_time";

  //电量检测时间
  public static final String BATTERY_SCAN_TIME_ALIAS = "key_battery_scan_time";
  //lock pwd
  public final static String LOCK_PWD = "key_lock_pwd";
  public final static String LOCK_NUMBER_PWD = "key_lock_number_pwd";
  public final static String UNLOCK_LOCKING_TIME = "key_unlock_locking_time";
  public final static String LOCK_MODE = "key_lock_mode";
  public static final String LOCK_SETUP = "key_lock_setup";
  public static final String VERIFI_TOKEN = "key_verifi_token";
  public static final String SENDCODE_TIME = "key_sendcode_time";
  public static final String SPALASH_TIME = "key_spalash_time";
  public static final String FIRST_UNLOCKSUC = "key_first_unlocksuc";
  public static final String OPEN_NOTDISTURB = "key_open_notdisturb";
  public static final String NOTICE_STATE = "key_notice_state";
  public static final String NOTICE_FIRST_OPEN = "key_notice_first_open";
  public static final String TEMPERATURE_UNIT = "key_temperature_unit";
  public static final String UPDATE_ANTIVIRUS = "key_update_antivirus";
  public static final String UNINSTALL_NOTICE = "key_uninstall_notice";
  public static final String FIRST_IN_PHONE_CLEAN = "key_first_in_phone_clean";
  public static final String FIRST_INSTALL_APP = "key_first_install_app";
  public static final String FIRST_IN_VIP = "key_first_in_vip";
  public static final String FIRST_IN_APPLOCK = "key_first_in_applock";
  public static final String FIRST_IN_RAM_SPEED = "key_first_in_ram_speed";
  public static final String FIRST_IN_GAME_SPEED = "key_first_in_game_speed";
  public static final String HAS_SET_SECRET_QUES = "key_has_set_secret_ques";
  public static final String SECRET_QUES_TYPE = "key_secret_ques_type";
  public static final String SECRET_QUES_ANSWER = "key_secret_ques_answer";

  /**
   * The holder class is loaded only on the first getInstance call, and the JVM initializes it
   * once, which gives a lazily created shared instance without explicit locking.
   */
  private static class InstanceHolder {
    private static final PrefsManager INSTANCE = new PrefsManager();
  }

  public static PrefsManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The constructor is public, so other instances can be made; because the class has no fields and
   * every method goes through DaoManager's singleton, any instance reads and writes the same rows.
   */
  public PrefsManager() {

  }

  /**
   * Returns at once and the write runs later on HandlerExecutor's handler, so a getLong issued
   * right after may still see the old value or the default, and an exception from the write
   * surfaces on that handler's thread, not here.
   */
  public void putLongAsync(final String key, final long data) {
    // TextUtils.isEmpty is true for null and for an empty string, so both are dropped without any
    // write.
    if (TextUtils.isEmpty(key)) {
      return;
    }
    HandlerExecutor.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // The DAO lookup here may be the first one in the process, in which case the database is
        // opened on the handler's thread.
        DaoManager.getInstance().getLongCacheDao().insertOrReplace(new DBLongCache(key, data));
      }
    });

  }

  /**
   * Blocking form of putLongAsync: insertOrReplace runs on the calling thread, so the write is
   * done by the time the call returns, and a database error is thrown to the caller.
   */
  public void putLong(final String key, final long data) {
    if (TextUtils.isEmpty(key)) {
      return;
    }
    DaoManager.getInstance().getLongCacheDao().insertOrReplace(new DBLongCache(key, data));
  }

  /**
   * Returns -1 for an empty key or a missing row, so a stored -1 cannot be told apart from no
   * value. Use getLong(key, default) with another sentinel when -1 is valid.
   */
  public long getLong(final String key) {
    return getLong(key, -1L);
  }

  /**
   * Runs the key query on the calling thread and returns the first row's value, or defaultValue
   * when the key is empty or nothing matches; for example, after putLong("k", 5), getLong("k", 0)
   * gives 5, and getLong("", 7) gives 7 without touching the database.
   */
  public long getLong(final String key, long defaultValue) {
    if (TextUtils.isEmpty(key)) {
      return defaultValue;
    }
    // list() loads every row with this key but only the first is used, so if more than one row
    // shares the key, which one wins depends on the order the query returns them in.
    List<DBLongCache> list = DaoManager.getInstance().getLongCacheDao()
        .queryBuilder()
        .where(DBLongCacheDao.Properties.Key.eq(key))
        .list();

    if (list != null && list.size() > 0) {
      return list.get(0).getValue();
    }

    return defaultValue;
  }

  /**
   * Async string write with the same threading as putLongAsync: it returns before the row is
   * written, so an immediate getString may not see the value yet.
   */
  public void putStringAsync(final String key, final String data) {
    if (TextUtils.isEmpty(key)) {
      return;
    }

    HandlerExecutor.getHandler().post(new Runnable() {
      @Override
      public void run() {
        DaoManager.getInstance().getStringCacheDao().insertOrReplace(new DBStringCache(key, data));
      }
    });

  }

  /**
   * The blocking variant of putStringAsync, like putLong.
   */
  public void putString(final String key, final String data) {
    if (TextUtils.isEmpty(key)) {
      return;
    }
    DaoManager.getInstance().getStringCacheDao().insertOrReplace(new DBStringCache(key, data));
  }

  /**
   * Gives null for an empty key or a missing row, so callers must handle null even for keys they
   * have written, since a write posted by putStringAsync may not have run yet.
   */
  public String getString(final String key) {
    return getStringOrDefault(key, null);
  }

  /**
   * Same lookup as getLong but against the string DAO, returning the first matching row's value or
   * defaultValue; a value written with putLong is not found here, because only the string DAO is
   * queried.
   */
  public String getStringOrDefault(final String key, String defaultValue) {
    if (TextUtils.isEmpty(key)) {
      return defaultValue;
    }
    List<DBStringCache> list = DaoManager.getInstance().getStringCacheDao()
        .queryBuilder()
        .where(DBStringCacheDao.Properties.Key.eq(key))
        .list();

    if (list != null && list.size() > 0) {
      return list.get(0).getValue();
    }

    return defaultValue;
  }

  /**
   * 布尔值以long保存在长整型缓存表中：0为true，1为false
   */
  public void putBooleanAsync(final String key, final boolean data) {
    if (TextUtils.isEmpty(key)) {
      return;
    }

    HandlerExecutor.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // The null id builds the same row that the two-argument constructor builds in putLong, so
        // a boolean key is just a long key holding 0 or 1.
        DaoManager.getInstance().getLongCacheDao().insertOrReplace(new DBLongCache(null, key, data ? 0L : 1L));
      }
    });

  }

  /**
   * The blocking variant of putBooleanAsync, like putLong: 0 for true, 1 for false.
   */
  public void putBoolean(final String key, final boolean data) {
    if (TextUtils.isEmpty(key)) {
      return;
    }
    // Written on the calling thread; getLong on this key then returns 0 for true and 1 for false,
    // because it reads the same table.
    DaoManager.getInstance().getLongCacheDao().insertOrReplace(new DBLongCache(null, key, data ? 0L : 1L));
  }

  /**
   * 默认值给false
   */
  public boolean getBoolean(final String key) {
    return getBoolean(key, false);
  }

  /**
   * Reads the long DAO like getLong and returns defaultValue for an empty key or missing row; a
   * key written with putLong(k, 0) reads as true here.
   */
  public boolean getBoolean(final String key, boolean defaultValue) {
    if (TextUtils.isEmpty(key)) {
      return defaultValue;
    }
    List<DBLongCache> list = DaoManager.getInstance().getLongCacheDao()
        .queryBuilder()
        .where(DBLongCacheDao.Properties.Key.eq(key))
        .list();

    if (list != null && list.size() > 0) {
      // Comparing with 0 means any value other than 0 comes back false, not only the 1 that
      // putBoolean writes; putLong(k, 5) reads as false.
      return list.get(0).getValue() == 0 ? true : false;
    }

    return defaultValue;
  }
}
