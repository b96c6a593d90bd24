/*
 * Single-button message dialog whose button stays disabled and grey while a per-second countdown
 * runs, then turns blue and becomes tappable. setDialogLayout inflates the layout, wires the
 * button to OnSettingListener.onCancel and starts the countdown, so the timer begins as soon as
 * the layout is built. The countdown runs on an Rx interval and its updates are delivered on the
 * main thread before they touch the button.
 */
package com.torrelix.lib_common.ui.view;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.R;

import java.util.concurrent.TimeUnit;

public class CheckMessageAlertDialog extends CommonDialog {
    private TextView contentView, tvTitle, tvCancel;
    private OnSettingListener mOnSettingListener;

    public CheckMessageAlertDialog(@NonNull Context context) {
        super(context);
    }

    public CheckMessageAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckMessageAlertDialog(Context context, boolean isOnTouchOutside, boolean isCancelable) {
        super(context, isOnTouchOutside, isCancelable);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_common_check_message, null);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> {
            if (mOnSettingListener != null) mOnSettingListener.onCancel();
        });
        startCountdown();
        return view;
    }

    // Counts down 5..0 seconds on the button, keeping it disabled until done
    private void startCountdown() {
        // intervalRange(0, 6, 0, 1, SECONDS) emits 0,1,2,3,4,5, the first at once and the rest one
        // second apart. Mapping with 5 - n turns these into 5,4,3,2,1,0, so the label goes from 5s
        // to 0s over about five seconds and then onComplete runs.
        Observable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS).map(aLong -> 5 - aLong).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe is called during subscribe, before any tick arrives, so the button
                // is disabled before the first label shows. The RxBinding consumers declare
                // checked exceptions, which is why each call sits in a try block.
                try {
                    RxView.enabled(tvCancel).accept(false);
                    RxTextView.color(tvCancel).accept(Color.parseColor("#999999"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNext(Long aLong) {
                try {
                    RxTextView.text(tvCancel).accept("知道了(" + aLong + "s)");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error only shows a toast, and because onComplete is then never called the
                // button stays disabled.
                ToastUtils.show(e.toString());
            }

            @Override
            public void onComplete() {
                // On completion the button is re-enabled, its label loses the seconds suffix and
                // its colour changes from grey to blue.
                try {
                    RxView.enabled(tvCancel).accept(true);
                    RxTextView.text(tvCancel).accept("知道了");
                    RxTextView.color(tvCancel).accept(Color.parseColor("#0780ED"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setContentViewWithTitle(String content, String title) {
        contentView.setText(content);
        tvTitle.setText(title);
    }

    public void setContentView(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Hiding the only button leaves no tap that can reach onCancel.
     */
    public void setCancelGone() {
        tvCancel.setVisibility(View.GONE);
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.mOnSettingListener = onSettingListener;
    }

    public interface OnSettingListener {
        void onCancel();
    }
}
