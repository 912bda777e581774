/*
 * Reaches adapter classes, the AdUnitManager class and third-party SDK classes by name through
 * reflection. The test suite uses these helpers to read versions, initialize an SDK, open an
 * adapter debugger and probe for adapters. Adapters are found through a naming rule applied to the
 * mediation name. Most methods catch exceptions, print them and return a fallback such as null or
 * "Unknown".
 */
package com.talvirio.sdk.ads.suite;

import android.content.Context;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NoxMobiTestSuiteUtils
{
    public static void startMaxDebugger()
    {
        try
        {
            Class<?> sdkClazz = Class.forName("com.applovin.sdk.AppLovinSdk");
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Ignores its argument and returns the version of the main SDK instance.
     */
    public static String getSDKVersion(String mediaitonName)
    {
        return Noxmobi.getInstance().getSDKVersionName();
    }

    /**
     * Builds a fresh adapter through getAdapter and returns "Unknown" when it cannot be built or
     * its getter throws.
     */
    public static String getSDKAdapterVersion(String mediationName)
    {
        try
        {
            AbstractAdapter adapter = getAdapter(mediationName);
            if(adapter != null)
            {
                return adapter.getAdapterVersion();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "Unknown";
    }

    public static String getMediationSDKVersion(String mediationName)
    {
        try
        {
            AbstractAdapter adapter = getAdapter(mediationName);
            if(adapter != null)
            {
                return adapter.getMediationSDKVersion();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "Unknown";
    }

    public static void initMediationSDKs(Context context)
    {
        try
        {
            //google admob
            Class<?> admobClazz = Class.forName("com.google.android.gms.ads.MobileAds");
            // Calls the static initialize(Context). The receiver passed to invoke is ignored for a
            // static method. A missing class or method is printed and skipped.
            admobClazz.getMethod("initialize", Context.class).invoke(admobClazz, context);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void startAdapterDebuggerView(Context context ,String mediationName)
    {
        try
        {
            AbstractAdapter adapter  =getAdapter(mediationName);
            if(adapter != null)
            {
                // Passes null as the second argument to the adapter's startDebuggerView.
                adapter.startDebuggerView(context,null);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the class name from the mediation name, e.g. "AdMob" gives
     * com.talvirio.sdk.ads.adapters.admob.AdMobAdapter. Returns null on any failure, and a null
     * name lands in the catch too.
     */
    public static AbstractAdapter getAdapter(String mediationName)
    {
        AbstractAdapter adapter = null;

        try
        {
            // setupAdapter is invoked as a static method with the mediation name. Its result is
            // cast, so a return value that is not an AbstractAdapter lands in the catch and yields
            // null.
            Class<?> sdkClazz = Class.forName("com.talvirio.sdk.ads.adapters."+mediationName.toLowerCase()+"."+mediationName+"Adapter");
            Method method = sdkClazz.getMethod("setupAdapter", String.class);
            adapter = (AbstractAdapter) method.invoke(sdkClazz, mediationName);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return adapter;
    }

    public static Object getAvailableAdapter(String adapterName)
    {
        try
        {
            // Creates an AdUnitManager by reflection and asks it for the adapter registered under
            // this name.
            Class<?> testClazz = Class.forName("com.talvirio.sdk.ads.configration.AdUnitManager");
            Constructor<?>[] constructors = testClazz.getConstructors();

            // setAccessible(true) on all the public constructors makes isAccessible true for each
            // of them, so the first one is used. newInstance() with no arguments throws if that
            // constructor takes parameters, and the method then returns null.
            AccessibleObject.setAccessible(constructors, true);

            for(Constructor<?> constructor : constructors)
            {
                if(constructor.isAccessible())
                {
                    Object unit = constructor.newInstance();
                    return testClazz.getMethod("getAvailableAdapter",String.class).invoke(unit,adapterName);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Also reached when the class has no public constructor, since the loop then has nothing
        // to try.
        return null;
    }

    /**
     * Shown in the activity title after " V".
     */
    public static String getTestSuiteVersion(){
        return "1.2.4";
    }
}
