package com.ralrilor.app.applock.base.api;

import android.text.TextUtils;

import com.ralrilor.app.applock.NoxApplication;
import com.ralrilor.app.applock.common.api.ApiUrls;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.encrypt.codec.StringEncoder;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestUtils;

import java.util.HashMap;

/**
 * All builders sign the same string, imsi + timestamp + version code, keyed by
 * computeSignature(version code).
 */
public class FeedbackSigner {

    public static final String FEEDBACK_URL = ApiUrls.FEEDBACK_URL;
    public static final String PACKAGE_NAME = "com.ralrilor.app.applock";


    public static String buildQueryString() {
        String imsi = getImsi();
        final long timeInMillis = System.currentTimeMillis();
        // Example: imsi "none", time 1000, vcode 225 gives "none1000225".
        StringBuilder buff = new StringBuilder(imsi).append(timeInMillis).append(AppUtils.getVersionCode(NoxApplication.getInstance()));
        String md5 = DigestUtils.hmac(computeSignature(AppUtils.getVersionCode(NoxApplication.getInstance())), buff.toString());

        // The sign result is encoded with StringEncoder before being sent as "signature".
        String token = StringEncoder.encode(md5.getBytes());
        StringBuilder res = new StringBuilder();
        res.append("?").append("imsi=").append(imsi).append("&timestamp=")
                .append(timeInMillis).append("&vcode=").append(AppUtils.getVersionCode(NoxApplication.getInstance()))
                .append("&signature=").append(token);

        return res.toString();
    }

    /**
     * mParams must not be null; only its "gaid" entry is read.
     */
    public static String buildQueryWithGaid(HashMap<String, String> mParams) {
        final String imsi = getImsi();
        final long timeInMillis = System.currentTimeMillis();
        StringBuilder buff = new StringBuilder(imsi).append(timeInMillis).append(AppUtils.getVersionCode(NoxApplication.getInstance()));
        String md5 = DigestUtils.hmac(computeSignature(AppUtils.getVersionCode(NoxApplication.getInstance())), buff.toString());

        String token = StringEncoder.encode(md5.getBytes());
        StringBuilder builder = new StringBuilder()
                .append("?")
                .append("imsi=").append(imsi)
                .append("&timestamp=").append(timeInMillis)
                .append("&vcode=").append(AppUtils.getVersionCode(NoxApplication.getInstance()))
                .append("&signature=").append(token);
        // gaid is appended after the signature and is not part of the signed string; a missing or
        // empty value is sent as "none".
        String gaid = mParams.get("gaid");
        if (TextUtils.isEmpty(gaid)) {
            gaid = "none";
        }
        builder.append("&");
        builder.append("gaid=").append(gaid);
        return builder.toString();
    }


    /**
     * Same fields as buildQueryString, returned as a map with timestamp and vcode as numbers.
     */
    public static HashMap<String, Object> buildSignedParams() {
        String imsi = getImsi();
        final long timeInMillis = System.currentTimeMillis();
        int version = AppUtils.getVersionCode(NoxApplication.getInstance());
        StringBuilder buff = new StringBuilder(imsi).append(timeInMillis).append(version);
        HashMap<String, Object> params = new HashMap<>();
        String md5 = DigestUtils.hmac(computeSignature(version), buff.toString());
        params.put("imsi", imsi);
        params.put("timestamp", timeInMillis);
        params.put("vcode", version);
        params.put("signature", StringEncoder.encode(md5.getBytes()));
        return params;
    }

    /**
     * Per-version key: signs PACKAGE_NAME plus vcode with PACKAGE_NAME, e.g.
     * "com.ralrilor.app.applock225".
     */
    public static String computeSignature(int vcode) {
        return DigestUtils.hmac(PACKAGE_NAME, PACKAGE_NAME + vcode);
    }

    /**
     * Always "none"; used both as the imsi value and as the start of the signed string.
     */
    public static String getImsi() {
        return "none";
    }

}
