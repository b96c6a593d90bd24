/*
 * Routes the X5 web view's page progress, titles, console output and geolocation prompts to the
 * host, and answers the page's file-chooser requests with a camera photo or images from an in-app
 * picker. onShowFileChooser keeps the page's callback, then checkSelectPickOrPhoto reads the
 * accept types and goes straight to the camera, straight to the picker, or to a choice dialog. A
 * missing camera or storage permission is requested first, and the same step runs again once it is
 * granted. Results come back through the public mUploadMessage* methods, which hand the page its
 * URIs (or an empty array) and then clear the pending callback, so each request is answered at
 * most once.
 */
package com.torrelix.webview.webX5.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torrelix.common.utils.ActivityUtils;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.view.CheckPermissionDialog;
import com.torrelix.lib_common.ui.view.SelectPickOrPhotoDialog;
import com.torrelix.lib_common.utils.CameraUtils;
import com.torrelix.lib_common.utils.PermissionUtil;
import com.torrelix.takephoto.ui.activity.AllSelectImgActivity;
import com.torrelix.webview.webX5.listener.IWebTitle;
import com.torrelix.webview.webX5.progress.IWebProgress;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public class MyX5WebChromeClient extends WebChromeClient implements SelectPickOrPhotoDialog.OnPickPhotoListener {
    /**
     * Callback for the single-URI chooser form. openFileChooser only stores it; mUploadMessage
     * delivers to it once and then nulls it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. Every delivery method returns early while it is
     * null and nulls it after answering, so a second result for the same request is dropped.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private SelectPickOrPhotoDialog selectPickOrPhotoDialog;
    private IWebProgress mIWebProgress;
    private IWebTitle iWebTitle;
    private Activity mActivity;
    /**
     * Maximum number of images, parsed from a "num/N" accept type. It is reset to 0 on each
     * chooser request, and 0 means single selection.
     */
    private int maxNum = 0;
    /**
     * Request codes passed to startActivityForResult so the camera, single-image and multi-image
     * results can be told apart.
     */
    public static int FILECHOOSER_RESULTCODE_TAKE_PHOTO = 1;
    public static int FILECHOOSER_RESULTCODE_SINGLE_IMG = 2;
    public static int FILECHOOSER_RESULTCODE_MORE_IMG = 3;


    public MyX5WebChromeClient(IWebProgress iWebProgress, Activity activity) {
        this.mIWebProgress = iWebProgress;
        this.mActivity = activity;
    }

    /**
     * 设置页面标题
     *
     * @param iWebTitle
     */
    public void setIWebTitle(IWebTitle iWebTitle) {
        this.iWebTitle = iWebTitle;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        // Forwards the page's load progress unchanged. The IWebProgress given to the constructor
        // must not be null.
        mIWebProgress.startProgress(i);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        // iWebTitle has no null check, so setIWebTitle must be called before the first title
        // arrives.
        iWebTitle.onReceivedTitle(s);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        mUploadMessage = valueCallback;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is kept before any dialog or activity opens, because every later path
        // answers through this field. Returning true keeps the request pending until one of the
        // mUploadMessage* methods answers it.
        mUploadMessageForAndroid5 = filePathCallback;
        checkSelectPickOrPhoto(fileChooserParams.getAcceptTypes());
        return true;
    }

    /**
     * 动态获取权限
     *
     * @param permissions 权限
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void getPermissions(String[] permissions) {
        // mActivity must be a FragmentActivity for RxPermissions, otherwise this cast throws
        // ClassCastException.
        new RxPermissions((FragmentActivity) mActivity).request(permissions).subscribe(aBoolean -> {
            if (!aBoolean) {
                CheckPermissionDialog checkInfoDialog = new CheckPermissionDialog(mActivity);
                checkInfoDialog.setOnSettingListener(new CheckPermissionDialog.OnSettingListener() {
                    // Both buttons answer the page with an empty array, so a denied permission
                    // never leaves the chooser request pending.
                    @Override
                    public void onCancel() {
                        ToastUtils.showToast("拍照、选取图片功能无法使用！");
                        mUploadMessageForTakePhoto(null, -1);
                        checkInfoDialog.dismiss();
                    }

                    @Override
                    public void onSure() {
                        checkInfoDialog.dismiss();
                        mUploadMessageForTakePhoto(null, -1);
                        PermissionUtil.openPermissionSettings(mActivity);
                    }
                });
                checkInfoDialog.show();
            } else if ("android.permission.CAMERA".equals(permissions[0])) {
                takePhoto();
            } else {
                openFileChooserImplForAndroid5(mUploadMessageForAndroid5);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void checkSelectPickOrPhoto(String[] acceptTypes) {
        //如果是拍照或者相机  然后吊起相机
        maxNum = 0;
        // The first pass finds the limit before any branch runs. For example "num/9" gives
        // substring(4) = "9" and maxNum 9. A non-numeric value keeps the earlier value, and the
        // last valid "num/" entry wins.
        for (String str : acceptTypes) {
            if (str.startsWith("num/")) {
                try {
                    maxNum = Integer.parseInt(str.substring(4));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // The first matching marker wins: "image/select" opens the camera and "image/selectonly"
        // opens the picker. Without either marker the choice dialog is shown.
        for (String str : acceptTypes) {
            if (str.equals("image/select")) {
                takePhoto();
                return;
            } else if (str.equals(("image/selectonly"))) {
                openFileChooserImplForAndroid5(mUploadMessageForAndroid5);
                return;
            }
        }
        showPick();
    }

    /**
     * Path of the last requested camera photo, static and therefore shared by all instances.
     * mUploadMessageForAndroid5 falls back to this file when the result intent carries no URI.
     */
    public static String imagePath;

    /**
     * 打开拍照
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takePhoto() {
        if (!PermissionUtil.hasPermission(BaseApplication.getInstance(), "android.permission.CAMERA")) {
            getPermissions(new String[]{"android.permission.CAMERA"});
        } else {
            // The path is stored before the camera starts, so it is already set when the result
            // returns.
            imagePath = CameraUtils.createImagePath(mActivity);
            CameraUtils.takePhoto(mActivity, imagePath, FILECHOOSER_RESULTCODE_TAKE_PHOTO);
            // selectPickOrPhotoDialog exists only if showPick ran. It is null when "image/select"
            // went straight to the camera.
            if (selectPickOrPhotoDialog != null) {
                selectPickOrPhotoDialog.onlyDismiss();
            }
        }
    }

    /**
     * 显示自定义弹窗
     */
    private void showPick() {
        selectPickOrPhotoDialog = new SelectPickOrPhotoDialog(mActivity);
        // This class is the dialog's listener, so onPhoto, onSelectPic and onDissmiss continue the
        // flow.
        selectPickOrPhotoDialog.setOnPickPhotoListener(this);
        selectPickOrPhotoDialog.show();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onPhoto() {
        takePhoto();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onSelectPic() {
        openFileChooserImplForAndroid5(mUploadMessageForAndroid5);
        selectPickOrPhotoDialog.onlyDismiss();
    }

    @Override
    public void onDissmiss() {
        // Closing the dialog without a choice answers the page with an empty array.
        mUploadMessageForTakePhoto(null, -1);
    }

    /**
     * 打开系统文件选择器
     *
     * @param uploadMsg
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE_TAKE_PHOTO);
    }

    /**
     * 选择图片
     *
     * @param uploadMsg
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        // Storage permission is checked first. If it is missing, getPermissions re-enters this
        // method after the grant.
        if (!PermissionUtil.hasPermission(BaseApplication.getInstance(), "android.permission.READ_EXTERNAL_STORAGE")) {
            getPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        } else {
            // With no limit the picker opens as type 99 under request code 2. For example "num/9"
            // sends type 88 with maxNum 9 under code 3.
            if (maxNum == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 99);
                ActivityUtils.startActivityForResult(mActivity, AllSelectImgActivity.class, bundle, FILECHOOSER_RESULTCODE_SINGLE_IMG);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 88);
                bundle.putInt("maxNum", maxNum);
                ActivityUtils.startActivityForResult(mActivity, AllSelectImgActivity.class, bundle, FILECHOOSER_RESULTCODE_MORE_IMG);
            }
        }
    }

    public void mUploadMessage(Intent intent, int resultCode) {
        if (null == mUploadMessage) return;
        // A null intent or any result other than RESULT_OK gives null, and null tells the page
        // that nothing was picked.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    public void mUploadMessageForAndroid5(Intent intent, int resultCode) {
        if (null == mUploadMessageForAndroid5) return;
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        // If there is no URI but the photo file at imagePath exists, that file is returned, even
        // when the result code was not RESULT_OK. hasFile returns false when imagePath is null.
        if (result == null && hasFile(imagePath)) {
            File file = new File(imagePath);
            result = Uri.fromFile(file);
        }
        if (result != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
        }
        mUploadMessageForAndroid5 = null;
    }

    /**
     * 拍照
     */
    public void mUploadMessageForTakePhoto(Uri uri, int resultCode) {
        // Only uri decides what is delivered. resultCode is not read, and null produces an empty
        // array.
        if (null == mUploadMessageForAndroid5) return;
        if (uri != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{uri});
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
        }

        mUploadMessageForAndroid5 = null;
    }

    /**
     * 多选图片回调
     */
    public void mUploadMessageForTakePhoto(Uri[] uris) {
        if (null == mUploadMessageForAndroid5) return;
        // Delivers the picker's multi-selection as is, or an empty array for null.
        if (uris != null) {
            mUploadMessageForAndroid5.onReceiveValue(uris);
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
        }
        mUploadMessageForAndroid5 = null;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // Page console output is logged under the tag "console", and the return value is left to
        // the base class.
        LogUtils.info("console", cm.message());
        return super.onConsoleMessage(cm);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

    }

    private static boolean hasFile(String url) {
        try {
            File file = new File(url);
            // new File(null) throws a NullPointerException. The catch turns that into false, as it
            // does any other exception.
            if (file != null && file.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * The dialog cannot be cancelled, so the callback is answered only by one of the two buttons.
     * The origin string is shown to the user unchanged.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // 询问用户是否授予该页面定位权限，不记住授权
        new AlertDialog.Builder(mActivity).setMessage(origin + " 请求获取您的位置")
                .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                .setCancelable(false).show();
    }
}
