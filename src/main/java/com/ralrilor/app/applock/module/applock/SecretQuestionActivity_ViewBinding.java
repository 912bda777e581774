package com.ralrilor.app.applock.module.applock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

/**
 * Binds SecretQuestionActivity's views from the decor view and clears them on unbind.
 */
public class SecretQuestionActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SecretQuestionActivity target;

  @UiThread
  public SecretQuestionActivity_ViewBinding(SecretQuestionActivity target) {
    // Binds against the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretQuestionActivity_ViewBinding(SecretQuestionActivity target, View source) {
    // The base class's views are bound first.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.rvQuestions = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'rvQuestions'", RecyclerView.class);
    target.etAnswer = Utils.findRequiredViewAsType(source, R.id.et_answer, "field 'etAnswer'", EditText.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    SecretQuestionActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuestion = null;
    target.rvQuestions = null;
    target.etAnswer = null;
    target.tvError = null;
    target.btnConfirm = null;

    // The base unbind runs last, the reverse of the constructor's order.
    super.unbind();
  }
}
