/*
 * Turns requests from a web page into native actions: each message with a non-null payload is
 * dispatched by its what code to a worker from AutoServiceDoWorkLoader, which gets this handler
 * and so reaches its bundle, activity, web view and share hook. gotoNative reads a JSON request
 * into a WebGotoBean. A URL ending in a known document suffix is downloaded to the app's files
 * directory and previewed; any other URL opens WebViewActivity with display flags read from that
 * URL. With no URL, the request's name picks an ARouter route or a local table page. setmWebView
 * must be called before a document URL arrives, because the download path calls into mWebView.
 */
package com.torrelix.webview.webX5.js;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torrelix.common.base.dialog.LoadingDialogManager;
import com.torrelix.common.utils.ActivityUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.utils.ARouterHelper;
import com.torrelix.lib_common.utils.AnalyticsHelper;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.LoginUtils;
import com.torrelix.lib_common.utils.UrlBuilder;
import com.torrelix.webview.activity.FileDisplayActivity;
import com.torrelix.webview.activity.WebViewActivity;
import com.torrelix.webview.entity.WebGotoBean;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.js.jsWork.AutoServiceDoWorkLoader;
import com.torrelix.webview.webX5.listener.IWxShare;
import com.torrelix.webview.webX5.urlhttp.DownloadListener;
import com.torrelix.webview.webX5.urlhttp.DownloadUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @desc 配置各个模块逻辑
 */
public class WebViewHandler extends Handler {

    private Activity mActivity;

    private WebViewFragment mFragment;

    /**
     * Reused for every WebViewActivity launch from gotoWebViewActivity and exposed through
     * getBundle, so a key written once stays set for later launches until it is overwritten or
     * removed.
     */
    private Bundle bundle = new Bundle();

    private WebView mWebView;

    private IWxShare wxShare;

    /**
     * Set when the hosting fragment's position is 1 or 3, then passed on as the isFormApp extra.
     */
    private boolean isFormApp = false;

