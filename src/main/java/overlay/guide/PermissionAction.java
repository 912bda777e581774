package overlay.guide;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * 定义获得权限及是否是授予权限状态的操作
 */
public interface PermissionAction {
    /**
     * 是否已经获得授权
     */
    boolean isGranted(@NonNull Context context);

    /**
     * 返回打开设置页的intent
     */
    Intent getPrimaryIntent(@NonNull Context context);

    /**
     * 如果有其他设置，返回备用intent
     */
    Intent getFallbackIntent(@NonNull Context context);


    /**
     * 回收内部资源
     */
    void release();

}
