/*
 * Collects the display values for a result screen through chained setters. On start, it packs them
 * into a HandleSucBean and launches HandleSuccessActivity with it. Instances come only from
 * with(context), since the constructor is private.
 */
package com.ralrilor.app.applock.module.result;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.ralrilor.app.applock.R;

public final class HandleSucBuilder {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    private int type;
    private boolean flag;
    /**
     * Defaults used when the caller does not set them: the security icon, a time of -1 and an
     * empty extra string.
     */
    private int iconRes = R.drawable.icon_handle_suc_security;
    private long time = -1L;
    private String extra = "";
    private String topTitle;
    private String centerTitle;
    private String centerDesc;
    private String topDesc;
    private boolean visible = true;
    private Context context;

    private HandleSucBuilder(Context context) {
        this.context = context;
    }

    public static HandleSucBuilder with(@NonNull Context context) {
        return new HandleSucBuilder(context);
    }

    public HandleSucBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public HandleSucBuilder setTopTitle(String title) {
        topTitle = title;
        return this;
    }

    public HandleSucBuilder setIconRes(@DrawableRes int res) {
        iconRes = res;
        return this;
    }

    public HandleSucBuilder setCenterTitle(String title) {
        centerTitle = title;
        return this;
    }

    public HandleSucBuilder setFlag(boolean isSpec) {
        flag = isSpec;
        return this;
    }

    public HandleSucBuilder setTime(long time) {
        this.time = time;
        return this;
    }

    public HandleSucBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public HandleSucBuilder setCenterDesc(String desc) {
        this.centerDesc = desc;
        return this;
    }

    public HandleSucBuilder setTopDesc(String desc) {
        this.topDesc = desc;
        return this;
    }

    public HandleSucBuilder setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Returns silently, launching nothing, if the context is null, the type is negative, or
     * centerTitle is null or empty; every other field may be left unset.
     */
    public void start() {
        if (null == context) {
            return;
        }
        if (type < 0) {
            return;
        }
        if (TextUtils.isEmpty(centerTitle)) {
            return;
        }
        // Any exception from building the intent or starting the activity is caught and dropped,
        // so a failed launch is invisible to the caller.
        try {
            Intent it = new Intent(context, HandleSuccessActivity.class);
            // The bean travels as a Parcelable extra under key_intent_data.
            it.putExtra("key_intent_data", new HandleSucBean(type, topTitle,
                    iconRes, centerTitle, centerDesc, topDesc, flag, time, extra));
            context.startActivity(it);
        } catch (Exception e) {
        }
    }
}
