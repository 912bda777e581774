package com.ralrilor.app.applock.module.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.applock.adapter.QuestionSpinnerAdapter;

/**
 * The secret question. Opened to set it (from 10/11/13, or for a result with type 0 from the
 * first lock setup and 2 from the security messages), or with from=12 from an unlock screen's
 * "forgot" entry to answer it: a right answer opens AppLockSettingActivity to set a new password,
 * a wrong one is refused.
 */
public class SecretQuestionActivity extends BaseTitleActivity {
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_APP_OUT = "app_out";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final int TYPE_FIRST_LOCK = 0;
    public static final int TYPE_SECURITY_MSG = 2;
    public static final int FROM_FORGET_PASSWORD = 12;
    public static final String KEY_HAS_SET = "key_has_set_secret_ques";
    public static final String KEY_TYPE = "key_secret_ques_type";
    public static final String KEY_ANSWER = "key_secret_ques_answer";

    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.rv_questions)
    RecyclerView rvQuestions;
    @BindView(R.id.et_answer)
    EditText etAnswer;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;

    private String[] questions;
    private int questionIndex;
    private int from;
    private String packageName;

    /**
     * Sets no package name, so answer mode opened this way passes a null packageName on to
     * AppLockSettingActivity.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, SecretQuestionActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    /**
     * The type travels in EXTRA_FROM. Only TYPE_SECURITY_MSG sets RESULT_OK. A TYPE_FIRST_LOCK
     * caller gets RESULT_CANCELED after the list screen opens.
     */
    public static void startForResult(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, SecretQuestionActivity.class);
        intent.putExtra(EXTRA_FROM, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_secret_question;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitle(getString(R.string.applock_setting_question));
        Intent intent = getIntent();
        // With no extra, from is 10: set mode, and saving just closes the screen.
        from = intent.getIntExtra(EXTRA_FROM, 10);
        packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        questions = getResources().getStringArray(R.array.secret_questions);
        if (isAnswerMode()) {
            // The stored question is asked; it cannot be changed here.
            questionIndex = (int) PrefsManager.getInstance().getLong(KEY_TYPE, 0L);
            // A stored index outside the question array falls back to the first question instead
            // of throwing.
            if (questionIndex < 0 || questionIndex >= questions.length) {
                questionIndex = 0;
            }
        } else {
            QuestionSpinnerAdapter adapter = new QuestionSpinnerAdapter(this, questions);
            adapter.setItemClickListener(new QuestionSpinnerAdapter.ItemClickListener() {
                @Override
                public boolean onItemClick(int position) {
                    questionIndex = position;
                    tvQuestion.setText(questions[position]);
                    rvQuestions.setVisibility(View.GONE);
                    return true;
                }
            });
            rvQuestions.setLayoutManager(new LinearLayoutManager(this));
            rvQuestions.setAdapter(adapter);
            // Only set mode makes the question tappable; in answer mode the list is never filled.
            tvQuestion.setOnClickListener(this);
        }
        // Runs in both modes: answer mode shows the stored question, set mode starts on question
        // 0.
        tvQuestion.setText(questions[questionIndex]);
        rvQuestions.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the error line's space, so the layout does not jump
        // when showError reveals it.
        tvError.setVisibility(View.INVISIBLE);
        btnConfirm.setOnClickListener(this);
    }

    private boolean isAnswerMode() {
        return from == FROM_FORGET_PASSWORD;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_question:
                rvQuestions.setVisibility(rvQuestions.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_confirm:
                onConfirm();
                break;
            default:
                // Other clicks go on to BaseTitleActivity's handler.
                super.onClick(v);
                break;
        }
    }

    private void onConfirm() {
        // Trimmed both when saving and when checking, so surrounding spaces never count.
        String answer = etAnswer.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            showError(R.string.secret_answer_empty);
            return;
        }
        if (isAnswerMode()) {
            // Exact, case-sensitive match with the saved answer; an empty answer never reaches
            // this check.
            if (TextUtils.equals(answer, PrefsManager.getInstance().getString(KEY_ANSWER))) {
                AppLockSettingActivity.start(this, packageName, true);
                finish();
            } else {
                showError(R.string.secret_answer_wrong);
            }
            return;
        }
        // KEY_HAS_SET is written last, after the question and answer are saved.
        PrefsManager.getInstance().putLong(KEY_TYPE, questionIndex);
        PrefsManager.getInstance().putString(KEY_ANSWER, answer);
        PrefsManager.getInstance().putBoolean(KEY_HAS_SET, true);
        Toast.makeText(this, R.string.secret_question_saved, Toast.LENGTH_SHORT).show();
        // Other from values, such as 10, 11 and 13, only save and close.
        if (from == TYPE_FIRST_LOCK) {
            AppLockListActivity.start(this, true);
        } else if (from == TYPE_SECURITY_MSG) {
            // Only this type reports success to a caller waiting for a result.
            setResult(RESULT_OK);
        }
        finish();
    }

    private void showError(int resId) {
        tvError.setText(resId);
        tvError.setVisibility(View.VISIBLE);
    }
}
