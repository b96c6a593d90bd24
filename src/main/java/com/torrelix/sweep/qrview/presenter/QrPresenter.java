/*
 * Checks a scanned link with the server and reports the verdict to the attached view. verifyUrl
 * sends a GET to sweep/verifyUrl on an IO thread and delivers on the main thread. Success, failure
 * and error each end in onScanResult, with true only when data is exactly true.
 */
package com.torrelix.sweep.qrview.presenter;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.net.BaseObserver;
import com.torrelix.common.net.RetrofitFactory;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class QrPresenter extends BasePresenter<QrContract.QrView> {

    interface QrApi {
        /**
         * 服务端判断扫到的链接是否平台可打开的地址，data 为 true/false
         */
        @GET("sweep/verifyUrl")
        Observable<BaseDataBean<Boolean>> verifyUrl(@Query("url") String url);
    }

    public QrPresenter() {
    }

    /**
     * 校验扫到的链接，结果交给 view.onScanResult；请求失败按不通过处理
     */
    public void verifyUrl(BaseActivity activity, String url) {
        // The subscription is bound to the activity's lifecycle, so a request disposed with it may
        // never reach onScanResult.
        RetrofitFactory.getInstance().create(QrApi.class).verifyUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseDataBean<Boolean>>bindToLifecycle())
                .subscribe(new BaseObserver<BaseDataBean<Boolean>>(activity, true, false, false) {

                    @Override
                    public void onSuccess(BaseDataBean<Boolean> data) {
                        // A null data value counts as not passed, the same as false.
                        if (view != null) view.onScanResult(Boolean.TRUE.equals(data.getData()));
                    }

                    @Override
                    public void onFailure(BaseDataBean<Boolean> data) {
                        if (view != null) view.onScanResult(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's own error handling runs before the view is told.
                        super.onError(e);
                        if (view != null) view.onScanResult(false);
                    }
                });
    }
}
