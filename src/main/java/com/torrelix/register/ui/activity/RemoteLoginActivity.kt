/*
 * Screen that sends a verification code to the phone number passed in the intent, shows a resend
 * countdown, and checks the code the user types. mPhoneNum is lateinit, so initViews must have set
 * it before initListeners sends the first code or initPresenter shows the number and starts the
 * countdown. onPostInit wires up the back button, the code input and the resend label. The
 * presenter reports the check through showResult, which opens either the agreement screen or home.
 * Posting a non-empty message under the finish_forget_page tag closes the screen.
 */
package com.torrelix.register.ui.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.view.RxView
import android.graphics.Color
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.ToastUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.autoService.AgreementInfo
import com.torrelix.lib_common.ui.autoService.AutoServiceLoader
import com.torrelix.lib_common.utils.RouteUtils
import com.torrelix.register.R
import com.torrelix.register.presenter.RegisterContract
import com.torrelix.register.presenter.RegisterPresenter
import com.torrelix.register.ui.custom_view.VerifyCodeView
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.Observer
import java.util.concurrent.TimeUnit
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class RemoteLoginActivity : BaseMvpActivity<RegisterPresenter>(), RegisterContract.VerifyView {

    /**
     * Read from the phoneNum intent extra, which the intent must carry.
     */
    private lateinit var mPhoneNum: String
    private var verifyCode: String? = null

    override fun createPresenter(): RegisterPresenter = newPresenter()

    override fun shouldWrapTitleBar(): Boolean = false
    override fun getLayoutId(): Int = R.layout.activity_forget_next

    override fun initViews() {
        super.initViews()
        mPhoneNum = intent.getStringExtra("phoneNum")
    }

    override fun initListeners() {
        super.initListeners()
        // Asks for the first code as soon as listeners are set up, with no tap needed.
        presenter.sendCode(mPhoneNum, currentActivity)
    }

    override fun initPresenter() {
        super.initPresenter()
        findViewById<TextView>(R.id.tv_save_info).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPhone).text = mPhoneNum

        startCountdown()
    }

    private fun startCountdown() {
        // intervalRange emits 0 to 60, the first at once and then one a second; CountdownMapper
        // turns these into 60 down to 0, and the stream completes after the last. bindToLifecycle
        // ties the subscription to this activity's lifecycle.
        Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .map(CountdownMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this@RemoteLoginActivity.bindToLifecycle())
                .subscribe(object : Observer<Long> {
                    // Disables and greys the resend label for as long as the countdown runs, so it
                    // can't be tapped again until onComplete.
                    override fun onSubscribe(d: Disposable) {
                        RxView.enabled(findViewById<TextView>(R.id.tvTime)).accept(false)
                        RxTextView.color(findViewById<TextView>(R.id.tvTime)).accept(Color.parseColor("#666666"))
                    }

                    override fun onNext(secondsLeft: Long) {
                        RxTextView.text(findViewById<TextView>(R.id.tvTime)).accept("${secondsLeft}s后重发验证码")
                    }

                    // Runs after the value 0, about 60 seconds in, and turns the label back into a
                    // tappable resend button.
                    override fun onComplete() {
                        RxView.enabled(findViewById<TextView>(R.id.tvTime)).accept(true)
                        RxTextView.text(findViewById<TextView>(R.id.tvTime)).accept("重发验证码")
                        RxTextView.color(findViewById<TextView>(R.id.tvTime)).accept(Color.parseColor("#0780ED"))
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.show(e.toString())
                    }
                })

    }

    override fun onPostInit() {
        super.onPostInit()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        // Once the code is fully entered, it is kept and sent to the presenter with the phone
        // number for checking. Invalid content is ignored.
        findViewById<VerifyCodeView>(R.id.vcvVerify).setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun inputComplete(inputContent: String) {
                verifyCode = inputContent
                presenter.checkCode(mPhoneNum, inputContent, currentActivity)
            }

            override fun invalidContent() {

            }
        })
        // Each tap starts a new countdown, which disables the label again, and requests another
        // code.
        findViewById<TextView>(R.id.tvTime).setOnClickListener {
            startCountdown()
            //发送验证码
            presenter.sendCode(mPhoneNum, currentActivity)
        }
    }

    protected fun newPresenter(): RegisterPresenter = RegisterPresenter()

    /**
     * A false result does nothing. On true, a stored isAgreePrivacyPolicy flag sends the user to
     * the agreement screen; ?. skips this if the loader returns null. Without the flag, go_type is
     * set to 0, close_activity is posted, and the app goes home.
     */
    override fun showResult(result: Boolean) {
        if (result) {
            if (SpUtils.getBoolean("isAgreePrivacyPolicy")) {
                AutoServiceLoader.load(AgreementInfo::class.java)?.gotoAgreementInfoActivity(this@RemoteLoginActivity)
            } else {
                SpUtils.put("go_type", 0)
                EventBus.getDefault().post(true, "close_activity")
                RouteUtils.navigate("/home/home", currentActivity as AppCompatActivity, true)
            }
        }
    }

    //关闭页面
    @Subscriber(tag = "finish_forget_page")
    fun getMessage(msg: String) {
        // Empty or null messages are ignored; any other text closes the screen.
        if (!TextUtils.isEmpty(msg)) {
            finish()
        }
    }
}
