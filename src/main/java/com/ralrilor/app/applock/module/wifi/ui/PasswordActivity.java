package com.ralrilor.app.applock.module.wifi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;

/**
 * Asks for the password of the network named in the extra "wifi_name" and returns it in the
 * result extra "password".
 */
public class PasswordActivity extends BaseTitleActivity {

    private EditText passwordView;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_wifi_password;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // Without a "wifi_name" extra the name is null, and the title and name line get that null.
        String name = getIntent().getStringExtra("wifi_name");
        setTitleText(name);
        ((TextView) findViewById(R.id.tv_wifi_name)).setText(name);
        passwordView = findViewById(R.id.et_password);
        findViewById(R.id.tv_connect).setOnClickListener(this);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.tv_connect) {
            String password = passwordView.getText().toString();
            // An empty field keeps the screen open with an error on it, so the caller never gets
            // RESULT_OK with an empty password. Spaces alone are not empty and are returned as
            // typed.
            if (TextUtils.isEmpty(password)) {
                passwordView.setError(getString(R.string.wifi_password_hint));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("password", password));
            finish();
        }
    }
}
