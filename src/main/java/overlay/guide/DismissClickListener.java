/*
 * Click listener that calls dismiss() on the DialogActivity given at construction whenever the
 * attached view is clicked.
 */
package overlay.guide;

import android.view.View;

import com.ralrilor.app.permissionlib.guide.activity.DialogActivity;

/**
 * Dismiss dialog
 */
public class DismissClickListener implements View.OnClickListener {

    public final DialogActivity dialogActivity;

    public DismissClickListener(DialogActivity dialogActivity) {
        this.dialogActivity = dialogActivity;
    }

    @Override
    public void onClick(View v) {
        dialogActivity.dismiss();
    }
}
