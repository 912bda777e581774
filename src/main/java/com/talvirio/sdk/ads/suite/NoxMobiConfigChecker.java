/*
 * Checks each supported mediation source for an adapter, for its SDK class on the classpath and,
 * for three sources, for a manifest meta-data key, then sorts the results into completed and
 * missing lists. checkAdapter reads source names, delegate class names and manifest keys from
 * NoxMobiTestSuiteConfig and probes adapters through NoxMobiTestSuiteUtils. It then hands both
 * lists to the one registered listener. The checker is a lazily created singleton, so a listener
 * set by one caller stays until it is replaced. The check runs on the calling thread, and the
 * listener is called before checkAdapter returns.
 */
package com.talvirio.sdk.ads.suite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class NoxMobiConfigChecker
{
    private static final String TAG = "NoxMobiConfigChecker";

    private static final String NOXMOBI_ADAPTER_PACKAGE = "com.talvirio.sdk.ads.adapters";
    private static final String NOXMOBI_ADAPTER_SUFFIX = "Adapter";

    /**
     * Only one listener is held, and setting another replaces it. When it is null, checkAdapter
     * still runs but reports nothing.
     */
    private OnConfigCheckListener configCheckListener;
    private static NoxMobiConfigChecker instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static NoxMobiConfigChecker getInstance()
    {
        if (instance == null)
        {
            instance = new NoxMobiConfigChecker();
        }
        return instance;
    }

    public void setConfigCheckListener(OnConfigCheckListener listener)
    {
        this.configCheckListener = listener;
    }

    public void checkAdapter(Context context)
    {
        // Each source goes into exactly one of the two lists, and both lists keep the order of
        // getAllSupportMediation.
        List<String> allSupportMediation = NoxMobiTestSuiteConfig.getAllSupportMediation();
        List<MediationConfigEntity> completedItemList = new ArrayList<>();
        List<MediationConfigEntity> missingItemList = new ArrayList<>();
        boolean isItemCompleted = true;

        Map<String, String> supportMediationDelegateClassMap = NoxMobiTestSuiteConfig.getSupportMediationDelegateClass();

        for (String mediation : allSupportMediation)
        {
            String abstractClassName = supportMediationDelegateClassMap.get(mediation);
            // Reset for each source so that a failure in one source does not mark the next one as
            // missing.
            isItemCompleted = true;
            MediationConfigEntity mediationEntity = new MediationConfigEntity();
            mediationEntity.setSource(mediation);
            //check adapter
            Object adapter = NoxMobiTestSuiteUtils.getAvailableAdapter(mediation);
            // getAvailableAdapter returns null both when no adapter is found and when its
            // reflective lookup throws, so either case counts as a missing adapter.
            if (adapter != null)
            {
                mediationEntity.setAdapterAvailable(true);
            } else
            {
                mediationEntity.setAdapterAvailable(false);
                isItemCompleted = false;
            }
            //check sdk
            if (!TextUtils.isEmpty(abstractClassName))
            {
                // The SDK counts as present when the delegate class from the config map loads by
                // name; for example, the ADMOB entry loads the MobileAds class.
                boolean isExist = checkIfPackageClassExist(abstractClassName);
                if (isExist)
                {
                    mediationEntity.setSdkAvailable(true);
                } else
                {
                    mediationEntity.setSdkAvailable(false);
                    isItemCompleted = false;
                }
            } else
            {
                // No delegate class name is configured for this source, so there is nothing to
                // load and the SDK is reported missing.
                mediationEntity.setSdkAvailable(false);
                isItemCompleted = false;
            }
            //check manifest
            if (mediation.equals(NoxMobiTestSuiteConfig.ADMOB) || mediation.equals(NoxMobiTestSuiteConfig.APPLOVIN)
                    || mediation.equals(NoxMobiTestSuiteConfig.APPLOVIN_MEDIATION))
            {
                // Only these three sources have manifest keys in the config. The flag also tells
                // the item card whether to show the manifest checkbox.
                mediationEntity.setNeedCheckManifest(true);
                boolean isManifestAvailable = isManifestAvailable(context, mediation);
                if (isManifestAvailable)
                {
                    mediationEntity.setManifestAvailable(true);
                } else
                {
                    mediationEntity.setManifestAvailable(false);
                    isItemCompleted = false;
                }
            } else
            {
                mediationEntity.setNeedCheckManifest(false);
            }

            // A source is complete only when the adapter, the SDK and, where checked, the manifest
            // all passed. For example, FACEBOOK with adapter and SDK present and no manifest check
            // counts as complete.
            if (isItemCompleted)
            {
                completedItemList.add(mediationEntity);
            } else
            {
                missingItemList.add(mediationEntity);
            }
        }
        // Called once per check with both lists, even when one of them is empty.
        if (configCheckListener != null)
        {
            configCheckListener.checkFinish(completedItemList, missingItemList);
        }
    }

    /**
     * Takes a fully qualified class name and returns false on ClassNotFoundException.
     * Class.forName(String) also initializes the class, so its static initializers run during the
     * check.
     */
    public boolean checkIfPackageClassExist(String packageName)
    {
        boolean isExist = false;
        try
        {
            Class<?> clazz = Class.forName(packageName);
            if(clazz != null) isExist = true;
        } catch (ClassNotFoundException e)
        {
        }
        return isExist;
    }

    /**
     * Reads the app's own manifest meta-data and passes only when the configured key maps to a
     * non-empty string. A source with no key returns false before the PackageManager is queried.
     */
    private boolean isManifestAvailable(Context context, String mediation)
    {
        boolean isExist = false;
        String stringValue = NoxMobiTestSuiteConfig.getManifestCheckString(mediation);
        if (TextUtils.isEmpty(stringValue))
        {
            return isExist;
        }
        try
        {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and the exception that
            // follows lands in the catch, so the check reports false. A value that is not a string
            // also reads as null from getString.
            Bundle bundle = applicationInfo.metaData;
            String value = bundle.getString(stringValue);
            if (!TextUtils.isEmpty(value))
            {
                isExist = true;
            }
        } catch (Exception e)
        {
        }
        return isExist;
    }

    /**
     * Collects class names from the app's dex files that start with the given package prefix. On
     * Lollipop and above it scans only the split APKs and also requires the Adapter suffix. Below
     * Lollipop it scans the base code path and keeps every prefix match.
     */
    private List<String> getAllClassName(Context context, String packageName)
    {
        List<String> classNameList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            String[] sourceDirs = context.getApplicationInfo().splitSourceDirs;
            // apps without split APKs have no split source dirs
            if (sourceDirs == null)
            {
                return classNameList;
            }
            for (String path : sourceDirs)
            {
                DexFile dexfile = null;
                try
                {
                    // Each DexFile is closed in finally, and an IOException on one split is
                    // printed before the loop moves on to the next split.
                    dexfile = new DexFile(path);
                    Enumeration<String> dexEntries = dexfile.entries();
                    while (dexEntries.hasMoreElements())
                    {
                        String className = dexEntries.nextElement();
                        if (className.startsWith(packageName) && className.endsWith(NOXMOBI_ADAPTER_SUFFIX))
                        {
                            Log.e(TAG, "split getAllClassName match:" + className);
                            classNameList.add(className);
                        }
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                } finally
                {
                    if (dexfile != null)
                    {
                        try
                        {
                            dexfile.close();
                        } catch (IOException ioException)
                        {
                            ioException.printStackTrace();
                        }
                    }
                }
            }
        } else
        {
            DexFile dexfile = null;
            try
            {
                dexfile = new DexFile(context.getPackageCodePath());
                Enumeration<String> dexEntries = dexfile.entries();
                while (dexEntries.hasMoreElements())
                {
                    String className = dexEntries.nextElement();
                    if (className.startsWith(packageName))
                    {
                        classNameList.add(className);
                    }
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                if (dexfile != null)
                {
                    try
                    {
                        dexfile.close();
                    } catch (IOException ioException)
                    {
                        ioException.printStackTrace();
                    }
                }
            }
        }
        return classNameList;
    }

    /**
     * Receives both lists at the end of a check; between them, each source from the config appears
     * once.
     */
    public interface OnConfigCheckListener
    {
        void checkFinish(List<MediationConfigEntity> completedList, List<MediationConfigEntity> missingList);
    }
}
