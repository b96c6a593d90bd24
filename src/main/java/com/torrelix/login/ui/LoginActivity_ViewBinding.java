/*
 * Connects LoginActivity's annotated fields and click handler to the inflated layout. For each
 * required view, the constructor looks it up in the source, casts it into the matching field and,
 * for clickable ones, installs a debouncing listener that forwards to target.onClick. Clickable
 * views are also kept here so unbind can detach their listeners. unbind clears the activity's view
 * fields and every listener; a second call throws IllegalStateException.
 */
package com.torrelix.login.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.login.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, and a repeated unbind detects that
   * null.
   */
  private LoginActivity target;

  /**
   * Clickable views are held only so unbind can remove their listeners. The inputs, the eye icon
   * and the title layout are not stored.
   */
  private View view2131492980;

  private View view2131492981;

  private View view2131493163;

  private View view2131493180;

  private View view2131493159;

  private View view2131493152;

  private View view2131493186;

  private View view2131492912;

  private View view2131493179;

  private View serverInfoView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the message names the
    // field and method so the broken binding can be traced.
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd_input, "field 'deletePwdInputIv' and method 'onClick'");
    // castView checks the type, so a layout that puts a non-ImageView under this id fails here
    // instead of at first use.
    target.deletePwdInputIv = Utils.castView(view, R.id.iv_delete_pwd_input, "field 'deletePwdInputIv'", ImageView.class);
    view2131492980 = view;
    // The debouncing listener filters out rapid repeat clicks before forwarding to the activity's
    // single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_input, "field 'deleteInputIV' and method 'onClick'");
    target.deleteInputIV = Utils.castView(view, R.id.iv_delete_input, "field 'deleteInputIV'", ImageView.class);
    view2131492981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are looked up and cast in one step and are not kept for
    // unbind.
    target.mUserNameInput = Utils.findRequiredViewAsType(source, R.id.et_user_name_input, "field 'mUserNameInput'", EditText.class);
    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'mPasswordInput'", EditText.class);
    target.mShowPwdEye = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd_eye, "field 'mShowPwdEye'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.btn_login, "field 'mLoginBtn'", Button.class);
    view2131493180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    view2131493163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tvForget' and method 'onClick'");
    target.tvForget = Utils.castView(view, R.id.tv_forget, "field 'tvForget'", TextView.class);
    view2131493159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_title_bg = Utils.findRequiredViewAsType(source, R.id.ll_title_bg, "field 'll_title_bg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_agreed, "field 'agreeBtn' and method 'onClick'");
    target.agreeBtn = Utils.castView(view, R.id.btn_agreed, "field 'agreeBtn'", Button.class);
    view2131492912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_readAndAgree, "field 'readAndAgreeTv' and method 'onClick'");
    target.readAndAgreeTv = Utils.castView(view, R.id.tv_readAndAgree, "field 'readAndAgreeTv'", TextView.class);
    view2131493179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The domain login, agreement and server info views have no activity field; they are bound
    // only for their click listeners.
    view = Utils.findRequiredView(source, R.id.tv_domain_login, "method 'onClick'");
    view2131493186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    view2131493152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_server_info, "method 'onClick'");
    serverInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind trips the guard above.
    this.target = null;

    // Dropping these references stops the activity from holding the views after unbinding.
    target.deletePwdInputIv = null;
    target.deleteInputIV = null;
    target.mUserNameInput = null;
    target.mPasswordInput = null;
    target.mShowPwdEye = null;
    target.mLoginBtn = null;
    target.tvRegister = null;
    target.tvForget = null;
    target.ll_title_bg = null;
    target.agreeBtn = null;
    target.readAndAgreeTv = null;

    // Each listener is removed before its reference is dropped, so a detached view no longer
    // forwards clicks to the activity.
    view2131492980.setOnClickListener(null);
    view2131492980 = null;
    view2131492981.setOnClickListener(null);
    view2131492981 = null;
    view2131493180.setOnClickListener(null);
    view2131493180 = null;
    view2131493163.setOnClickListener(null);
    view2131493163 = null;
    view2131493159.setOnClickListener(null);
    view2131493159 = null;
    view2131492912.setOnClickListener(null);
    view2131492912 = null;
    view2131493179.setOnClickListener(null);
    view2131493179 = null;
    view2131493186.setOnClickListener(null);
    view2131493186 = null;
    view2131493152.setOnClickListener(null);
    view2131493152 = null;
    serverInfoView.setOnClickListener(null);
    serverInfoView = null;
  }
}
