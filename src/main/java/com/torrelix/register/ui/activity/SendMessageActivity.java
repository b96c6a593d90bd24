/*
 * First screen of the phone-code flow. The user types a phone number, presenter.bindButtonState
 * ties btnNext's state to the input, and a valid number is handed with the isBind flag to
 * CheckMessageActivity. The extras decide the title text and what the back icon does. closeAct
 * handles tagged "close_activity" events posted by later screens and finishes this screen when
 * their value is true.
 */
package com.torrelix.register.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrelix.common.mvp.BaseView;
import com.torrelix.common.utils.ActivityUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.utils.RouteUtils;
import com.torrelix.lib_common.utils.ValidateUtils;
import com.torrelix.register.R;
import com.torrelix.register.R2;
import com.torrelix.register.presenter.LoginPresenter;

import org.simple.eventbus.Subscriber;

/**
 * 发送验证码页面
 */
public class SendMessageActivity extends BaseMvpActivity<LoginPresenter> implements View.OnClickListener ,BaseView{
    @BindView(R2.id.btnNext)               Button btnNext;
    @BindView(R2.id.etInput)               EditText etInput;
    @BindView(R2.id.tvInfo)               TextView tvInfo;
    @BindView(R2.id.ivTitleInfo)               TextView ivTitleInfo;

    /**
     * isBind is passed on to CheckMessageActivity; isFormSplash decides whether back opens the
     * login route or just leaves this screen.
     */
    private boolean isBind = false;
    private boolean isFormSplash  = false;

    @Override
    protected int getLayoutId() {
        return R.layout.register_activity_send_message;
    }

    @Override
    protected boolean shouldWrapTitleBar() {
        return false;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        initExtras();
        presenter.bindButtonState(etInput, btnNext);
    }

    /**
     * Only when not binding does it hide tvInfo and replace the title with styled text. In bind
     * mode, or with no extras, the texts from the layout stay.
     */
    private void initExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            isBind = bundle.getBoolean("isBind",false);
            isFormSplash = bundle.getBoolean("isFormSplash",false);
            if (!isBind){
                tvInfo.setVisibility(View.GONE);
                String htmlString = "欢迎进入<font color= '#0780ED'>我的泛能</font>";
                // Html.fromHtml turns the font color tag into a colored span for part of the
                // title.
                Spanned titleInfo = Html.fromHtml(htmlString);
                ivTitleInfo.setText(titleInfo);
            }
        }
    }

    @OnClick({R2.id.btnNext, R2.id.ivBack})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnNext) {
            if (ValidateUtils.isPhoneNumber(StringUtils.getText(etInput))){
                Bundle bundle = new Bundle();
                bundle.putString("phone",StringUtils.getText(etInput));
                bundle.putBoolean("isBind",isBind);
                ActivityUtils.startActivity(this, CheckMessageActivity.class,bundle);
            }else{
                ToastUtils.showToast("电话号码格式不对！");
            }
        }else if(view.getId() == R.id.ivBack){
            //判断是否来自splash页面
            if (isFormSplash){
                //点击返回键标记为true,跳到登录界面
                SpUtils.putBoolean("is_first_open", true);
                //跳到登录页面
                RouteUtils.navigate("/login/login", this, true);
            }else{
                onBackPressed();
            }

        }
    }

    /**
     * Handles the event posted by CheckMessageActivity.showResult and
     * SetPasswordActivity.showResult before or after they open the home route. A false value
     * leaves the screen open.
     */
    @Subscriber(tag = "close_activity")
    public void closeAct(Boolean isClose) {
        if (isClose) {
            this.finish();
        }
    }
}
