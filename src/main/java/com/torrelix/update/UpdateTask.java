/*
 * Runs one update check over OkHttp and shows the outcome on the main thread. start sends a POST
 * when the ResponseParser supplies a body and a GET otherwise, adds HeaderInterceptor and enqueues
 * the call. Network failures are retried up to retryCount times before a toast. Each answer body
 * is handed to showResult on the main thread, which shows a toast on parse errors or when there is
 * no update, and otherwise shows a dialog whose confirm button opens the download URL.
 * setResponseParser must be called before start, which uses the parser without a check.
 */
package com.torrelix.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torrelix.common.base.interceptor.HeaderInterceptor;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 版本检测任务：向更新服务器发送请求（带签名请求头），在主线程提示新版本或已是最新
 */
public class UpdateTask {

    private final Context context;
    private final String url;
    /**
     * Counts down on each failed attempt; a starting value of 0 means no retry.
     */
    private int retriesLeft;
    private ResponseParser responseParser;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateTask(Context context, String url, boolean forceRefresh, boolean testMode, boolean alwaysNotify, int retryCount) {
        this.context = context;
        this.url = url;
        this.retriesLeft = retryCount;
    }

    public void setStateListener(UpdateListener listener) {
    }

    public void setDownloadListener(UpdateListener listener) {
    }

    public void setErrorListener(ErrorListener listener) {
    }

    public void setResponseParser(ResponseParser parser) {
        this.responseParser = parser;
    }

    public void setCancelListener(StateListener listener) {
    }

    public void setResultHandler(ResultHandler handler) {
    }

    public void setUpdateListener(DownloadListener2 listener) {
    }

    public void start() {
        Request.Builder request = new Request.Builder().url(url);
        byte[] body = responseParser.getRequestBody();
        if (body != null) request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build()
                .newCall(request.build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Post-decrement: with retryCount 2 the checks see 2 and 1 and retry, then
                        // see 0 and show the toast, so three attempts in all. clone is needed
                        // because an OkHttp call runs only once, and the same callback handles the
                        // retry.
                        if (retriesLeft-- > 0) {
                            call.clone().enqueue(this);
                        } else {
                            mainHandler.post(() -> ToastUtils.show("检查更新失败，请稍后重试"));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on OkHttp's thread whatever the status code, and
                        // the parser decides what it means.
                        String text = response.body().string();
                        // Posted because showResult shows toasts and a dialog, which need the main
                        // thread.
                        mainHandler.post(() -> showResult(text));
                    }
                });
    }

    private void showResult(String response) {
        UpdateInfo info;
        try {
            info = responseParser.parse(response);
        } catch (Exception e) {
            ToastUtils.show("检查更新失败，请稍后重试");
            return;
        }
        if (!info.hasUpdate) {
            ToastUtils.show("当前已是最新版本");
            return;
        }
        // A finishing activity cannot host the dialog, so the result is dropped without a message.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        CheckInfoDialog dialog = new CheckInfoDialog(context);
        dialog.setContentViewWithTitle(info.content, "发现新版本 " + info.versionName);
        dialog.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onSure() {
                dialog.dismiss();
                // The download URL is opened by whichever app handles ACTION_VIEW for it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)));
            }
        });
        dialog.show();
    }
}