    public WebViewHandler(Activity activity, WebViewFragment fragment) {
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    public void setWxShare(IWxShare wxShare) {
        this.wxShare = wxShare;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public IWxShare getWxShare() {
        return wxShare;
    }

    public void setmWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages without a payload are dropped before any worker lookup.
        if (null == msg.obj) {
            return;
        }

        try {
            // The worker is chosen by msg.what; a null lookup means the code has no worker and the
            // message is ignored.
            if (null != AutoServiceDoWorkLoader.loadDoWork(msg.what)) {
                AutoServiceDoWorkLoader.loadDoWork(msg.what).doWork(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("交互调用失败!");
        }
    }



    /**
     * Token失效处理
     */
    private void tokenInvalid() {
        // Logs out only when the stored go_type is 0; any other value leaves the session in place.
        if (0 == SpUtils.getInt("go_type")) {
            ToastUtils.showToast("token失效！");
            LoginUtils.logout(mActivity,true);
        }
    }


    /**
     * 跳转到原生业务
     *
     * @param json json字符串
     */
    public void gotoNative(String json) {

        // Unparseable JSON yields null and ends the call.
        WebGotoBean data = JsonUtils.fromJson(json, WebGotoBean.class);

        if (null == data) {
            return;
        }

        String timeStamp = null;
        // A non-empty URL takes priority: when both URL and name are set, only the URL is handled.
        if (!StringUtils.isEmpty(data.getUrl())) {
            // The 14-digit time prefix gives downloads made at least a second apart different file
            // names.
            timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis()));
            // Matching is on the end of the whole URL and is case-sensitive, so "a.pdf?v=1" or
            // "a.PDF" falls through to the web page branch.
            if (data.getUrl().endsWith(".txt")) {
                doLoadFile(data.getUrl(), timeStamp + "ontxt.txt");
            } else if (data.getUrl().endsWith(".pdf")) {
                doLoadFile(data.getUrl(), timeStamp + "day.pdf");
            } else if (data.getUrl().endsWith(".docx")) {
                doLoadFile(data.getUrl(), timeStamp + "month.docx");
            } else if (data.getUrl().endsWith(".doc")) {
                doLoadFile(data.getUrl(), timeStamp + "month2.doc");
            } else if (data.getUrl().endsWith(".xls")) {
                doLoadFile(data.getUrl(), timeStamp + "share1.xls");
            } else if (data.getUrl().endsWith(".xlsx")) {
                doLoadFile(data.getUrl(), timeStamp + "share4.xlsx");
            } else if (data.getUrl().endsWith(".pptx")) {
                doLoadFile(data.getUrl(), timeStamp + "share2.pptx");
            } else if (data.getUrl().endsWith(".ppt")) {
                doLoadFile(data.getUrl(), timeStamp + "share3.ppt");
            } else {

                // Clears a landscape flag left in the shared bundle by an earlier request so it
                // does not carry into this launch.
                if (bundle.getBoolean("isOrientation", false)) {
                    bundle.remove("isOrientation");
                }

                gotoWebViewActivity(data);
            }
            return;
        }

        if (!StringUtils.isEmpty(data.getName())) {
            aRouterNative(data.getName());
        }
    }

    /**
     * 跳转到web展示页面
     */
    public void gotoWebViewActivity(WebGotoBean data) {

        // loadUrl is always overwritten, so the shared bundle never keeps an older page address.
        bundle.putString("loadUrl", UrlBuilder.buildUrl(data.getUrl()));

        if (mFragment.position == 1 || mFragment.position == 3) {
            isFormApp = true;
        }

        bundle.putBoolean("isFormApp", isFormApp);

        bundle.putBoolean("isShowToolBar", true);

        bundle.putBoolean("isShowProgress", true);

        // The boolean flags here come from substring tests on the raw URL, not from parsing its
        // query.
        bundle.putBoolean("isTransparentTitle", checkIsTransparent(data.getUrl()));

        // For "page?title_background=ff0000&x=1" this stores "#ff0000"; without the parameter it
        // stores null.
        bundle.putString("titleBackground", parseTitleBackground(data.getUrl()));
        bundle.putBoolean("isTestReport",testReport(data.getUrl()));

        bundle.putString("barElementsColor",parseBarElementsColor(data.getUrl()));

        bundle.putBoolean("hideLeftBackBtn",hideLeftBackBtn(data.getUrl()));

        // type is removed when location is not requested, so a 1001 from an earlier launch through
        // the shared bundle does not persist.
        if (openLocation(data.getUrl())){
            bundle.putInt("type", 1001);
        } else {
            bundle.remove("type");
        }


        ActivityUtils.startActivity(mActivity, WebViewActivity.class, bundle);
    }

    private boolean hideLeftBackBtn(String url) {
        if (url.contains("hideLeftBackBtn=1")) {
            return true;
        }
        return false;
    }

    /**
     * 读取url参数title_background作为标题栏背景色
     *
     * @param url 跳转的url
     * @return 颜色值，没有该参数时为null
     */
    private String parseTitleBackground(String url) {

        if (url == null) {
            return null;
        }

        url = url.trim();

        if ("".equals(url)) {
            return null;
        }
        // Only the text between the first and any second "?" is searched for parameters.
        String[] name_val_array = url.split("\\?");
        if (name_val_array.length == 1) {
            return null;
        }
        String[] name_val_str = name_val_array[1].split("&");
        for (String aNameValStr : name_val_str) {

            // A pair without a value, such as "title_background=", splits to one element and is
            // skipped; the first matching pair wins.
            String[] strings = aNameValStr.split("=");
            if ("title_background".equals(strings[0]) && strings.length > 1) {
                return "#" + strings[1];
            }
        }
        return null;
    }

    /**
     * 读取url参数navbar_elements_color作为头部元素颜色
     *
     * @param url 跳转的url
     * @return 颜色值，没有该参数时为null
     */
    private String parseBarElementsColor(String url){
        if (url == null) {
            return null;
        }

        url = url.trim();

        if ("".equals(url)) {
            return null;
        }
        // Same query walk as parseTitleBackground, keyed on navbar_elements_color.
        String[] name_val_array = url.split("\\?");
        if (name_val_array.length == 1) {
            return null;
        }
        String[] name_val_str = name_val_array[1].split("&");
        for (String aNameValStr : name_val_str) {

            String[] strings = aNameValStr.split("=");
            if ("navbar_elements_color".equals(strings[0]) && strings.length > 1) {
                return "#" + strings[1];
            }
        }
        return null;
    }

    private boolean testReport(String url) {
        if (url.contains("test_report=1")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否需要透明的标题栏
     *
     * @param url 跳转的url
     * @return true:透明标题栏
     */
    private boolean checkIsTransparent(String url) {
        if (url.contains("transparentTitle=1")) {
            return true;
        }
        return false;
    }

    private boolean checkIsWhiteTransparent(String url) {
        if (url.contains("web_fullScreen=1")) {
            return true;
        }
        return false;
    }

    /**
     * 开启位置信息获取
     *
     * @param url 跳转url
     * @return true:开启获取
     */
    private boolean openLocation(String url) {
        // A substring test, so the parameter can appear anywhere in the URL.
        if (url.contains("isOpenLocation=1")) {
            return true;
        }
        return false;
    }

    /**
     * ARouter跳转
     *
     * @param name 路由的名称
     */
    private void aRouterNative(String name) {

        // A fresh bundle per route, so the display flags in the shared bundle are not sent to
        // native pages.
        Bundle aRouterBundle = new Bundle();

        // Names not listed below do nothing.
        switch (name) {
            case "videoSurveillance":
                aRouterBundle.putString("gotoType", "1");
                ARouterHelper.getRouter().build("/tools/play").with(aRouterBundle).navigation();
                // The analytics event is sent with an empty stationId value.
                AnalyticsHelper.trackEventWithParam(mActivity, "page_video_click",
                        "stationId", "");
                break;
            case "realCondition":
                gotoTable("min");
                break;
            case "priceInformation":
                ARouterHelper.getRouter().build("/tools/price").navigation();
                break;
            case "equipmentInfo":
                ARouterHelper.getRouter().build("/tools/dprice").navigation();
                break;
            case "equipmentControl":
                ARouterHelper.getRouter().build("/device/home").navigation();
                break;
            case "energyReport":
                ARouterHelper.getRouter().build("/analysis/home").navigation();
                break;
            case "dailyReport":
                gotoTable("day");
                break;
            case "monthlyReport":
                gotoTable("month");
                break;
            case "defect":
                gotoTable("defect");
                break;
            case "enthalpyEntropyValue":
                ARouterHelper.getRouter().build("/tools/enthalpy").navigation();
                break;
            case "wetBulbTemperature":
                ARouterHelper.getRouter().build("/tools/wetBall").navigation();
                break;
            case "vibrationAcquisition":
                ARouterHelper.getRouter().build("/collect/home").navigation();
                break;
            case "briefReport":
                gotoTable("yesterday");
                break;
        }
    }

    /**
     * 跳转到Native的动态表
     */
    private void gotoTable(String type) {

        // The local page reads these values from the query after the hash route; messageType is
        // the caller's type, e.g. "day" for dailyReport.
        String url = "file:///android_asset/index.html#/tableInfo?openId=" + SpUtils.getString("open_id") +
                "&messageType=" + type +
                "&stationId=" + SpUtils.getString("station_id") +
                "&token=" + SpUtils.getString("token") +
                "&baseUrl=" + "https://edge.example/wc";

        // A separate bundle, so this page opens without the flags held in the shared bundle.
        Bundle aRouterBundle = new Bundle();
        aRouterBundle.putString("loadUrl", url);

        ActivityUtils.startActivity(mActivity, WebViewActivity.class, aRouterBundle);
    }

    /**
     * 下载文件后用FileDisplayActivity预览
     *
     * @param url 文件路径
     * @param name 保存的文件名
     */
    private void doLoadFile(final String url, final String name) {

        // Starts X5 initialisation with empty callbacks; the check below does not wait for them,
        // so if the extension is still missing the preview is refused with a toast.
        if (mWebView.getX5WebViewExtension() == null) {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean arg0) {
                }

                @Override
                public void onCoreInitFinished() {
                }
            };
            QbSdk.initX5Environment(mActivity, cb);
        }

        if (mWebView.getX5WebViewExtension() != null) {

            final String path = mActivity.getFilesDir().getPath() + "/";

            final LoadingDialogManager loadingDialog = new LoadingDialogManager();

            // Bound to the main looper so the loading dialog is shown and dismissed on the UI
            // thread, although download callbacks arrive from the worker thread; 101 shows it and
            // 103 dismisses it.
            final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 101:
                            loadingDialog.showLoading(mActivity);
                            break;
                        case 103:
                            loadingDialog.dismissLoading();
                            break;
                    }
                    return false;
                }
            });

            // Runs the download off the calling thread so the network transfer does not block it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadUtil.download(url, path + name, new DownloadListener() {
                        @Override
                        public void onStart() {
                            Message msg = Message.obtain();
                            msg.what = 101;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onProgress(int currentLength) {
                        }

                        @Override
                        public void onFinish(String path) {
                            // Opens the preview with the path the download reports, then asks for
                            // the loading dialog to be dismissed.
                            FileDisplayActivity.start(mActivity, path);
                            Message msg = Message.obtain();
                            msg.what = 103;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String errorInfo) {
                            // A failure only dismisses the dialog; the error text set as obj is
                            // not read by the callback above.
                            Message msg = Message.obtain();
                            msg.what = 103;
                            msg.obj = errorInfo;
                            handler.sendMessage(msg);
                        }
                    });

                }
            }).start();

        } else {
            ToastUtils.showToast("组件初始化异常、暂不支持该文件预览！");
        }
    }
}
