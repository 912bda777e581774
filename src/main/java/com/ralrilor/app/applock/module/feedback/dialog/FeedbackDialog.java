/*
 * Shows a single-choice dialog whose title, confirm text, choices and cancel behaviour are
 * gathered by Builder into DialogParams. The dialog applies these when it is constructed and
 * created. onCreate binds the layout, applies the texts and adds one radio button per choice with
 * an id equal to its index. The confirm button can therefore report the checked index straight to
 * OnChoiceSelectedListener before dismissing. View-based calls such as checkChoice and the text
 * setters only take effect after onCreate has run, which happens on show or showFullWidth.
 */
package com.ralrilor.app.applock.module.feedback.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

import java.util.List;

public class FeedbackDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private DialogParams params;
    private RadioGroup choiceGroup;
    private TextView titleView;
    private TextView sureView;
    private ImageView closeView;
    private OnChoiceSelectedListener choiceListener;

    protected FeedbackDialog(@NonNull Context context, DialogParams params) {
        this(context, 0, params);


    }
    /**
     * The cancel flags come from DialogParams, and both are false unless the Builder set them.
     */
    protected FeedbackDialog(@NonNull Context context, int themeResId, DialogParams params) {
        super(context, themeResId);
        this.params = params;
        setCancelable(this.params.cancelable);
        setCanceledOnTouchOutside(this.params.canceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feed_back_choice);
        choiceGroup = findViewById(R.id.dialog_radio_group);
        titleView = findViewById(R.id.dialog_tv_title);
        sureView = findViewById(R.id.dialog_tv_sure);
        closeView = findViewById(R.id.iv_close);
        // The texts are applied here because the views exist only after setContentView. An empty
        // text keeps the layout's default.
        setTitleText(params.title);
        setSureText(params.sureText);
        sureView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        choiceGroup.setOnCheckedChangeListener(this);
        populateChoices();

    }

    private void populateChoices() {
        if (params != null && params.choices != null) {
            List<String> choices = params.choices;
            for (int i = 0; i < choices.size(); i++) {
                RadioButton button = (RadioButton) View.inflate(params.context, R.layout.item_feedback_dialog, null);
                button.setText(choices.get(i));
                // The radio id is the choice index, which is what checkChoice expects and what
                // getCheckedRadioButtonId reports on confirm. For example, choices A, B and C get
                // ids 0, 1 and 2.
                button.setId(i);
                choiceGroup.addView(button);
            }
        }
    }

    /**
     * Does nothing before onCreate, because titleView is still null then.
     */
    public void setTitleText(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setSureText(String sure) {
        if (sureView != null && !TextUtils.isEmpty(sure)) {
            sureView.setText(sure);
        }

    }

    /**
     * show comes first because it runs onCreate and gives the window its attributes. The window
     * background is then made transparent so only the content draws, and the width is set to 81%
     * of the screen: a 1080 px screen gives 874 px after truncation.
     */
    public void showFullWidth() {
        show();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // dialog takes 81% of the screen width
        lp.width = (int) (DensityUtils.getScreenWidth(params.context) * 0.81f);
        window.setAttributes(lp);
    }
    /**
     * Ignored before onCreate, since choiceGroup is still null. clearCheck drops any earlier
     * selection, and position must be a choice index because the button ids were set from indexes.
     */
    public FeedbackDialog checkChoice(int position) {
        if (choiceGroup != null) {
            choiceGroup.clearCheck();
            choiceGroup.check(position);
        }
        return this;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_tv_sure:
                if (choiceListener != null) {
                    // RadioGroup reports -1 when nothing is checked, so the listener can receive
                    // -1.
                    choiceListener.onChoiceSelected(choiceGroup.getCheckedRadioButtonId());
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
    public FeedbackDialog setChoiceListener(OnChoiceSelectedListener listener) {
        this.choiceListener = listener;
        return this;
    }
    /**
     * Fills one DialogParams object, which build hands to a dialog with theme 0. The context given
     * here is both the dialog's context and the one used to inflate the choice buttons.
     */
    public static class Builder {
        private DialogParams params;

        public Builder(Context context) {
            params = new DialogParams();
            params.context = context;
        }
        public Builder setTitleText(String title) {
            params.title = title;
            return this;
        }

        public Builder setSureText(String sure) {
            params.sureText = sure;
            return this;
        }

        public Builder setCancelText(String cancel) {
            params.cancelText = cancel;
            return this;
        }
        public Builder setChoices(List<String> choices) {
            params.choices  =choices;
            return this;
        }
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            params.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }



        public FeedbackDialog build() {
            return new FeedbackDialog(params.context ,params);
        }
    }



    /**
     * The fields are private but still reachable from FeedbackDialog and Builder, because all
     * three are nested in the same top-level class.
     */
    public static class DialogParams {
        private Context context;
        private String title;
        private String sureText;
        private String cancelText;
        private List<String> choices;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;


    }

    public interface OnChoiceSelectedListener {
        void onChoiceSelected(int position);
    }
}
