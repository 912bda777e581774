package com.ralrilor.app.applock.module.applock.widget.numberlocker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The PIN keypad: a 3-column grid over NumberKeyboardAdapter whose keys type into the bound
 * PasswordEditText.
 */
public class CustomerKeyboardView extends RecyclerView implements NumberKeyboardAdapter.OnKeyClickListener {

    private final NumberKeyboardAdapter adapter;
    private PasswordEditText editText;

    public CustomerKeyboardView(Context context) {
        this(context, null);
    }

    public CustomerKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Three columns: the keys wrap after every third item.
        setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new NumberKeyboardAdapter(context);
        adapter.setListener(this);
        setAdapter(adapter);
    }

    /**
     * Until this is called, key presses and clearInput do nothing.
     */
    public void bindEditText(PasswordEditText editText) {
        this.editText = editText;
    }

    /** Empties the bound field. */
    public void clearInput() {
        if (editText != null && editText.getText() != null) {
            // Clearing goes through the Editable, so PasswordEditText's watcher reports the empty
            // text.
            editText.getText().clear();
        }
    }

    public void resetInput() {
        clearInput();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The adapter is told too, since the keys are its items rather than this view.
        adapter.setEnabled(enabled);
    }

    @Override
    public void onNumberClick(String num) {
        if (editText != null) {
            editText.addPassword(num);
        }
    }

    @Override
    public void onDeleteClick() {
        if (editText != null) {
            editText.deleteLastPassword();
        }
    }
}
