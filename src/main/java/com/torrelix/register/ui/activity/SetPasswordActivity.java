/*
 * Final step of sign-up for a number with no account. The user picks a password, which is checked,
 * encrypted and sent by PasswordPresenter.registerAccount together with the phone number and SMS
 * code received from CheckMessageActivity. The result comes back through showResult. The screen
 * also shows the clear icon only while the field has text, and the eye icon switches the field
 * between hidden and visible input.
 */
package com.torrelix.register.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrelix.common.utils.EncryptUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.autoService.AgreementInfo;
import com.torrelix.lib_common.ui.autoService.AutoServiceLoader;
import com.torrelix.lib_common.ui.view.PasswordCheckDialog;
import com.torrelix.lib_common.utils.RouteUtils;
import com.torrelix.lib_common.utils.ValidateUtils;
import com.torrelix.register.R;
import com.torrelix.register.R2;
import com.torrelix.register.presenter.PasswordPresenter;
import com.torrelix.register.presenter.RegisterContract;
import com.jakewharton.rxbinding2.widget.RxTextView;

import org.simple.eventbus.EventBus;

public class SetPasswordActivity extends BaseMvpActivity<PasswordPresenter> implements View.OnClickListener ,RegisterContract.VerifyView{
    @BindView(R2.id.et_password_input)        EditText   etPasswordInput;
    @BindView(R2.id.iv_delete_pwd_input)       ImageView  ivDeletePwdInput;
    @BindView(R2.id.iv_show_pwd_eye)           ImageView  ivShowPwdEye;
    @BindView(R2.id.btnNext)               Button  btnNext;
    /**
     * Both are read from the "phoneNum" and "phoneCode" extras; if a key is missing the value is
     * null and is still passed to registerAccount.
     */
    private String     phoneNum;
    private String     phoneCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_over;
    }

    @Override
    protected boolean shouldWrapTitleBar() {
        return false;
    }

    @Override
    protected PasswordPresenter createPresenter() {
        return new PasswordPresenter();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        initDeleteButton();
        initExtras();
        presenter.bindButtonState(etPasswordInput, btnNext);
    }

    private void initExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            phoneNum = bundle.getString("phoneNum");
            phoneCode = bundle.getString("phoneCode");
        }
    }
    private void initDeleteButton() {
        // RxBinding's textChanges emits the current text as soon as it is subscribed, so the clear
        // icon starts out hidden for an empty field and then follows each edit.
        RxTextView.textChanges(etPasswordInput).subscribe(charSequence -> {
            if(!TextUtils.isEmpty(etPasswordInput.getText())){
                ivDeletePwdInput.setVisibility(View.VISIBLE);
            }else{
                ivDeletePwdInput.setVisibility(View.GONE);
            }
        });

    }

    @OnClick({R2.id.iv_show_pwd_eye, R2.id.btnNext, R2.id.iv_delete_pwd_input})
    @Override
    public void onClick(View view) {
         // The field's tag holds the current visibility as a Boolean. With no tag yet (null) it
         // counts as hidden, so the first tap shows the password. Changing the input type can move
         // the cursor, so setSelection puts it at the trimmed length: for "abc  " the cursor goes
         // to 3, which never exceeds the real text length.
         if(view.getId() == R.id.iv_show_pwd_eye){
            Boolean isShow =(Boolean) etPasswordInput.getTag();
            String password = etPasswordInput.getText().toString().trim();
            int length = 0;
            if (!TextUtils.isEmpty(password)){
                length = password.length();
            }
            if(isShow != null && isShow) {
                ivShowPwdEye.setImageResource(R.mipmap.icon_login_off_eye);
                etPasswordInput.setTag(false);
                etPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                ivShowPwdEye.setImageResource(R.mipmap.icon_login_open_eye);
                etPasswordInput.setTag(true);
                etPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            etPasswordInput.setSelection(length);
        }else if(view.getId() == R.id.btnNext){
            // The raw text is checked first; a failure shows PasswordCheckDialog and returns
            // before any request is made.
            if (!ValidateUtils.isValidPassword(etPasswordInput.getText().toString())){
                new PasswordCheckDialog(getCurrentActivity(),R.style.MyDialog).show();
                return;
            }
            presenter.registerAccount(EncryptUtils.encrypt(StringUtils.getText(etPasswordInput)),phoneNum,phoneCode,this);
        }else if (view.getId() == R.id.iv_delete_pwd_input){
            //删除密码输入框中的内容
            etPasswordInput.setText("");
        }
    }
    //注册成功后的不同处理
    @Override
    public void showResult(boolean result) {
        if (result){
            //已经同意了法律条文
            if (SpUtils.getBoolean("isAgreePrivacyPolicy")){
                AgreementInfo agreementInfo = AutoServiceLoader.load(AgreementInfo.class);
                if (agreementInfo!=null){
                    agreementInfo.gotoAgreementInfoActivity(this);
                }
            }else{
                //跳到首页
                SpUtils.putInt("go_type",0);
                //关闭上一个页面
                EventBus.getDefault().post(true, "close_activity");
                RouteUtils.navigate("/home/home", this, true);
            }
        }
    }
}
