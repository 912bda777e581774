/*
 * Wraps one private SharedPreferences file named "appConfig" for ints, longs, strings and
 * booleans. Any method opens the file on first use from the Context it is given, and every later
 * call reuses it. Reads return immediately, while each put hands a Put*Task to the shared executor
 * that commits later. A read straight after a put can therefore still see the old value.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvirio.sdk.core.util.ExecutorProvider;

public class SpUtils {
    private static String prefsName = "appConfig";


    /**
     * Shared with the Put*Task classes, which read it when they run. Every put method sets it
     * before submitting, so it is non-null by then.
     */
    static  SharedPreferences prefs;




    public static int getInt(Context mContext, String key, int defValue) {
        // Only the first caller's Context is used. Later Contexts are ignored once the file is
        // open.
        if(prefs==null){
            prefs= mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        }

        return prefs.getInt(key, defValue);
    }
    public static long getLong(Context mContext, String key, long defValue) {
        if(prefs==null){
            prefs= mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defValue);
    }



    public static String getString(Context mContext, String key, String defValue) {
        if(prefs==null){
            prefs= mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defValue);
    }



    public static boolean getBoolean(Context mContext, String key, boolean defValue) {
        if(prefs==null){
            prefs= mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defValue);
    }




    public static void putInt(Context mContext, String key, int value) {

        if(prefs==null){
            prefs= mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        }
        PutIntTask putIntTask=new PutIntTask(key,value);
        // The returned Future is dropped, so a failed or false commit is not reported to the
        // caller.
        ExecutorProvider.getExecutor().submit(putIntTask);

    }
    public static void putLong(Context mContext, String key, long value) {
        if(prefs==null){
            prefs= mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        }
       PutLongTask putLongTask= new PutLongTask(key,value);
        ExecutorProvider.getExecutor().submit(putLongTask);

    }


    public static void putString(Context mContext, String key, String value) {
        if(prefs==null){
            prefs= mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        }

        // A null value passed to SharedPreferences putString removes the key instead of storing
        // anything.
        PutStringTask putStringTask=new PutStringTask(key,value);
        ExecutorProvider.getExecutor().submit(putStringTask);

    }



    public static void putBoolean(Context mContext, String key,
                                  boolean value) {
        if(prefs==null){
            prefs= mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        }
        PutBooleanTask putStringTask=new PutBooleanTask(key,value);
        ExecutorProvider.getExecutor().submit(putStringTask);
    }



}
