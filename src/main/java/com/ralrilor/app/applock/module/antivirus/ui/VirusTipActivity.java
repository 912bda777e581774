package com.ralrilor.app.applock.module.antivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrilor.app.applock.R;

/**
 * The alert for a newly installed app that the engine flags: uninstall or ignore.
 */
public class VirusTipActivity extends AppCompatActivity {

    private static final String EXTRA_PACKAGE = "packageName";
    private static final String EXTRA_APP_NAME = "appName";
    private static final String EXTRA_LEVEL = "level";
    private static final String EXTRA_BEHAVIOUR = "behaviour";

    /**
     * NEW_TASK is always added because the caller may be a service or receiver rather than an
     * activity.
     */
    public static void start(Context context, String packageName, String appName, int level, String behaviour) {
        Intent intent = new Intent(context, VirusTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        intent.putExtra(EXTRA_APP_NAME, appName);
        intent.putExtra(EXTRA_LEVEL, level);
        intent.putExtra(EXTRA_BEHAVIOUR, behaviour);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_tip);
        Intent intent = getIntent();
        final String packageName = intent.getStringExtra(EXTRA_PACKAGE);
        // A missing level reads as 0 and shows the first title.
        int level = intent.getIntExtra(EXTRA_LEVEL, 0);
        // The level indexes this array and is clamped into range, so -1 shows the first title and
        // 5 the last.
        int[] titles = {R.string.virus_threat, R.string.flaw_threat, R.string.secrecy_threat};
        ((TextView) findViewById(R.id.tv_title)).setText(titles[Math.max(0, Math.min(level, titles.length - 1))]);
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra(EXTRA_APP_NAME));
        ((TextView) findViewById(R.id.tv_desc)).setText(intent.getStringExtra(EXTRA_BEHAVIOUR));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DELETE only asks the system to uninstall; the user still confirms, and
                // the tip closes whether or not they do.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
                finish();
            }
        });
    }
}
