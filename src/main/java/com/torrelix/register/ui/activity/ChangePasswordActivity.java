/*
 * Screen where the user sets a new password, with the old password taken from the launching
 * intent. Text changes on the input show or hide the clear icon and enable or disable the save
 * action, and the eye icon toggles masking. On save, the new password is checked with
 * ValidateUtils. Both passwords are then encrypted and sent through PasswordPresenter, which
 * reports back through showResult. On success, showResult stores the encrypted new password and
 * logs the user out.
 */
package com.torrelix.register.ui.activity;

import io.reactivex.functions.Consumer;
import com.jakewharton.rxbinding2.widget.RxTextView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.utils.EncryptUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.view.PasswordCheckDialog;
import com.torrelix.lib_common.utils.LoginUtils;
import com.torrelix.lib_common.utils.ValidateUtils;
import com.torrelix.register.R;
import com.torrelix.register.R2;
import com.torrelix.register.presenter.PasswordPresenter;
import com.torrelix.register.presenter.RegisterContract;

/**
 * 新修改密码
 */
public class ChangePasswordActivity extends BaseMvpActivity implements View.OnClickListener, RegisterContract.VerifyView {
    /**
     * Hidden in initPresenter, so saving goes through tv_right_img instead.
     */
    @BindView(R2.id.btnNext)
    Button btnNext;
    @BindView(R2.id.et_password_input)
    EditText etPasswordInput;
    @BindView(R2.id.iv_show_pwd_eye)
    ImageView ivShowPwdEye;
    @BindView(R2.id.iv_delete_pwd_input)
    ImageView ivDeletePwdInput;
    @BindView(R2.id.tv_right_img)
    TextView tv_right_img;

    /**
     * Read from the "oldPwd" extra, and it stays null if there are no extras.
     */
    private String oldPassword;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * A separate factory method, so a subclass can return a different PasswordPresenter.
     */
    protected PasswordPresenter newPresenter() {
        return new PasswordPresenter();
    }

    @Override
    public void showResult(boolean result) {
        // A false result does nothing here, and the user stays on the screen.
        if (result) {
            ToastUtils.show("修改成功,请用新密码重新登录！");
            // The encrypted new password is stored before logout is called.
            SpUtils.putString("finger_print_psw", EncryptUtils.encrypt(StringUtils.getText(etPasswordInput)));
            LoginUtils.logout(this, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_over;
    }

    private void initExtras() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            oldPassword = bundle.getString("oldPwd");
        }
    }

    /**
     * Extras are read here, so oldPassword is set before any save click can use it.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        initExtras();
        initDeleteButton();
        btnNext.setVisibility(View.GONE);
        initSaveButton();
    }

    private void initDeleteButton() {
        // RxTextView emits the current text on subscribe, so the clear icon is correct even before
        // the first edit.
        RxTextView.textChanges(etPasswordInput)
                .subscribe((Consumer<CharSequence>) sequence -> {
                    if (!TextUtils.isEmpty(etPasswordInput.getText())) {
                        ivDeletePwdInput.setVisibility(View.VISIBLE);
                    } else {
                        ivDeletePwdInput.setVisibility(View.GONE);
                    }
                });
    }

    private void initSaveButton() {
        // A TextWatcher fires only on edits, so the save action keeps its layout state until the
        // text first changes.
        etPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(StringUtils.getText(etPasswordInput))) {
                    tv_right_img.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_right_img.setClickable(true);
                } else {
                    tv_right_img.setTextColor(getResources().getColor(R.color.gray_D8D8D8));
                    tv_right_img.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    @OnClick({R2.id.iv_show_pwd_eye, R2.id.iv_delete_pwd_input, R2.id.tv_left_btn, R2.id.tv_right_img})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_show_pwd_eye) {
            // The tag records whether the text is visible, and a null tag counts as hidden.
            Boolean tag = (Boolean) etPasswordInput.getTag();
            // The cursor goes to the trimmed length, so for "ab " it lands after "b". That value
            // is always within the text.
            String password = etPasswordInput.getText().toString().trim();
            int length = 0;
            if (!TextUtils.isEmpty(password)) {
                length = password.length();
            }
            if (tag != null && tag == true) {
                ivShowPwdEye.setImageResource(R.mipmap.icon_login_off_eye);
                etPasswordInput.setTag(false);
                etPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
            } else {
                ivShowPwdEye.setImageResource(R.mipmap.icon_login_open_eye);
                etPasswordInput.setTag(true);
                etPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            etPasswordInput.setSelection(length);
        } else if (view.getId() == R.id.iv_delete_pwd_input) {
            // Clearing the text fires both listeners, which hides the clear icon and disables
            // save.
            etPasswordInput.setText("");
        } else if (view.getId() == R.id.tv_left_btn) {
            onBackPressed();
        } else if (view.getId() == R.id.tv_right_img) {
            // An invalid password shows a dialog and sends nothing. The cast on the next line
            // depends on createPresenter returning a PasswordPresenter.
            if (!ValidateUtils.isValidPassword(etPasswordInput.getText().toString())) {
                new PasswordCheckDialog(getCurrentActivity(), R.style.MyDialog).show();
                return;
            }
            ((PasswordPresenter) this.presenter).changePassword(EncryptUtils.encrypt(StringUtils.getText(etPasswordInput)), EncryptUtils.encrypt(oldPassword), this);
        }
    }

    @Override
    protected boolean shouldWrapTitleBar() {
        return false;
    }
}
