package com.ralrilor.app.applock.data.account;

import com.ralrilor.app.applock.base.api.FeedbackSigner;

/**
 * The signed query (imsi, timestamp, vcode, signature) that account-side requests such as the
 * feedback upload append to their URL.
 */
public class AccountManager {

    /**
     * Each call asks FeedbackSigner again; nothing is cached here.
     */
    public static String getSubfixUrl() {
        return FeedbackSigner.buildQueryString();
    }
}
