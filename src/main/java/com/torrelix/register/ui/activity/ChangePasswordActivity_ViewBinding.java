/*
 * Binds the activity's views by id from a source view into its fields. Clicks on four views go to
 * target.onClick through debouncing listeners. unbind undoes this by clearing the fields and the
 * listeners. It must be called only once, because a second call throws.
 */
package com.torrelix.register.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.register.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as already cleared.
     */
    private ChangePasswordActivity target;

    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View viewShowPwdEye;

    private View viewDeletePwdInput;

    private View viewRightImg;

    private View viewLeftBtn;

    @UiThread
    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or has the wrong type, and the
        // quoted text names the field in the error.
        target.etPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'etPasswordInput'", EditText.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
        view = Utils.findRequiredView(source, R.id.iv_show_pwd_eye, "field 'ivShowPwdEye' and method 'onClick'");
        target.ivShowPwdEye = Utils.castView(view, R.id.iv_show_pwd_eye, "field 'ivShowPwdEye'", ImageView.class);
        viewShowPwdEye = view;
        // The debouncing listener ignores a click that arrives right after another one, so rapid
        // taps reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput' and method 'onClick'");
        target.ivDeletePwdInput = Utils.castView(view, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput'", ImageView.class);
        viewDeletePwdInput = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right_img, "field 'tv_right_img' and method 'onClick'");
        target.tv_right_img = Utils.castView(view, R.id.tv_right_img, "field 'tv_right_img'", TextView.class);
        viewRightImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tv_left_btn has no field; only its click is routed.
        view = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
        viewLeftBtn = view;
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
        ChangePasswordActivity target = this.target;
        // A second unbind fails here, before anything else is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPasswordInput = null;
        target.btnNext = null;
        target.ivShowPwdEye = null;
        target.ivDeletePwdInput = null;
        target.tv_right_img = null;

        // Removing the listeners stops the views from holding a reference to the activity through
        // target.
        viewShowPwdEye.setOnClickListener(null);
        viewShowPwdEye = null;
        viewDeletePwdInput.setOnClickListener(null);
        viewDeletePwdInput = null;
        viewRightImg.setOnClickListener(null);
        viewRightImg = null;
        viewLeftBtn.setOnClickListener(null);
        viewLeftBtn = null;
    }
}
