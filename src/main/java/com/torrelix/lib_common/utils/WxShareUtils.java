/*
 * Shares a bitmap into a WeChat chat through the WeChat OpenSDK and turns the outcome into
 * ShareCallback calls. The result does not come back through shareBitmap. A callback page
 * broadcasts ACTION_SHARE_RESULT with errCode, and the receiver built in register maps that code
 * to success, cancel or failure. Call register before shareBitmap, so the app id is registered and
 * the broadcast is caught, and call unregister when done. The callback is read when each broadcast
 * arrives, so it may be set or replaced at any time.
 */
package com.torrelix.lib_common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torrelix.lib_common.R;

/**
 * 微信分享（WeChat OpenSDK）：图片分享给好友；分享结果由微信回调页以广播 ACTION_SHARE_RESULT（extra errCode）送回
 */
public class WxShareUtils {
    public static final String ACTION_SHARE_RESULT = "com.torrelix.lib_common.WX_SHARE_RESULT";
    public static final String EXTRA_ERR_CODE = "errCode";

    public interface ShareCallback {
        void onSuccess();

        void onCancel();

        void onFailure(String error);
    }

    private final Context context;
    private final String appId;
    private final IWXAPI api;
    private ShareCallback callback;
    private BroadcastReceiver resultReceiver;

    public WxShareUtils(Context context) {
        // Only the application context is kept, so the SDK handle and the receiver do not hold on
        // to the caller's activity.
        this.context = context.getApplicationContext();
        this.appId = context.getString(R.string.lc_wx_app_id);
        this.api = WXAPIFactory.createWXAPI(this.context, appId, true);
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void register() {
        api.registerApp(appId);
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (callback == null) return;
                // A broadcast without the extra is treated as ERR_COMM, so it reaches onFailure.
                int errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    callback.onSuccess();
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    callback.onCancel();
                } else {
                    callback.onFailure("errCode=" + errCode);
                }
            }
        };
        // The receiver is registered on the application context and stays active until unregister
        // is called.
        context.registerReceiver(resultReceiver, new IntentFilter(ACTION_SHARE_RESULT));
    }

    public void unregister() {
        // The null check lets unregister run without a prior register, and clearing the field lets
        // a later register and unregister pair run again.
        if (resultReceiver != null) {
            context.unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        api.unregisterApp();
    }

    public void shareBitmap(Bitmap bitmap) {
        if (!api.isWXAppInstalled()) {
            // When WeChat is missing, the failure is reported at once and no request is sent, so
            // no result broadcast will follow.
            if (callback != null) callback.onFailure("WeChat not installed");
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is 150 px wide and keeps the source aspect ratio, using integer division:
        // a 1080x1920 bitmap gives 150x266. Math.max keeps a zero width from dividing by zero.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true);
        message.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        // WXSceneSession sends the image to a chat with a friend rather than to Moments or
        // favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
