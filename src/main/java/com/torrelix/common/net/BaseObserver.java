/*
 * Subscribes to an RxJava request and sorts its result: ApiResponse values whose code is not 200
 * go to onFailure, everything else to onSuccess. A loading dialog opens in onSubscribe and closes
 * at the terminal event, onComplete or onError. Subclasses override onSuccess and, where needed,
 * onFailure.
 */
package com.torrelix.common.net;

import android.content.Context;

import com.torrelix.common.base.dialog.LoadingDialogManager;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 统一的请求回调：可选显示加载框；code 200 交给 onSuccess，其余交给 onFailure（默认提示 msg），
 * 请求异常交给 onError（默认提示网络错误）
 */
public class BaseObserver<T> implements Observer<T> {

    private Context context;
    private boolean showLoading;
    private boolean showFailureMessage = true;
    private boolean showErrorMessage = true;
    private LoadingDialogManager loadingDialogManager;

    /**
     * No context, so no loading dialog; failure and error toasts stay on.
     */
    public BaseObserver() {
    }

    public BaseObserver(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public BaseObserver(Context context, boolean showLoading, boolean showFailureMessage, boolean showErrorMessage) {
        this(context, showLoading);
        this.showFailureMessage = showFailureMessage;
        this.showErrorMessage = showErrorMessage;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Without a context the dialog cannot be shown, so showLoading is ignored.
        if (showLoading && context != null) {
            loadingDialogManager = new LoadingDialogManager();
            loadingDialogManager.showLoading(context);
        }
    }

    @Override
    public void onNext(T t) {
        // Values that are not ApiResponse skip the code check and always reach onSuccess.
        if (t instanceof ApiResponse && !((ApiResponse) t).isSuccess()) {
            onFailure(t);
        } else {
            onSuccess(t);
        }
    }

    public void onSuccess(T t) {
    }

    public void onFailure(T t) {
        // Overrides that skip calling super lose this toast.
        if (showFailureMessage && t instanceof ApiResponse) {
            ToastUtils.show(((ApiResponse) t).getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // RxJava ends a stream with either onError or onComplete, so one of the two dismisses the
        // dialog.
        dismissLoading();
        LogUtils.e("BaseObserver", String.valueOf(e));
        if (showErrorMessage) {
            ToastUtils.show("网络异常，请稍后重试");
        }
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialogManager != null) {
            loadingDialogManager.dismissLoading();
            // Clearing the field makes a second call a no-op.
            loadingDialogManager = null;
        }
    }
}
