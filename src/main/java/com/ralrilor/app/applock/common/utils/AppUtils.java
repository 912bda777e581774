/*
 * Static helpers used across an Android app: screen bar sizes and view padding, package, version
 * and process queries, network and hardware addresses, launching mail, store, social and uninstall
 * screens, preference access off the main thread via RxJava, external storage file IO, and ping
 * latency. The public debugLogEnabled flag is the only mutable shared state. Many methods reach
 * the app-wide context through AppContext.get() or NoxApplication.getInstance(), so the
 * application must already be set up. getMacAddress falls back through readWlan0MacAddress,
 * readWlanAddressFile and readStreamToString. Preference reads hop to the io scheduler for
 * PrefsManager, then back to the main thread for callbacks.
 */
package com.ralrilor.app.applock.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ralrilor.app.applock.NoxApplication;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.utils.ForegroundAppUtils;
import com.ralrilor.app.commonlib.utils.AppContext;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Sysfs file holding wlan0's hardware address; readWlanAddressFile reads it only when
     * getMacAddress has met the placeholder and no wlan0 interface was found.
     */
    private static final String WLAN0_ADDRESS_PATH = "/sys/class/net/wlan0/address";
    /**
     * Placeholder address the platform reports when the real one is withheld. getMacAddress treats
     * a match as a cue to look elsewhere, and also returns it when every fallback throws.
     */
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";
    public static final String FIT_SYSTEM_BAR_TAG = "FitSystemBar";
    /**
     * Global switch read by logFitSystemBar. It starts true, so bar logging stays on until some
     * caller clears it.
     */
    public static boolean debugLogEnabled = true;

    /**
     * Looks up the framework's navigation_bar_height dimension by name in the android package and
     * converts it to pixels. getIdentifier yields 0 when the name is absent, which leaves the
     * result at 0. The value is the configured size and comes back even when no bar is shown, so
     * pair it with hasNavigationBar.
     */
    public static int getNavigationBarHeight(final Context context) {
        int result = 0;
        final int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup as getNavigationBarHeight but for status_bar_height, giving 0 when the framework
     * does not define it.
     */
    public static int getStatusBarHeight(final Context context) {
        int result = 0;
        final int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /**
     * From API 17 on, compares the full physical display size with the size available to apps, and
     * takes any shortfall on either axis as space held by a navigation bar. For example, a real
     * height of 1920 against a usable 1794 leaves 126 pixels, so the result is true. On older
     * releases it instead assumes an on-screen bar when the device has neither a permanent menu
     * key nor a hardware back key.
     */
    public static boolean hasNavigationBar(final Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        boolean hasBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Display display = windowManager.getDefaultDisplay();
            final DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            final int realHeight = realDisplayMetrics.heightPixels;
            final int realWidth = realDisplayMetrics.widthPixels;
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            final int displayHeight = displayMetrics.heightPixels;
            final int displayWidth = displayMetrics.widthPixels;
            if (realWidth - displayWidth > 0 || realHeight - displayHeight > 0) {
                hasBar = true;
            }
        } else {
            final boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!hasMenuKey && !hasBackKey) {
                hasBar = true;
            }
        }
        return hasBar;
    }


    /**
     * Writes to the log under FIT_SYSTEM_BAR_TAG only while debugLogEnabled is set.
     */
    public static void logFitSystemBar(final String message) {
        if (AppUtils.debugLogEnabled) {
            Log.i(AppUtils.FIT_SYSTEM_BAR_TAG, message);
        }
    }

    /**
     * Pads the bottom of a view by the navigation bar height and turns off clipping to padding, so
     * children can still draw into the padded strip. setClipToPadding is found by reflection, and
     * getMethod sees public inherited methods, so a ViewGroup passes while a plain View returns
     * early untouched. The new padding replaces all four sides, zeroing any left, top or right
     * padding set earlier. If invoke throws, the exception is swallowed before padding is applied.
     */
    public static void applyNavigationBarPadding(final View view) {
        if (hasNavigationBar(view.getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Method setClipToPaddingmethod;
            try {
                setClipToPaddingmethod = view.getClass().getMethod("setClipToPadding", Boolean.TYPE);
            } catch (NoSuchMethodException ignored) {
                return;
            }
            try {
                setClipToPaddingmethod.invoke(view, false);
                view.setPadding(0, 0, 0, getNavigationBarHeight(view.getContext()));
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Reads versionName of this app's own package through the application context. It returns null
     * after printing the trace when the lookup throws NameNotFoundException.
     */
    public static String getVersionName(final Context context) {
        String versionName = null;
        try {
            final PackageManager packageManager = context.getApplicationContext().getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same lookup as getVersionName but yields the legacy int versionCode, or 0 when the lookup
     * fails.
     */
    public static int getVersionCode(final Context context) {
        int versionCode = 0;
        try {
            final PackageManager packageManager = context.getApplicationContext().getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns whatever the current WifiInfo reports through the app-wide instance, with none of
     * the placeholder fallbacks getMacAddress applies. The warning suppression covers the
     * deprecated connection-info call.
     */
    @SuppressWarnings("deprecation")
    public static String getWifiMacAddress() {
        final WifiManager wifi = (WifiManager)
                NoxApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Returns only the language part of the app's configuration locale, such as "en", and ignores
     * the country.
     */
    public static String getSystemLanguage() {
        final Locale locale = NoxApplication.getInstance().getResources().getConfiguration().locale;
        final String language = locale.getLanguage();
        return language;
    }

    /**
     * Reads a string entry from this app's manifest meta-data. The result is "" only when the
     * package lookup throws; a key absent from the bundle gives null from Bundle.getString.
     */
    public static String getMetaDataString(final Context context, final String key) {
        String metaDataString = "";
        try {
            final PackageManager packageManager = context.getApplicationContext().getPackageManager();
            final ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = appInfo.metaData;
            metaDataString = metaData.getString(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaDataString;
    }

    /**
     * Walks every network interface and each of its addresses in enumeration order, and returns
     * the first IPv4 address that is not loopback, as dotted text. IPv6 addresses are skipped. It
     * returns null when no address qualifies or when enumeration throws SocketException.
     */
    public static String getLocalIpAddress() {
        try {
           for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
               NetworkInterface intf = (NetworkInterface) en.nextElement();
               for (final Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                   final InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                   if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                       return inetAddress.getHostAddress().toString();
                   }
               }
           }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses a hardware address in stages. If WifiInfo reports the placeholder, it tries wlan0's
     * interface address, and only when no wlan0 interface exists (null) does it read the sysfs
     * file. Any exception in those fallbacks returns the placeholder itself. A non-placeholder
     * value from WifiInfo is returned as is, and "" comes back when WifiInfo or its address is
     * null.
     */
    public static String getMacAddress(final Context context) {
        final WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiService.getConnectionInfo();
        if (wifiInfo != null && DEFAULT_MAC_ADDRESS.equals(wifiInfo.getMacAddress())) {
            try {
                final String wlan0MacAddress = readWlan0MacAddress();
                // readWlan0MacAddress returns "" rather than null for a wlan0 with no hardware
                // address, so that case skips the file read and yields the empty string.
                return wlan0MacAddress != null ? wlan0MacAddress : readWlanAddressFile(wifiService);
            } catch (IOException e) {
                Log.e("MobileAccess", "Erreur lecture propriete Adresse MAC");
            } catch (Exception e) {
                Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
            }
            return DEFAULT_MAC_ADDRESS;
        }
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            return wifiInfo.getMacAddress();
        }
        return "";
    }

    /**
     * Formats wlan0's address as uppercase hex pairs joined by colons. Bytes {0x1A, 0x2B} build
     * "1A:2B:", and dropping the trailing colon gives "1A:2B". It returns null when no interface
     * named wlan0 (case-insensitive) exists or when enumeration throws, and "" when the interface
     * has no hardware address.
     */
    private static String readWlan0MacAddress() {
        String strMacAddr = null;
        try {
            final List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (final NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    final byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    final StringBuilder macText = new StringBuilder();
                    byte[] bytes;
                    final int length = (bytes = macBytes).length;
                    for (int i = 0; i < length; ++i) {
                        final byte b = bytes[i];
                        macText.append(String.format("%02X:", b));
                    }
                    // Guards the delete for a zero-length address array, where nothing was
                    // appended.
                    if (macText.length() > 0) {
                        macText.deleteCharAt(macText.length() - 1);
                    }
                    strMacAddr = macText.toString();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }
        return strMacAddr;
    }

    /**
     * Reads the sysfs address file with the radio switched on, then restores the radio in the
     * finally block whatever the read did. Restoring compares against WIFI_STATE_ENABLED only, so
     * any other starting state, including enabling, ends with wifi turned off. The file text is
     * returned without trimming.
     */
    private static String readWlanAddressFile(final WifiManager wifiService) throws Exception {
        final int wifiState = wifiService.getWifiState();
        wifiService.setWifiEnabled(true);
        try {
            final File macFile = new File(WLAN0_ADDRESS_PATH);
            final FileInputStream inputStream = new FileInputStream(macFile);
            final String fileAsString = readStreamToString(inputStream);
            inputStream.close();
            return fileAsString;
        } finally {
            wifiService.setWifiEnabled(WifiManager.WIFI_STATE_ENABLED == wifiState);
        }
    }

    /**
     * Decodes the whole stream as UTF-8 in 2048-char chunks and closes the stream in the finally
     * block even if reading fails. A null stream yields the literal "No Contents" instead of
     * throwing.
     */
    private static String readStreamToString(final InputStream stream) throws IOException {
        if (stream != null) {
            final Writer writer = new StringWriter();

            final char[] buffer = new char[2048];
            try {
                final Reader reader = new BufferedReader(
                        new InputStreamReader(stream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                stream.close();
            }
            return writer.toString();
        } else {
            return "No Contents";
        }
    }

    /**
     * Checks the default locale's text direction. The value 1 is View.LAYOUT_DIRECTION_RTL, so
     * right-to-left locales give true.
     */
    public static boolean isLayoutRtl() {
        return androidx.core.text.TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

   /**
    * True only for a non-null activity that is neither finishing nor destroyed. isDestroyed needs
    * API 17 or later.
    */
   public static boolean isActivityAlive(final Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Renders a drawable into a new bitmap at its intrinsic size, so the drawable must report a
     * positive width and height. Opaque drawables get RGB_565, which has no alpha and uses 2 bytes
     * per pixel. Any other opacity gets ARGB_8888 to keep transparency. setBounds must come before
     * draw, since draw paints within the drawable's bounds. A null drawable gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Opens a mail composer addressed to one of two support addresses, picked by vip. It first
     * looks for an app handling the mailto URI; if none exists, it tries a text/plain SENDTO with
     * the address in EXTRA_EMAIL. It returns false when neither resolves or when anything throws,
     * and true once an activity was started.
     */
    public static boolean openFeedbackEmail(boolean vip) {
        boolean success = false;
        try {
            Context context = AppContext.get();
            final String mailAddress = vip ? "premium@support.example" : "feedback@support.example";
            Intent intentData = new Intent(Intent.ACTION_SENDTO);
            intentData.setData(Uri.parse("mailto:" + mailAddress));
            // The context is the application, not an activity, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK.
            intentData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> activities = context.getPackageManager()
                    .queryIntentActivities(intentData, 0);
            if (activities.isEmpty()) {
                Intent intentText = new Intent(Intent.ACTION_SENDTO);
                intentText.setType("text/plain");
                intentText.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress});
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intentText, 0);
                if (list.isEmpty()) {
                    return false;
                } else {
                    context.startActivity(intentText);
                }
            } else {
                context.startActivity(intentData);
            }
            success = true;
        } catch (Exception ignored) {
        }
        return success;
    }

    /**
     * Runs the preference write on the io scheduler. observeOn moves the single emitted key onto
     * that thread before map runs, so the caller's thread never touches PrefsManager here. The map
     * result is a throwaway empty string that the subscriber ignores. The call returns at once,
     * with no ordering promise against other background writes.
     */
    public static void saveBooleanInBackground(final String key, final boolean value) {
        Observable.just(key).observeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                PrefsManager.getInstance().putBooleanAsync(key, value);
                return "";
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        });
    }


    /**
     * Long counterpart of saveBooleanInBackground, with the same io-thread hop and ignored result.
     */
    public static void saveLongInBackground(final String key, final long value) {
        Observable.just(key).observeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                PrefsManager.getInstance().putLongAsync(key, value);
                return "";
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        });
    }

    /**
     * String counterpart of the other background saves. Here subscribe takes no consumer, so the
     * chain exists only for its side effect on the io thread.
     */
    public static void saveStringInBackground(final Activity activity, final String key, final String value) {

        Observable.just(key).observeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                PrefsManager.getInstance().putStringAsync(key, value);
                return "";
            }
        }).subscribe();
    }

    /**
     * Reads a long on the io scheduler, defaulting to 0 when the key is missing. A second
     * observeOn then hops back, so observer.accept runs on the Android main thread. With no error
     * consumer, a failed read is never delivered to observer.
     */
    public static void getLongAsync(final Activity activity, final String key, final Consumer<Long> observer) {
        Observable.just(key).observeOn(Schedulers.io()).map(new Function<String, Long>() {
            @Override
            public Long apply(String s) throws Exception {
                return PrefsManager.getInstance().getLong(key, 0L);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Same two-hop pattern as getLongAsync for strings. A missing key delivers "" through
     * getStringOrDefault.
     */
    public static void getStringAsync(final Activity activity, final String key, final Consumer<String> observer) {
        Observable.just(key).observeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return PrefsManager.getInstance().getStringOrDefault(key, "");
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Same two-hop pattern for a boolean, using the caller's defaultValue when the key is absent.
     */
    public static void getBooleanAsync(final String key, final boolean defaultValue,final Consumer<Boolean> observer) {
        Observable.just(key).observeOn(Schedulers.io()).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                return PrefsManager.getInstance().getBoolean(key, defaultValue);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Delivers on the main thread the logical AND of several stored booleans, each falling back to
     * the default at the same index, so defaultValues must be at least as long as keys. Reading
     * stops at the first false. With keys {a, b}, defaults {true, false} and a stored as false, b
     * is never read and false is delivered. A null or empty key array yields true. Errors go to an
     * empty consumer, so observer then receives nothing.
     */
    public static void getAllBooleansAsync(final Activity activity, final String[] keys, final boolean[] defaultValues, final Consumer<Boolean> observer) {
        // the whole array is emitted as a single item
        Observable.<String[]>just(keys).observeOn(Schedulers.io()).map(new Function<String[], Boolean>() {
            @Override
            public Boolean apply(String[] strings) throws Exception {
                boolean result = true;
                if (strings != null && strings.length > 0) {
                    for (int keyIndex = 0; keyIndex < strings.length; keyIndex++) {
                        result = result? PrefsManager.getInstance().getBoolean(strings[keyIndex], defaultValues[keyIndex]) : false;
                        if (!result) {
                            break;
                        }
                    }
                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Reads a file under the external storage root in 1024-byte blocks and decodes it with the
     * platform default charset. Any failure, such as a missing file or denied storage access,
     * gives "". An existing empty file also gives "", so the two cases cannot be told apart.
     */
    public static String readExternalFile(String fileName) {
        String contents = "";
        try {
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            FileInputStream fis = new FileInputStream(file);
            byte[] tmp = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int n = 0;
            while ((n = fis.read(tmp)) != -1) {
                baos.write(tmp, 0, n);
            }
            byte[] result = baos.toByteArray();
            baos.close();
            fis.close();
            contents = new String(result);
        } catch (Exception e) {

        }
        return contents;
    }

    /**
     * Replaces the named external storage file. An existing file is deleted and a new empty one
     * created before the bytes are written in the platform default charset. Failures only print a
     * stack trace, so callers get no signal.
     */
    public static void writeExternalFile(String contents, String fileName) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(contents.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the package manager returns info for the name. getPackageInfo throws for unknown
     * packages, and the catch maps that to false, as it does for any other exception.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        try {
            PackageInfo info;
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                isInstalled = true;
            }
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Joins manufacturer, brand, model and OS release with underscores; values M, B, X1 and 12
     * give "M_B_X1_12". Fields are not escaped, so an underscore inside a value makes the result
     * ambiguous to split.
     */
    public static String getDeviceInfo() {
        final String fix = "_";
        final String manufacturer = Build.MANUFACTURER;
        final String brand = Build.BRAND;
        final String model = Build.MODEL;
        final String release = Build.VERSION.RELEASE;
        final String result = manufacturer + fix + brand + fix + model + fix + release;
        return result;
    }

    /**
     * Opens a fixed social page, preferring the Facebook app when it is installed. The app counts
     * as installed when it has a launch intent. Its version code then picks the URL form: at or
     * above a fixed threshold, an fb-scheme link wrapping the web page; below it, an fb-scheme
     * page link with the numeric page id. Without the app, the plain https page URL is kept. If
     * starting the activity throws, it retries the same URL once, but only when some activity
     * resolves it, and ignores the retry's own failures.
     */
    public static void openFacebookPage(final Context context) {
        final String facebookPageUrl = "https://www.facebook.com/ExamplePage-1000000000000000/";
        final String facebookPageId = "1000000000000000";
        final String facebookPackageName = "com.facebook.katana";
        String facebookUrl = facebookPageUrl;
        try {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                final boolean hasFacebook = packageManager.getLaunchIntentForPackage(facebookPackageName) != null;
                if (hasFacebook) {
                    final PackageInfo pinfo;
                    pinfo = packageManager.getPackageInfo(facebookPackageName, 0);
                    final int versionCode = pinfo.versionCode;
                    facebookUrl = versionCode >= 3002850 ? "fb://facewebmodal/f?href=" + facebookPageUrl : "fb://page/" + facebookPageId;
                }
            }
            final Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            facebookIntent.setData(Uri.parse(facebookUrl));
            context.startActivity(facebookIntent);
        } catch (Exception e) {
            try {
                final Intent retryIntent = new Intent(Intent.ACTION_VIEW);
                retryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                retryIntent.setData(Uri.parse(facebookUrl));
                if (retryIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(retryIntent);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Opens the store listing for packageName. It first tries a market-scheme URI pinned to the
     * store app's package. If nothing resolves that, it uses the same intent with the package
     * cleared and the https store page as data. When neither resolves, it shows a short toast. The
     * application context is used, hence FLAG_ACTIVITY_NEW_TASK, and all exceptions are swallowed.
     */
    public static void openPlayStoreListing(final String packageName) {
        try {
            // market://details?id=<package_name>
            final String url = "market://details?id=" + packageName;
            final Uri uriGp = Uri.parse(url);
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uriGp);
            goToMarket.setPackage("com.android.vending");
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Context context = AppContext.get();
            if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(goToMarket);
            } else {
                // Clearing the package is required: if it stayed set, the web URL would still
                // match only the store app and would fail to resolve again.
                goToMarket.setPackage(null);
                goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(goToMarket);
                } else {
                    Toast.makeText(context, "not have  googole play market", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * An app's default process is named after its package, so the current process counts as main
     * only when its name equals the package name. A null name from getProcessNameByPid yields
     * false.
     */
    public static boolean isMainProcess() {
        return TextUtils.equals(getProcessNameByPid(android.os.Process.myPid()), AppContext.get().getPackageName());
    }

    /**
     * Scans the running-process list for the entry with the given pid and returns its name. It
     * returns null when the activity manager or its list is unavailable, or when no entry matches.
     */
    public static String getProcessNameByPid(int pid) {
        String processName = null;
        ActivityManager am = (ActivityManager) AppContext.get().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : processes) {
            if (proInfo.pid == pid) {
                processName = proInfo.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * True as soon as a running process has exactly the given name; case matters and substrings do
     * not match.
     */
    public static boolean isProcessRunning(final Context context, final String processName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if (appProcess.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like isPackageInstalled, but uses the app-wide context and rejects null or empty names up
     * front. A lookup failure prints its trace and reports false.
     */
    public static boolean isPackageExists(String targetPackage) {
        if (targetPackage == null || targetPackage.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppContext.get().getPackageManager().getPackageInfo(targetPackage, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Same two-step composer launch as openFeedbackEmail, addressed to the fixed reporting
     * address. It returns true only when an activity was started.
     */
    public static boolean openSecurityEmail() {
        boolean success = false;
        try {
            Context context = AppContext.get();
            final String mailAddress = "report@support.example";
            Intent intentData = new Intent(Intent.ACTION_SENDTO);
            intentData.setData(Uri.parse("mailto:" + mailAddress));
            intentData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> activities = context.getPackageManager()
                    .queryIntentActivities(intentData, 0);
            if (activities.isEmpty()) {
                Intent intentText = new Intent(Intent.ACTION_SENDTO);
                intentText.setType("text/plain");
                intentText.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress});
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intentText, 0);
                if (list.isEmpty()) {
                    return false;
                } else {
                    context.startActivity(intentText);
                }
            } else {
                context.startActivity(intentData);
            }
            success = true;
        } catch (Exception ignored) {
        }
        return success;
    }

    /**
     * Starts the system uninstall flow for the package through an ACTION_DELETE intent with a
     * package-scheme URI. The user still has to confirm, and launch failures are ignored.
     */
    public static void uninstallPackage(final Context context, final String packageName) {
        try {
            final Uri selectPackageUri = Uri.fromParts("package", packageName, null);
            final Intent uninstall = new Intent(Intent.ACTION_DELETE, selectPackageUri);
            uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(uninstall);
        } catch (Exception ignored) {

        }
    }

    /**
     * Starts the package's launcher entry in a new task through the app-wide context. An empty
     * name returns at once. A package with no launchable activity gets a null intent, and the
     * resulting exception is swallowed, so nothing happens.
     */
    public static void launchApp(@NonNull String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Application context = AppContext.get();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
        }

    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Resolves a resource id by name and type, such as ("icon", "drawable"), in this app's own
     * package rather than the caller's. getIdentifier returns 0 when nothing matches.
     */
    public static int getResourceId(Context context, String name, String defType) {
        Context applicationContext = context.getApplicationContext();
        return applicationContext.getResources().getIdentifier(name, defType,
                applicationContext.getPackageName());
    }

    /**
     * @param filesize unit is Byte
     * @return format file size
     */
    public static String[] formatFileSize(long filesize) {
        // Divides by 1024 per step, up to GB, and formats one decimal in the default locale. For
        // example, 1536 bytes gives {"1.5", "KB"}, while 1023 gives {"1023", "B"} with no decimal.
        // Sizes of 1024 GB and above still print in GB. Negative input returns {"0", "1"}.
        String[] res = new String[2];
        if (filesize < 0) {
            res[0] = "0";
            res[1] = "1";
            return res;
        }

        long s = filesize;
        if (s < 1024) {
            // B
            res[0] = String.valueOf(s);
            res[1] = "B";
        } else if (s < 1024 * 1024) {
            // K
            res[0] = String.format("%.1f", s / 1024.0);
            res[1] = "KB";
        } else if (s < 1024 * 1024 * 1024) {
            // M
            res[0] = String.format("%.1f", s / (1024 * 1024.0));
            res[1] = "MB";
        } else {
            // G
            res[0] = String.format("%.1f", s / (1024.0 * 1024 * 1024));
            res[1] = "GB";
        }

        return res;
    }

    /**
     * Estimates round-trip time in whole milliseconds to a fixed public host. It runs the system
     * ping binary with 10 packets and a 3-second deadline, then parses the text summary. 9999 is
     * the failure value: it comes back when no packet was received, when the output has no average
     * to parse, or when parsing fails. The call blocks until ping exits, so keep it off the main
     * thread.
     */
    public static long pingBaiduLatency() {
        String resDelayStr = new String();
        long delay = 9999;
        String command = "/system/bin/ping -c " + 10 + " -w 3 " + "www.baidu.com";
        try {
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));
            String line = null;
            // Discards the first output line, the ping header, before scanning.
            bReader.readLine();
            while ((line = bReader.readLine()) != null) {
                // For a summary such as "10 packets transmitted, 0 received, 100% packet loss",
                // the text between the first comma and "received" is " 0 ". That trims to 0 and
                // returns the failure value at once.
                if (line.contains("received")) {
                    int lossStartIndex = line.indexOf(",");
                    int lossEndIndex = line.indexOf("received", lossStartIndex);
                    String lossStr = line.substring(lossStartIndex + 1, lossEndIndex);
                    if (Integer.parseInt(lossStr.trim()) == 0) {
                        return 9999;
                    }
                }
                // For a statistics line such as "rtt min/avg/max/mdev = 10.123/20.456/30.789/5.000
                // ms", the first slash at or after index 20 follows the minimum. The text up to
                // the next dot is then "20", the integer part of the average.
                if (line.contains("avg")) {
                    int slashIndex = line.indexOf("/", 20);
                    resDelayStr = line.substring(slashIndex + 1, line.indexOf(".", slashIndex));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty string, left when no average line appeared, fails parseLong and also maps to
        // 9999.
        try {
            delay = Long.parseLong(resDelayStr);
        } catch (Exception e) {
            delay = 9999;
        }

        return delay;
    }

    /**
     * Checks whether this app has at least one shortcut pinned on the launcher. It needs API 26,
     * where ShortcutManager exists.
     */
    @RequiresApi(api = 26)
    public static boolean hasPinnedShortcut(Context context) {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context
                .SHORTCUT_SERVICE);
        List<ShortcutInfo> shortcuts = shortcutManager.getPinnedShortcuts();
        return shortcuts != null && !shortcuts.isEmpty();
    }

    /**
     * Collects the packages of every activity that answers the home intent with a default-category
     * match, leaving out the system settings package, so the list holds the installed home
     * screens. The list is empty when the package manager is unavailable.
     */
    private static List<String> getLauncherPackageNames() {
        List<String> results = new ArrayList<>();
        Context context = AppContext.get();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (infos != null) {
                for (ResolveInfo info : infos) {
                    if (info.activityInfo != null && !TextUtils.equals("com.android.settings", info.activityInfo.packageName)) {
                        results.add(info.activityInfo.packageName);
                    }
                }
            }
        }
        return results;
    }

    /**
     * True when the package that ForegroundAppUtils returns for a 600000 ms (10 minute) span is
     * one of the home-screen packages. False when there are none or when that package is not among
     * them.
     */
    public static boolean isCurrentLauncherListed() {
        boolean listed = false;
        List<String> packageNames = getLauncherPackageNames();
        if (packageNames != null && !packageNames.isEmpty()) {
            Context context = AppContext.get();
            String currentLauncher = ForegroundAppUtils.getForegroundPackage(context, (long) 10 * 60 * 1000);
            if (packageNames.contains(currentLauncher)) {
                listed = true;
            }
        }
        return listed;
    }
}
