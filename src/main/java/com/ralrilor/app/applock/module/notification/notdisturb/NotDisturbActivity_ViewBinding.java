/*
 * Fills NotDisturbActivity's view fields from the layout after the base binding constructor runs,
 * and sets them back to null in unbind. Each field is looked up by its id under the given root
 * view.
 */
package com.ralrilor.app.applock.module.notification.notdisturb;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;

public class NotDisturbActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private NotDisturbActivity target;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set.
     */
    @UiThread
    public NotDisturbActivity_ViewBinding(NotDisturbActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotDisturbActivity_ViewBinding(NotDisturbActivity target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType finds each id under source and casts the view to the given class.
        // The string names the field in the error raised when the view is missing or has another
        // type.
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", ViewStub.class);
        target.tvMsgTotalDesc = Utils.findRequiredViewAsType(source, R.id.tv_msg_count_desc, "field 'tvMsgTotalDesc'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", ExpandClickCheckBox.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvClean = Utils.findRequiredViewAsType(source,R.id.tv_clean,"field 'tvClean'",TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source,R.id.ll_content,"field 'llContent'",LinearLayout.class);
        target.llTop = Utils.findRequiredViewAsType(source,R.id.ll_top,"field 'llTop'",LinearLayout.class);
        target.llTopTip = Utils.findRequiredViewAsType(source, R.id.ll_top_tip, "field 'llTopTip'", ViewStub.class);
    }

    /**
     * The target reference is cleared first, so a second unbind throws IllegalStateException.
     * Every bound field is then set to null before the base unbind runs.
     */
    @Override
    public void unbind() {
        NotDisturbActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.emptyLayout = null;
        target.tvMsgTotalDesc = null;
        target.checkBox = null;
        target.recyclerView = null;
        target.tvClean = null;
        target.llContent = null;
        target.llTop = null;
        target.llTopTip = null;
        super.unbind();
    }
}
