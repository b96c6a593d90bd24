/*
 * Collects a new password, checks it, and submits it through PasswordPresenter along with an old
 * password taken from the launching intent. ButterKnife routes clicks on the next, eye and clear
 * views to onClick. The eye switches the field between masked and plain text, and the clear icon
 * empties it. The presenter reports back through showResult, which branches on the isBindMobile
 * extra that initExtras reads.
 */
package com.torrelix.register.ui.activity;

import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.utils.ActivityUtils;
import com.torrelix.common.utils.EncryptUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.view.PasswordCheckDialog;
import com.torrelix.lib_common.utils.LoginUtils;
import com.torrelix.lib_common.utils.ValidateUtils;
import com.torrelix.register.R2;
import com.torrelix.register.presenter.PasswordPresenter;
import com.torrelix.register.presenter.RegisterContract;

import ent.nrg.mgmt.plat.torrelix.com.R;

public class SettingPasswordActivity extends BaseMvpActivity implements View.OnClickListener, RegisterContract.VerifyView {


    @BindView(R2.id.btnNext)
    Button btnNext;
    @BindView(R2.id.et_password_input)
    EditText etPasswordInput;
    @BindView(R2.id.iv_show_pwd_eye)
    ImageView ivShowPwdEye;
    @BindView(R2.id.iv_delete_pwd_input)
    ImageView ivDeletePwdInput;

    /**
     * Set only from the "oldPwd" extra and stays null when the intent has no extras. It is
     * encrypted before being sent with the new password.
     */
    private String oldPassword;
    private boolean isBindMobile;//是否是绑定手机界面的跳转

    /**
     * Returns a fresh PasswordPresenter from createPresenter on every call.
     */
    protected BasePresenter bindLeftButton() {
        return createPresenter();
    }

    protected PasswordPresenter createPresenter() {
        return new PasswordPresenter();
    }

    @Override
    public void showResult(boolean isSuccess) {
        // Only a success in the bind-mobile flow stores the encrypted new password under
        // "finger_print_psw" and logs out. A failure, or a success outside that flow, opens
        // SendMessageActivity with isBind set to true.
        if (isSuccess && isBindMobile) {
            SpUtils.put("finger_print_psw", EncryptUtils.encrypt(StringUtils.getText(etPasswordInput)));
            LoginUtils.logout(this, true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBind", true);
            ActivityUtils.startActivity(this, SendMessageActivity.class, bundle);
        }
    }

    @Override
    protected int getLayoutId() {
        // Fully qualified because the imported R belongs to another package, and the layout lives
        // in the register module's R.
        return com.torrelix.register.R.layout.activity_setting_password;
    }


    private void initExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //旧密码
            oldPassword = extras.getString("oldPwd");
            isBindMobile = extras.getBoolean("isBindMobile");
        }
    }

    @Override
    protected void initPresenter() {
        // Base setup runs first. The cast to PasswordPresenter below relies on the inherited
        // presenter field holding that type, which createPresenter supplies.
        super.initPresenter();
        initExtras();

        initDeleteButton();

        //判断下一步是否可以点击
        ((PasswordPresenter) presenter).bindButtonState(etPasswordInput, btnNext);
    }

    private void initDeleteButton() {
        // RxTextView.textChanges emits the current text on subscribe, so the clear icon's
        // visibility is right before any typing and then follows each edit.
        RxTextView.textChanges(etPasswordInput).subscribe((Consumer<CharSequence>) charSequence -> {
            if (!TextUtils.isEmpty(etPasswordInput.getText())) {
                ivDeletePwdInput.setVisibility(View.VISIBLE);
            } else {
                ivDeletePwdInput.setVisibility(View.GONE);
            }
        });
    }


    @OnClick({R2.id.btnNext, R2.id.iv_show_pwd_eye, R2.id.iv_delete_pwd_input})
    @Override
    public void onClick(View v) {
        if (v.getId() == com.torrelix.register.R.id.iv_show_pwd_eye) {    //眼睛控件设置
            // The field's tag holds the shown or hidden state. A null tag counts as hidden, so the
            // first tap reveals the password.
            Boolean flag = (Boolean) etPasswordInput.getTag();
            String s = etPasswordInput.getText().toString().trim();
            int length = 0;
            //获取字符串长度
            if (!TextUtils.isEmpty(s)) {
                length = s.length();
            }
            if (flag != null && flag) {
                ivShowPwdEye.setImageResource(com.torrelix.register.R.mipmap.icon_login_off_eye);
                etPasswordInput.setTag(false);
                etPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                ivShowPwdEye.setImageResource(com.torrelix.register.R.mipmap.icon_login_open_eye);
                etPasswordInput.setTag(true);
                etPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Changing the input type moves the cursor, so it is put back at the length of the
            // trimmed text, or 0 for empty input.
            etPasswordInput.setSelection(length);

        } else if (v.getId() == com.torrelix.register.R.id.btnNext) {     //下一步
            //密码验证
            if (!ValidateUtils.isValidPassword(etPasswordInput.getText().toString())) {
                // An invalid password only shows the rule dialog and nothing is sent. A valid one
                // is encrypted with the old password and handed to changePassword, with this
                // activity as the VerifyView that receives showResult.
                PasswordCheckDialog dialog = new PasswordCheckDialog(getCurrentActivity(), com.torrelix.register.R.style.MyDialog);
                dialog.show();
            } else {
                ((PasswordPresenter) presenter).changePassword(EncryptUtils.encrypt(StringUtils.getText(etPasswordInput)), EncryptUtils.encrypt(oldPassword), this);
            }

        } else if (v.getId() == com.torrelix.register.R.id.iv_delete_pwd_input) {   //删除按钮
            // Clearing the text also hides the clear icon through the textChanges subscription.
            etPasswordInput.setText("");
        }
    }



    @Override
    protected boolean shouldWrapTitleBar() {
        return false;
    }
}
