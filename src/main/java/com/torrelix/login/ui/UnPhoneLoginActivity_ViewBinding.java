/*
 * Connects the login activity's view fields to views found under a source view and routes taps on
 * them to its onClick. The constructor looks up each required view and casts it to the field's
 * type. For the eight clickable ids it installs a debouncing listener that forwards to
 * target.onClick, and it keeps those views so unbind can detach the listeners. unbind may run once
 * after construction: it clears the activity's view fields and the listeners, and throws if the
 * bindings were already cleared.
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

public class UnPhoneLoginActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as released.
     */
    private UnPhoneLoginActivity target;
    /**
     * Each view below is kept only so unbind can remove its click listener; three of them match no
     * activity field and are bound for clicks alone.
     */
    private View viewDeletePwdInput;
    private View viewDeleteInput;
    private View viewLogin;
    private View viewAgreed;
    private View viewReadAndAgree;
    private View viewLeftBtnUnLogin;
    private View viewAgreement;
    private View viewServerInfo;

    @UiThread
    public UnPhoneLoginActivity_ViewBinding(final UnPhoneLoginActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_delete_pwd_input, "field 'deletePwdInputIv' and method 'onClick'");
        target.deletePwdInputIv = Utils.castView(view, R.id.iv_delete_pwd_input, "field 'deletePwdInputIv'", ImageView.class);
        viewDeletePwdInput = view;
        // DebouncingOnClickListener drops rapid repeat taps before doClick forwards to onClick,
        // which then branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete_input, "field 'deleteInputIv' and method 'onClick'");
        target.deleteInputIv = Utils.castView(view, R.id.iv_delete_input, "field 'deleteInputIv'", ImageView.class);
        viewDeleteInput = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These views take no click handler, so lookup and cast happen in one call and nothing is
        // kept for unbinding; the eye icon gets its behaviour from the activity passing it to
        // bindPasswordToggle.
        target.mUserNameInput = Utils.findRequiredViewAsType(source, R.id.et_user_name_input, "field 'mUserNameInput'", EditText.class);
        target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'mPasswordInput'", EditText.class);
        target.mShowPwdEye = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd_eye, "field 'mShowPwdEye'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn' and method 'onClick'");
        target.mLoginBtn = Utils.castView(view, R.id.btn_login, "field 'mLoginBtn'", Button.class);
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvLeftTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvLeftTitle'", TextView.class);
        target.ll_title_bg = Utils.findRequiredViewAsType(source, R.id.ll_title_bg, "field 'll_title_bg'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_agreed, "field 'agreeBtn' and method 'onClick'");
        target.agreeBtn = Utils.castView(view, R.id.btn_agreed, "field 'agreeBtn'", Button.class);
        viewAgreed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_readAndAgree, "field 'readAndAgreeTv' and method 'onClick'");
        target.readAndAgreeTv = Utils.castView(view, R.id.tv_readAndAgree, "field 'readAndAgreeTv'", TextView.class);
        viewReadAndAgree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The activity declares no field for this id, so only the listener holder is stored.
        view = Utils.findRequiredView(source, R.id.tv_left_btn_un_login, "method 'onClick'");
        viewLeftBtnUnLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
        viewAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_server_info, "method 'onClick'");
        viewServerInfo = view;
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
        UnPhoneLoginActivity target = this.target;
        // A second unbind fails fast here instead of touching views whose references are already
        // gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the field resets, so the bindings count as cleared even if a
        // later step throws.
        this.target = null;

        // Dropping the activity's view references lets the views be collected once the screen is
        // gone.
        target.deletePwdInputIv = null;
        target.deleteInputIv = null;
        target.mUserNameInput = null;
        target.mPasswordInput = null;
        target.mShowPwdEye = null;
        target.mLoginBtn = null;
        target.tvLeftTitle = null;
        target.ll_title_bg = null;
        target.agreeBtn = null;
        target.readAndAgreeTv = null;

        // Detaching each listener removes the anonymous class, and with it the captured target,
        // from the view tree.
        viewDeletePwdInput.setOnClickListener(null);
        viewDeletePwdInput = null;
        viewDeleteInput.setOnClickListener(null);
        viewDeleteInput = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewAgreed.setOnClickListener(null);
        viewAgreed = null;
        viewReadAndAgree.setOnClickListener(null);
        viewReadAndAgree = null;
        viewLeftBtnUnLogin.setOnClickListener(null);
        viewLeftBtnUnLogin = null;
        viewAgreement.setOnClickListener(null);
        viewAgreement = null;
        viewServerInfo.setOnClickListener(null);
        viewServerInfo = null;
    }
}
