/*
 * Connects SetPasswordActivity's annotated views and click handler to views found in the given
 * source view, and undoes this in unbind. etPasswordInput is only looked up and cast. The delete
 * icon, the eye icon and btnNext are each stored in a field, kept locally and given a listener
 * that forwards to onClick. unbind clears all four fields and all three listeners, and throws if
 * it is called after the bindings are already cleared.
 */
package com.torrelix.register.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.register.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  private View ivDeletePwdInputView;

  private View ivShowPwdEyeView;

  private View btnNextView;

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // The password field takes no clicks, so only a typed lookup is needed and no view reference
    // is kept for unbind.
    target.etPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'etPasswordInput'", EditText.class);
    // This pattern repeats for the three clickable views: look up, cast into the activity field,
    // keep the view, then attach a debouncing listener that passes the clicked view to onClick.
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput' and method 'onClick'");
    target.ivDeletePwdInput = Utils.castView(view, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput'", ImageView.class);
    ivDeletePwdInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_pwd_eye, "field 'ivShowPwdEye' and method 'onClick'");
    target.ivShowPwdEye = Utils.castView(view, R.id.iv_show_pwd_eye, "field 'ivShowPwdEye'", ImageView.class);
    ivShowPwdEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordActivity target = this.target;
    // The null check guards against a second unbind, since this.target is cleared right after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPasswordInput = null;
    target.ivDeletePwdInput = null;
    target.ivShowPwdEye = null;
    target.btnNext = null;

    // The listeners are removed through the locally kept views, because the target's fields have
    // already been set to null above.
    ivDeletePwdInputView.setOnClickListener(null);
    ivDeletePwdInputView = null;
    ivShowPwdEyeView.setOnClickListener(null);
    ivShowPwdEyeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
