/*
 * Connects SettingPasswordActivity's annotated fields to views found under a source view, and
 * routes clicks on three of them to its onClick. The constructor fills the fields and attaches the
 * listeners. unbind reverses both and can run only once.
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

public class SettingPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind, so a null value marks the binding as already released.
   */
  private SettingPasswordActivity target;

  /**
   * Kept so that unbind can still detach the listeners after the target's fields have been
   * cleared.
   */
  private View btnNextView;
  private View showPwdEyeView;
  private View deletePwdInputView;

  @UiThread
  public SettingPasswordActivity_ViewBinding(final SettingPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is absent or the view has another type, and the quoted
    // description names the field in the error.
    target.etPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'etPasswordInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been handed
    // on, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_pwd_eye, "field 'ivShowPwdEye' and method 'onClick'");
    target.ivShowPwdEye = Utils.castView(view, R.id.iv_show_pwd_eye, "field 'ivShowPwdEye'", ImageView.class);
    showPwdEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput' and method 'onClick'");
    target.ivDeletePwdInput = Utils.castView(view, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput'", ImageView.class);
    deletePwdInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingPasswordActivity target = this.target;
    // A second unbind throws here instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPasswordInput = null;
    target.btnNext = null;
    target.ivShowPwdEye = null;
    target.ivDeletePwdInput = null;

    // Removing the listeners stops the views from holding the activity through the click
    // callbacks.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    showPwdEyeView.setOnClickListener(null);
    showPwdEyeView = null;
    deletePwdInputView.setOnClickListener(null);
    deletePwdInputView = null;
  }
}
