/*
 * Shows the gallery FAQ as a static page under a title bar; start() launches it from a given
 * Context, and the base title activity builds it from getLayoutId and setupData.
 */
package com.ralrilor.app.applock.module.privacygallery.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;

public class PGFAQActivity extends BaseTitleActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, PGFAQActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.pg_faq_title));
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pg_faq;
    }
}
