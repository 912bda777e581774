// Stand-in for FreeReflection (me.weishu.reflection.Reflection), not served here: lifts the hidden-API restriction the way that library does, through meta-reflection on VMRuntime.
package me.weishu.reflection;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class Reflection {
    private static final int ERROR_SET_APPLICATION_FAILED = -20;

    /** Returns 0 when hidden APIs are reachable afterwards, a negative code when not. */
    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return 0;
        } catch (Throwable e) {
            return ERROR_SET_APPLICATION_FAILED;
        }
    }
}
