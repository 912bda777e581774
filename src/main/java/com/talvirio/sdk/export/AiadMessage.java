/*
 * Turns numeric result codes into user-readable text by looking up an Android string resource for
 * each code. The static block fills a shared table once, when the class is loaded, and getMsg
 * reads it with a Context to resolve the text.
 */
package com.talvirio.sdk.export;

import android.content.Context;
import android.util.SparseArray;

import com.talvirio.sdk.R;
import com.talvirio.sdk.setting.DebugSettings;

public class AiadMessage {
    /**
     * Keys are result codes and values are R.string resource IDs, not text; the text comes from
     * the Context passed to getMsg.
     */
    private static SparseArray<Integer> messageMap = new SparseArray<>();

    /**
     * These hold resource IDs, not codes: code 0 maps to SERVER_OK, code -1 to SERVER_ERROR, which
     * is also getMsg's fallback.
     */
    public final static int SERVER_OK = R.string.msg_ok;
    public final static int SERVER_ERROR = R.string.msg_server_error;

    static {
        messageMap.put(0, SERVER_OK);
        messageMap.put(1, R.string.msg_data_error);
        messageMap.put(-1, SERVER_ERROR);

        messageMap.put(1001, R.string.msg_network_error);
        messageMap.put(1003, R.string.msg_not_init);
        messageMap.put(1005, R.string.msg_init_failed);
        messageMap.put(1004, R.string.msg_initing);

        messageMap.put(2004, R.string.msg_max_redirect_exceed);
        messageMap.put(2003, R.string.msg_tracker_link_illegal);
        messageMap.put(2031, R.string.msg_ad_open_success);
        messageMap.put(2032, R.string.msg_ad_open_fail);

        messageMap.put(2011, R.string.msg_ad_already_installed_and_open_success);
        messageMap.put(2012, R.string.msg_ad_already_installed_and_open_fail);

        messageMap.put(2021, R.string.msg_ad_link_open_success);
        messageMap.put(2022, R.string.msg_ad_link_open_fail);

        messageMap.put(2041, R.string.msg_ad_install_success);

        messageMap.put(2001, R.string.msg_ad_placement_id_illegal);
        messageMap.put(2002, R.string.msg_ad_not_exist);

        messageMap.put(3001, R.string.msg_permission_deny);
        messageMap.put(3002, R.string.msg_permission_deny_forever);

        messageMap.put(2051, R.string.msg_google_play_not_available);
        messageMap.put(1010, R.string.msg_sdk_inner_error);

        messageMap.put(2005, R.string.msg_ad_get_error);
        messageMap.put(2006, R.string.msg_ad_play_error);
        messageMap.put(2007, R.string.msg_ad_no_adpater);
        messageMap.put(2008, R.string.msg_ad_placement_not_available);
        messageMap.put(2009, R.string.msg_ad_placement_capping_over);
    }

    /**
     * Returns the localized text for a code. An unknown code falls back to the SERVER_ERROR text
     * instead of failing. With DebugSettings.DEBUG the code is put in front, so 1001 gives
     * "1001," followed by the network error text.
     */
    public static String getMsg(Context context, int code) {
        String codeStr = "";
        if (DebugSettings.DEBUG) {
            codeStr = code + ",";
        }
        // The key is checked first because SparseArray.get returns null for a missing key, and
        // unboxing that null for getString would throw NullPointerException.
        if (messageMap.indexOfKey(code) >= 0) {
            return codeStr + context.getString(messageMap.get(code));
        }
        return codeStr + context.getString(SERVER_ERROR);
    }

}
