package com.ralrilor.app.applock.module.applock.widget.numberlocker;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The PIN field filled by CustomerKeyboardView. Every change is reported with onTextChange; the
 * entry is reported with onInputComplete once it holds PASSWORD_LENGTH digits.
 */
public class PasswordEditText extends AppCompatEditText {

    /**
     * Both the LengthFilter and addPassword use this, so changing it also moves the point where
     * onInputComplete fires.
     */
    public static final int PASSWORD_LENGTH = 4;

    private PasswordTextListener listener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The filter caps typed and pasted text too, not just keypad digits.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made before a listener is set are not reported, nor replayed later.
                if (listener == null) {
                    return;
                }
                listener.onTextChange(s);
                // Fires each time the length reaches PASSWORD_LENGTH, so deleting a digit and
                // retyping it completes again.
                if (s.length() == PASSWORD_LENGTH) {
                    listener.onInputComplete(s);
                }
            }
        });
    }

    public void setTextChangedListener(PasswordTextListener listener) {
        this.listener = listener;
    }

    /** Appends one digit unless the entry is full. */
    public void addPassword(String number) {
        if (getText() != null && getText().length() < PASSWORD_LENGTH) {
            append(number);
        }
    }

    /** Removes the last digit. */
    public void deleteLastPassword() {
        Editable text = getText();
        if (text != null && text.length() > 0) {
            // Removing the character fires the watcher, so the listener sees the shorter text.
            text.delete(text.length() - 1, text.length());
        }
    }

    public interface PasswordTextListener {
        void onTextChange(CharSequence text);

        void onInputComplete(CharSequence text);
    }
}
