/*
 * Steers navigation and resource loading for the X5 web view and reports page events to the host.
 * shouldOverrideUrlLoading sends tel: and sms: links to the dialer and messaging apps and lets
 * http and https pages load in the view. It consumes every other scheme without launching
 * anything. shouldInterceptRequest answers requests that ADFilterTool flags with an empty
 * response. When a page finishes, the progress bar is hidden, and if a URL listener is set, the
 * URL is reported and the title-bar colors are read from its query string. Main-frame load errors
 * go to the IWebError listener, subresource errors go to the log and an analytics event, and SSL
 * errors cancel the load.
 */
package com.torrelix.webview.webX5.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.torrelix.common.base.utils.ActivityStateChecker;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.utils.AnalyticsHelper;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.listener.IChangeUrl;
import com.torrelix.webview.webX5.listener.IWebError;
import com.torrelix.webview.webX5.progress.IWebProgress;
import com.torrelix.webview.webX5.utils.ADFilterTool;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.MimeTypeMap;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class MyX5WebViewClient extends WebViewClient {
    private Activity mActivity;
    private IWebProgress mIWebProgress;
    private IChangeUrl mIChangeUrl;
    private IWebError mIWebError;
    private WebViewFragment mFragment;

    public MyX5WebViewClient(IWebProgress iWebProgress, Activity activity, WebViewFragment fragment) {
        this.mIWebProgress = iWebProgress;
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    /**
     * Optional listener. When it is unset, onPageFinished neither reports the URL nor applies the
     * title-bar colors.
     */
    public void setmIChangeUrl(IChangeUrl mIChangeUrl) {
        this.mIChangeUrl = mIChangeUrl;
    }

    public void setmIWebError(IWebError mIWebError) {
        this.mIWebError = mIWebError;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // An empty URL returns false, which leaves the load to the web view.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // "tel:" is stripped and re-added, so an empty number opens nothing. The URL is still
        // consumed with true.
        if (url.startsWith("tel:")) {
            String path = url.substring(4);
            if (!TextUtils.isEmpty(path)) {
                Uri uri = Uri.parse("tel:" + path);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                mActivity.startActivity(intent);
            }
            return true;
        } else if (url.startsWith("sms:")) {
            String path = url.substring(4);
            // The sms: target is rewritten as smsto: for ACTION_SENDTO, with an empty message
            // body.
            Uri uri = Uri.parse("smsto:" + path);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", "");
            mActivity.startActivity(intent);
            return true;
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // ".apk" anywhere in an http or https URL, even in the query, diverts it to
            // handleOtherwise and stops the web view from loading it.
            if (url.contains(".apk")) {
                handleOtherwise(mActivity, url);
                return true;
            }
            return false;
        } else {
            // Any other scheme returns true, so the web view does not load it and no app is
            // launched.
            return true;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        if (!ADFilterTool.hasAd(webView.getContext(), s))
            return super.shouldInterceptRequest(webView, s);
        else {
            // A flagged request gets a response with no MIME type, encoding or body instead of the
            // default loading.
            return new WebResourceResponse(null, null, null);
        }
    }

    private WebResourceResponse interceptRequest(Uri uri) {
        String file = mActivity.getExternalFilesDir("").getAbsolutePath() + "/dist"
                + uri.toString().replace(getIP(uri).toString(), "");
        try {
            String CONTENT_TYPE;
            if (uri.getPath().contains(".js")) {
                CONTENT_TYPE = "text/javascript";
            } else {
                CONTENT_TYPE = MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.toString().substring(uri.toString().lastIndexOf(".") + 1));
            }
            Map<String, String> mHeaders = new ArrayMap<>();
            mHeaders.put("Access-Control-Allow-Origin", "*");
            mHeaders.put("Access-Control-Allow-Headers", "Content-Type");
            if (!TextUtils.isEmpty(CONTENT_TYPE)) {
                return new WebResourceResponse(
                        CONTENT_TYPE, "", 200, "ok", mHeaders,
                        new FileInputStream(file));
            }
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private URI getIP(Uri uri) {
        URI url = null;
        try {
            url = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), null, null, null);
        } catch (Throwable e) {

        }
        return url;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // The progress bar is touched only while ActivityStateChecker reports the activity as
        // active, because this callback can arrive after the activity is closing.
        if (ActivityStateChecker.isActive(mActivity)) {
            mIWebProgress.hindProgressBar();
        }
        // Both title-bar colors depend on the URL listener being set, although they go to the
        // fragment. parseTitleBackground runs twice here, once as the check and once for the
        // value.
        if (mIChangeUrl != null) {
            mIChangeUrl.onChangeUrl(s);
            if (!TextUtils.isEmpty(parseTitleBackground(s))) {
                mFragment.setTitleBackground(parseTitleBackground(s));
            }
            String barColor = parseBarElementsColor(s);
            if (!TextUtils.isEmpty(barColor)) {
                mFragment.setBarColor(barColor);
            }
        }
        super.onPageFinished(webView, s);
    }


    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                WebResourceError webResourceError) {
        // Only main-frame failures reach the error listener, so a failed image or script does not
        // replace the page with an error state.
        if (webResourceRequest.isForMainFrame()) {
            //判断出主页面出现网络问题
            if (mIWebError != null) {
                mIWebError.onWebError(webResourceError.getErrorCode(),
                        webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
            }
        } else {
            if (webResourceRequest.getUrl() != null) {
                LogUtils.debug("network>>" + webResourceRequest.getUrl().toString());
                //非主页面某个资源发生网络问题
                AnalyticsHelper.trackEventWithParam(mActivity, "h5_network_error", "url", webResourceRequest.getUrl().toString());
            }
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
                                    WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        super.onScaleChanged(webView, oldScale, newScale);
        // 判断页面是不是被放大了
        if (newScale - oldScale > 7) {
            webView.setInitialScale((int) (oldScale / newScale * 100));
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (handler != null) {
            // Every SSL error cancels the load, so pages with certificate problems never display.
            handler.cancel();
        }
    }

    /**
     * 启动Activity
     *
     * @param uri
     */
    private void startActivity(String uri) {
        try {
            if (uri.startsWith("will://")) {
                Uri parse = Uri.parse(uri);
                String scheme = parse.getScheme();
                String host = parse.getHost();
                List<String> pathSegments = parse.getPathSegments();

                String id = pathSegments.get(0);
                Log.e("---------scheme", scheme + "；host: " + host + "；Id: " + id);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleOtherwise(Activity mActivity, String url) {
        // 暂不处理
    }

    /**
     * 标题栏元素色彩查询方法
     */
    private String parseBarElementsColor(String url) {
        String barElementsColor = null;
        if (url == null) return barElementsColor;
        url = url.trim();
        if ("".equals(url)) return barElementsColor;
        // Only the text between the first and second "?" is searched. A URL with no "?" returns
        // null at once.
        String[] str1 = url.split("\\?");
        if (str1.length == 1) return barElementsColor;
        // This check covers the whole URL, but matching below looks only at exact parameter names,
        // so a value like "xnavbar_elements_color=1" passes here and still yields null.
        if (url.contains("navbar_elements_color=")) {
            String[] str2 = str1[1].split("&");
            for (String data : str2) {
                String[] str3 = data.split("=");
                // The key must match exactly and have a value. For example
                // "?navbar_elements_color=ffffff&a=1" gives "#ffffff", while a bare
                // "navbar_elements_color" with no "=" is skipped.
                if (BAR_COLOR.equals(str3[0]) && str3.length > 1) {
                    barElementsColor = "#" + str3[1];
                    break;
                }
            }
        }
        return barElementsColor;
    }


    /**
     * 标题栏背景色查询方法
     */
    private String parseTitleBackground(String url) {
        String titleBackground = null;
        if (url == null) return titleBackground;
        url = url.trim();
        if ("".equals(url)) return titleBackground;
        // This follows the same parsing as parseBarElementsColor. For example
        // "?a=1&title_background=ff0000" returns "#ff0000", and the first matching pair wins.
        String[] str1 = url.split("\\?");
        if (str1.length == 1) return titleBackground;
        if (url.contains("title_background=")) {
            String[] str2 = str1[1].split("&");
            for (String data : str2) {
                String[] str3 = data.split("=");
                if (TITLE_BACKGROUND.equals(str3[0]) && str3.length > 1) {
                    titleBackground = "#" + str3[1];
                    break;
                }
            }
        }
        return titleBackground;
    }

    /**
     * Query parameter names that the two color parsers look for. Values are given without "#" and
     * have it added in front.
     */
    private static final String BAR_COLOR = "navbar_elements_color";
    private static final String TITLE_BACKGROUND = "title_background";
}
