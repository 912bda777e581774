/*
 * Starts an optional test suite by reflection, but only when a system property reads exactly "ON"
 * and the suite class can be found. It then invokes the class's startTestSuite(Context) method.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.ConfigCheckHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TestSuiteLauncher {

    public static void startTestSuiteIfEnabled(Context context){
        // Falls back to "OFF" when the property is unset, which returns below.
        String logTagTestSuite = PropertyUtils.getProperty("log.tag.NoxSDKTestSuite", "OFF");

        if (TextUtils.isEmpty(logTagTestSuite)) {
            return;
        }

        // The comparison is case-sensitive, so "on" leaves the suite off.
        if(!logTagTestSuite.equals("ON")){
            return;
        }

        boolean testSuiteExist = ConfigCheckHelper.slienceCheckIfPackageClassExist("com.talvirio.sdk.ads.suite.NoxmobiTestSuite");

        if (testSuiteExist) {
            //通过反射去加载
            launchTestSuite(context);
        }

    }


    private static  void launchTestSuite(Context context){
        try {
            Class<?> testSuite = Class.forName("com.talvirio.sdk.ads.suite.NoxmobiTestSuite");
            Method method = testSuite.getMethod("startTestSuite", Context.class);
            method.invoke(testSuite,context);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

}
