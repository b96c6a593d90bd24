/*
 * Runs the SMS code step of sign-in and phone binding. It reads the phone number and bind flag
 * passed in by SendMessageActivity, asks LoginPresenter to send a code, and runs a resend
 * countdown on tvTime. When VerifyCodeView reports a full code, the screen either binds the phone
 * or logs in with it. The presenter answers through showUserInfo or showResult, which lead to the
 * agreement screen, the home route or SetPasswordActivity. phoneNumber is shared by sending, login
 * and binding; phoneCode is filled only on the login path, so that it can be passed on to password
 * setup.
 */
package com.torrelix.register.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrelix.common.utils.ActivityUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.autoService.AgreementInfo;
import com.torrelix.lib_common.ui.autoService.AutoServiceLoader;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.utils.RouteUtils;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.register.R;
import com.torrelix.register.R2;
import com.torrelix.register.presenter.LoginPresenter;
import com.torrelix.register.presenter.RegisterContract;
import com.torrelix.register.ui.custom_view.VerifyCodeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

/**
 * Implements LoginView so that LoginPresenter can call back into showUserInfo and showResult. The
 * four view fields are set by CheckMessageActivity_ViewBinding before initPresenter uses them.
 */
public class CheckMessageActivity extends BaseMvpActivity<LoginPresenter> implements View.OnClickListener , RegisterContract.LoginView{
    @BindView(R2.id.ivBack)                ImageView  ivBack;
    @BindView(R2.id.tvPhone)               TextView   tvPhone;
    @BindView(R2.id.vcvVerify)             VerifyCodeView   vcvVerify;
    @BindView(R2.id.tvTime)                TextView   tvTime;
    /**
     * Starts empty and is replaced in initExtras; if the extras exist but have no "phone" key,
     * Bundle.getString makes it null.
     */
    private String phoneNumber = "";
    /**
     * Set only on the login path in inputComplete, then forwarded to SetPasswordActivity when the
     * number has no account yet; on the bind path it stays empty.
     */
    private String phoneCode = "";
    private boolean isBind = false;//是否是绑定手机号

    @Override
    public void showUserInfo(UserInfo userInfo) {
        //登录成功后存入缓存
        UserSessionUtils.saveUserInfo(userInfo);
        if (userInfo.isLogin){
            //登录成功
            //已经同意了法律条文
            if (SpUtils.getBoolean("isAgreePrivacyPolicy")){
                AgreementInfo agreementInfo = AutoServiceLoader.load(AgreementInfo.class);
                if (agreementInfo!=null){
                    agreementInfo.gotoAgreementInfoActivity(this);
                }
            }else{
                //跳到首页
                SpUtils.putInt("go_type",0);
                RouteUtils.navigate("/home/home", getCurrentActivity(), true);
            }
        }else{
            //没有登录,先验证手机号在去输入密码
            Bundle bundle = new Bundle();
            // The keys "phoneNum" and "phoneCode" must match the ones
            // SetPasswordActivity.initExtras reads.
            bundle.putString("phoneNum", phoneNumber);
            bundle.putString("phoneCode", phoneCode);
            ActivityUtils.startActivity(this, SetPasswordActivity.class, bundle);
        }

    }

    //用户登录成功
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
                SpUtils.putInt("go_type",0);
                //跳到首页
                RouteUtils.navigate("/home/home", this, true);
                EventBus.getDefault().post(true, "close_activity");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_next;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected boolean shouldWrapTitleBar() {
        return false;
    }

    @Override
    protected void initPresenter() {
        // Order matters: initExtras reads the extras, so it must run before sendCode, or
        // the code would go to the empty default number.
        super.initPresenter();
        initExtras();
        // The countdown starts together with the first code request, so tvTime is disabled from
        // the start and cannot trigger a second send at once.
        startCountdown();
        initVerifyCodeInput();
        presenter.sendCode(phoneNumber,this);
    }

    /**
     * With no extras at all, phoneNumber keeps its empty default, isBind stays false and tvPhone
     * keeps the text from the layout.
     */
    private void initExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            phoneNumber = bundle.getString("phone");
            tvPhone.setText(phoneNumber);
            isBind = bundle.getBoolean("isBind",false);
        }
    }

    /**
     * In bind mode, the stored "uac_open_id", the phone, the typed code and the encrypted
     * "company_id" go to bindPhone. Otherwise the code is kept in phoneCode for a later
     * SetPasswordActivity and sent to login with the literal "2".
     */
    private void initVerifyCodeInput() {
        //输入验证码
        vcvVerify.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            //输入完成
            @Override
            public void inputComplete(String content) {
                if (isBind){
                    presenter.bindPhone(SpUtils.getString("uac_open_id"),phoneNumber,content,CryptoUtils.encrypt(SpUtils.getString("company_id")),CheckMessageActivity.this);
                }else{
                    //验证验证码
                    phoneCode = content;
                    presenter.login(phoneNumber,content,"2",CheckMessageActivity.this);
                }

            }
            @Override
            public void invalidContent() {

            }
        });
    }

    /**
     * A tvTime click restarts the countdown and requests a new code. Because onSubscribe disables
     * tvTime until onComplete, this branch runs only after the previous countdown has finished.
     */
    @OnClick({R2.id.ivBack, R2.id.tvTime})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack){
            onBackPressed();
        }else if(view.getId() == R.id.tvTime){
            //出发开始计时器
            startCountdown();
            presenter.sendCode(phoneNumber,this);
        }

    }

    /**
     * intervalRange(0, 61, 0, 1s) emits 0 through 60, the first at once and then one per second,
     * and map turns each n into 60 - n. The label therefore reads 60, 59 and so on down to 0 (tick
     * 15 shows "45s…"). onComplete then re-enables the link. observeOn moves the callbacks to the
     * main thread for the view updates, and bindToLifecycle ends the stream with the activity.
     */
    private void startCountdown() {
        Observable.intervalRange(0,61,0,1,TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return 60 - aLong;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribeWith(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The RxBinding consumers declare a checked Exception on accept, hence the
                        // try/catch. Disabling tvTime here blocks resend clicks for the whole
                        // countdown.
                        try {
                            RxView.enabled(tvTime).accept(false);
                            RxTextView.color(tvTime).accept(Color.parseColor("#666666"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onNext(Long aLong) {
                        try {
                            RxTextView.text(tvTime).accept(aLong +"s后重发验证码");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(Throwable e) {
                        // Any stream error is shown to the user as a toast of its text.
                        com.torrelix.common.utils.ToastUtils.showToast(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        try {
                            // Runs after the 0s tick: it makes tvTime clickable again and switches
                            // it back to the resend label and its active color.
                            RxView.enabled(tvTime).accept(true);
                            RxTextView.text(tvTime).accept("重发验证码");
                            RxTextView.color(tvTime).accept(Color.parseColor("#0780ED"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
