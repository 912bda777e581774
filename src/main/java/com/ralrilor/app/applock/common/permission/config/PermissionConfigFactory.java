/*
 * Builds permission-guide data from type codes, turning each code into a PermissionGuideBean with
 * its description text. createGuideHelper puts that list in a PermissionGuideConfig with the app
 * icon, name and header color, and passes it to a PermissionGuideHelper together with the activity
 * held in a WeakReference.
 */
package com.ralrilor.app.applock.common.permission.config;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;
import com.ralrilor.app.permissionlib.guide.config.PermissionGuideConfig;
import com.ralrilor.app.permissionlib.guide.util.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限引导工厂
 */
public class PermissionConfigFactory {

    /**
     * 使用权限
     */
    public static final int TYPE_USAGE = 0;
    /**
     * 通知权限
     */
    public static final int TYPE_NOTIFICATION = 1;
    /**
     * 悬浮窗权限
     */
    public static final int TYPE_WINDOW = 2;
    /**
     * 辅助服务
     */
    public static final int TYPE_ACCESSIBILITY = 3;
    /**
     * 后台启动Activity权限
     */
    public static final int TYPE_BG_START = 4;


    /**
     * 创建权限引导辅助助手
     */

    public static PermissionGuideHelper createGuideHelper(@NonNull Activity activity,int... permissions) {

        // The beans follow the order of the arguments; no types gives an empty list.
        List<PermissionGuideBean> permissionGuideBeans = buildGuideList(activity,permissions);

        PermissionGuideConfig builder = new PermissionGuideConfig();

        builder.setPermissionList(permissionGuideBeans)
                .setIconResId(R.mipmap.ic_launcher)
                .setAppName(activity.getResources().getString(R.string.app_name))
                .setTopBgColor(R.color.color_1A2146);
        // The helper gets the activity only through a WeakReference, which by itself doesn't keep
        // the activity reachable.
        return new PermissionGuideHelper(new WeakReference<>(activity), builder);
    }

    public static List<PermissionGuideBean> buildGuideList(@NonNull Activity activity,int... types){
        List<PermissionGuideBean> permissionGuideBeans = new ArrayList<>();

        // Null or empty input gives an empty list rather than an error.
        if(types == null || types.length <=0){
            return permissionGuideBeans;
        }
        for (int i = 0; i < types.length; i++) {
            // Each type code is also the bean's type; unknown codes add nothing, and a repeated
            // code adds a repeated bean.
            switch (types[i]){
                case TYPE_USAGE :
                    permissionGuideBeans.add(new PermissionGuideBean(TYPE_USAGE, activity.getString(R.string.permission_guide_usage_desc)));
                    break;
                case TYPE_NOTIFICATION :
                    permissionGuideBeans.add(new PermissionGuideBean(TYPE_NOTIFICATION, activity.getString(R.string.permission_guide_noti_desc)));
                    break;
                case TYPE_WINDOW :
                    permissionGuideBeans.add(new PermissionGuideBean(TYPE_WINDOW, activity.getString(R.string.permission_guide_window_desc)));
                    break;
                case TYPE_ACCESSIBILITY :
                    PermissionGuideBean permissionGuideBean = new PermissionGuideBean(TYPE_ACCESSIBILITY, activity.getString(R.string.permission_guide_acce_desc));
                    // The extra data names an accessibility service as package/class, the form
                    // used to write a component name.
                    permissionGuideBean.setExtraData("com.ralrilor.app.applock/com.ralrilor.app.applock.module.phoneclean.service.AppCleanService");
                    permissionGuideBeans.add(permissionGuideBean);
                    break;

                case TYPE_BG_START :
                    String desc = activity.getString(R.string.permission_guide_bgstartact_desc_def);
                    // The default text stays unless PermissionUtils returns non-empty text, which
                    // is then formatted into the other string; for example, an empty result keeps
                    // permission_guide_bgstartact_desc_def.
                    if(!TextUtils.isEmpty(PermissionUtils.getBgStartActivityDesc(AppContextHolder.getContext()))){
                        desc = activity.getString(R.string.permission_guide_bgstartact_desc, PermissionUtils.getBgStartActivityDesc(AppContextHolder.getContext()));
                    }
                    permissionGuideBeans.add(new PermissionGuideBean(TYPE_BG_START, desc));
                    break;
            }
        }
        return permissionGuideBeans;
    }
}
