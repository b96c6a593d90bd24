/*
 * Hosts an X5 WebView page inside a fragment: the loaded URL, the toolbar style, the
 * pull-to-refresh behaviour and optional location lookup all come from the fragment arguments.
 * initView reads the arguments, sets up the views, wires the WebView clients and the JS bridge,
 * and then loads the URL. From then on the clients call back into this fragment for URL changes,
 * titles, progress and errors, and those callbacks restyle the toolbars. EventBus subscribers let
 * other screens trigger reloads, cache clearing, location requests and file-upload results. Back
 * navigation walks the page history, or asks the page's own back() script first on evaluation
 * pages.
 */
package com.torrelix.webview.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.pullrefresh.PullToRefreshLayout;
import com.torrelix.common.utils.ActivityUtils;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.ui.base.BaseMvpFragment;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.UrlBuilder;
import com.torrelix.lib_common.utils.StatusBarUtils;
import com.torrelix.sweep.qrview.QrActivity;
import com.torrelix.webview.R;
import com.torrelix.webview.R2;
import com.torrelix.webview.activity.SelectActivity;
import com.torrelix.webview.presenter.WebViewBaseView;
import com.torrelix.webview.presenter.WebViewFragmentPresenter;
import com.torrelix.webview.customView.PullWebView;
import com.torrelix.webview.entity.WebAction;
import com.torrelix.webview.entity.WebViewEvent;
import com.torrelix.webview.webX5.client.MyX5WebChromeClient;
import com.torrelix.webview.webX5.client.MyX5WebViewClient;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.listener.IChangeUrl;
import com.torrelix.webview.webX5.listener.IFragmentKeyDown;
import com.torrelix.webview.webX5.listener.IWebError;
import com.torrelix.webview.webX5.listener.IWebTitle;
import com.torrelix.webview.webX5.listener.IWxShare;
import com.torrelix.webview.webX5.progress.IWebProgress;
import com.torrelix.webview.webX5.settings.MyWebSettings;
import com.torrelix.webview.webX5.view.WebActionDialog;
import com.torrelix.webview.webX5.view.WxShareDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * The fragment passes itself as the listener for each of these interfaces: to MyX5WebChromeClient,
 * to MyX5WebViewClient, to WebViewHandler and to the share dialog. Most of its state therefore
 * changes from inside those callbacks rather than from its own lifecycle methods.
 */
public class WebViewFragment extends BaseMvpFragment implements View.OnClickListener, AMapLocationListener,BaseQuickAdapter.OnItemChildClickListener,WebViewBaseView,PullWebView.OnScrollInterface,
        IChangeUrl, IFragmentKeyDown, IWebError, IWebTitle, IWxShare, IWebProgress,WxShareDialog.OnShareWXListener {

    /**
     * Bound from the layout, then destroyed and set to null in onDestroy.
     */
    @BindView(R2.id.webview_detail)
    PullWebView mWebView;
    @BindView(R2.id.cl_web_loading)
    RelativeLayout loadingLayout;
    @BindView(R2.id.pb_web_progress)
    ProgressBar mProgressBar;
    @BindView(R2.id.ll_web_transparent)
    LinearLayout moreAndFinishLayout;
    @BindView(R2.id.ll_common_action)
    LinearLayout commonAction;
    @BindView(R2.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R2.id.iv_back)
    TextView ivBack;
    @BindView(R2.id.tv_web_share)
    TextView webShare;
    @BindView(R2.id.toolbar_title)
    TextView toolBarTitle;
    @BindView(R2.id.iv_test_people)
    ImageView testPeople;
    @BindView(R2.id.tv_test_info)
    TextView testInfo;
    @BindView(R2.id.iv_web_png)
    ImageView webPng;
    @BindView(R2.id.tv_common_text)
    TextView commonText;
    @BindView(R2.id.iv_test_people_bg)
    ImageView testPeopleBg;
    @BindView(R2.id.ivRight)
    ImageView ivRight;
    @BindView(R2.id.tvLocation)
    TextView tvLocation;
    @BindView(R2.id.ivLocation)
    ImageView ivLocation;
    @BindView(R2.id.all_webview)
    RelativeLayout allWebView;
    @BindView(R2.id.ptr_web_view)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R2.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R2.id.transparent_toolbar)
    RelativeLayout transparentToolbar;
    @BindView(R2.id.toolbar_title_transparent)
    TextView toolBarTitleTransparent;
    @BindView(R2.id.tv_right_title_transparent)
    TextView rightTitle;
    @BindView(R2.id.iv_back_transparent)
    TextView iv_back_transparent;
    @BindView(R2.id.ll_webview_x5)
    LinearLayout llWebviewX5;
    @BindView(R2.id.imageView_finish)
    ImageView finishIv;
    @BindView(R2.id.imageView_more_web)
    ImageView selectIv;
    /**
     * Created in initWebView and handed to the JS bridge that is exposed to page scripts under the
     * name "control".
     */
    private WebViewHandler webViewHandler;
    /**
     * Stays null until initWebView runs; the photo-upload subscribers forward their results
     * through it.
     */
    private MyX5WebChromeClient chromeClient;
    /**
     * Captured by shareWeb and later sent by onShare, so onShare relies on shareWeb having run
     * first.
     */
    private Bitmap shareBitmap;
    private WxShareDialog shareDialog;
    /**
     * Tab index read from the arguments. Index 0 enables the company-name selector and the scan
     * icon. The refresh_fragment and refresh_fragment_white events choose which tabs reload by
     * this index.
     */
    public int position;
    /**
     * The flags below start at the defaults that parseArguments also uses when a key is absent.
     */
    private boolean isShowToolBar = true;
    private boolean isBlueTitle = false;
    private boolean isShowProgress = true;
    // 是否支持下拉刷新
    private boolean isRefresh = false;
    // 是否支持白色下拉刷新
    private boolean isWhiteRefresh = false;
    /**
     * Can be changed later by onChangeUrl when a navigated URL carries a transparentTitle marker.
     */
    private boolean isTransparentTitle = false;
    private boolean isWhiteTransparentTitle = false;
    private boolean isTestReport = false;
    /**
     * Changes after start-up only on an explicit hideLeftBackBtn=1 or hideLeftBackBtn=0 in a
     * navigated URL.
     */
    private boolean hideLeftBackBtn = false;
    /**
     * When true, parseArguments switches the WebView to a software layer.
     */
    private boolean isSoftware = false;
    /**
     * Passed to Color.parseColor in updateToolbar, so it must be a colour string that parseColor
     * accepts, or that call throws IllegalArgumentException.
     */
    private String titleBackground = "#FAFAFA";
    /**
     * When empty, initView loads the URL without extra request headers.
     */
    private Map<String, String> headers = new ArrayMap<>();
    /**
     * Recomputed on every URL change. When true, the back buttons first ask the page through its
     * back() script.
     */
    private boolean isEvaluation;
    /**
     * While true, back navigation ignores the WebView history and finishes the activity.
     */
    private boolean isEvaluationList;
    /**
     * Passed to the presenter, which decides whether the more/finish layout or the common action
     * layout is visible.
     */
    private boolean isFormApp;
    /**
     * Only matters when neither transparent title is on; the content layout then gets status-bar
     * padding.
     */
    private boolean isFromActivity = false;
    private String title = "";
    private String url;
    /**
     * Replaced by the web_add_action event. The more button opens the menu only when this list is
     * non-empty.
     */
    private List<WebAction> webActions = new ArrayList<>();
    private WebActionDialog actionDialog;
    /**
     * Compared case-insensitively with "#ffffff" in updateBarColor, so "#FFFFFF" and "#ffffff"
     * pick the same branch.
     */
    private String barElementsColor = "#ffffff";
    /**
     * Taken in initView so that startProgress can log, at progress 100, how many milliseconds the
     * first load took.
     */
    long startTime;
    private AMapLocationClient locationClient;
    /**
     * Filled only by a successful onLocationChanged.
     */
    private double latitude;
    private double longitude;
    /**
     * A value of 1001 makes parseArguments request location permission at once.
     */
    private int type;
    /*
       声明定位参数
    */
    private AMapLocationClientOption locationOption = null;

    /**
     * Delegates to createWebViewPresenter. The many casts of presenter to WebViewFragmentPresenter
     * depend on that method returning one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createWebViewPresenter();
    }

    /**
     * Protected and non-final, so a subclass can return its own WebViewFragmentPresenter subtype.
     */
    protected WebViewFragmentPresenter createWebViewPresenter() {
        return new WebViewFragmentPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_x5;
    }


    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    public boolean isEvaluation() {
        return isEvaluation;
    }

    public PullWebView getWebView() {
        return mWebView;
    }


    /**
     * The order matters. parseArguments must run first because updateToolbar,
     * updateTitleVisibility and initRefresh read the flags it sets, and the load at the end needs
     * url. parseArguments already writes to bound views such as tvLocation and mWebView, so they
     * must be bound by this point.
     */
    @Override
    protected void initView() {
        super.initView();
        startTime = System.currentTimeMillis();
        parseArguments();
        ((WebViewFragmentPresenter) presenter).setViewsVisible(moreAndFinishLayout, commonAction, isFormApp);
        initWebView();
        initRefresh();

        // Runs after parseArguments, so on tab 0 in the white variant the company name replaces
        // the title that parseArguments wrote into tvLocation.
        showCompanyName();

        // An empty url still reaches loadUrl, but parseArguments has already laid the error view
        // over the page in that case.
        if (headers.isEmpty())
            mWebView.loadUrl(url);
        else
            mWebView.loadUrl(url, headers);

    }

    /**
     * Shown only when the "is_white" preference is set and this is tab 0. Names longer than 12
     * characters are cut to 12 plus "...", so a 15-character name shows as its first 12 characters
     * followed by "...".
     */
    private void showCompanyName() {
        if (SpUtils.getBoolean("is_white") && position == 0) {
            ivLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(SpUtils.getString("company_name"));
            if (SpUtils.getString("company_name").length() > 12) {
                tvLocation.setText(SpUtils.getString("company_name").substring(0, 12) + "...");
            }
            tvLocation.setOnClickListener(this);
        }
    }

    /**
     * The WebView is detached from its parent before it is stopped, cleared and destroyed. destroy
     * is wrapped in a catch-all so that a failure there cannot abort the rest of teardown.
     * Clearing the dialog adapter's listener drops its reference back to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            ViewParent temp = mWebView.getParent();
            if (temp != null) {
                ViewGroup parent = (ViewGroup) temp;
                parent.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ignored) {
            }
            mWebView = null;
        }
        if (actionDialog != null) {
            actionDialog.getWebActionAdapter().setOnItemChildClickListener(null);
            actionDialog.dismiss();
        }
    }

    /**
     * dialog dismiss的回调
     */
    @Subscriber(tag = "dialog_dismiss")
    private void dialogMiss(String isDismiss) {
        // Only the exact text "dismiss" resets the location arrow icon.
        if ("dismiss".equals(isDismiss)) {
            ivLocation.setImageResource(R.mipmap.icon_home_down);
        }

    }


    /**
     * Tests markers by substring, not by parsed query parameters. A URL containing
     * "transparentTitle=12" therefore matches the "=1" branch, because that branch is tested
     * first. Any other transparentTitle value only resets the transparent title colours to gray
     * and reapplies both toolbars with the flags unchanged.
     */
    @Override
    public void onChangeUrl(String url) {
        if (url.contains("transparentTitle")) {
            iv_back_transparent.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_333333));
            toolBarTitleTransparent.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_333333));
            if (url.contains("transparentTitle=1")) {
                isTransparentTitle = true;
            } else if (url.contains("transparentTitle=0")) {
                isTransparentTitle = false;
            } else if (url.contains("transparentTitle=2")) {
                isTransparentTitle = true;
                // Value 2 keeps the transparent bar but switches its back and title text to white,
                // overriding the gray set just above.
                iv_back_transparent.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                toolBarTitleTransparent.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else if (url.contains("transparentTitle=4")) {
                // Value 4 leaves the opaque toolbar in use with white text. It applies the primary
                // status-bar colour and then calls StatusBarUtils.setTransparent.
                isTransparentTitle = false;
                ivBack.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                toolBarTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                StatusBarUtils.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                StatusBarUtils.setTransparent(getActivity());
            }
            // Both toolbars are reapplied together. updateToolbar hides the opaque bar whenever a
            // transparent title is active, and updateTransparentToolbar shows the transparent one.
            updateToolbar();
            updateTransparentToolbar(getActivity());
        }

        // The right-hand title, whose click runs goToEvaluate(), is shown for againEvalution=1 and
        // hidden for =2. Without either marker it keeps its current visibility.
        if (url.contains("againEvalution=1")) {
            rightTitle.setVisibility(View.VISIBLE);
        } else if (url.contains("againEvalution=2")) {
            rightTitle.setVisibility(View.GONE);
        }

        // Any URL containing PublicationEvaluation or EvaluationCenter turns on the script-first
        // back behaviour; every other URL turns it off.
        if (url.contains("PublicationEvaluation") || url.contains("EvaluationCenter")) {
            isEvaluation = true;
        } else {
            isEvaluation = false;
        }

        if (url.contains("EvaluationList")) {
            isEvaluationList = true;
        } else {
            isEvaluationList = false;
        }

        // Without an explicit 1 or 0 the back buttons keep their current state across navigations.
        if (url.contains("hideLeftBackBtn=1")) {
            hideLeftBackBtn = true;
            ((WebViewFragmentPresenter) presenter).setTextViewsGone(ivBack, iv_back_transparent, hideLeftBackBtn);
        } else if (url.contains("hideLeftBackBtn=0")) {
            hideLeftBackBtn = false;
            ((WebViewFragmentPresenter) presenter).setTextViewsGone(ivBack, iv_back_transparent, hideLeftBackBtn);
        }
    }

    /**
     * 设置透明标题栏
     */
    private void updateTransparentToolbar(Context context) {
        transparentToolbar.setVisibility(View.GONE);
        if (isTransparentTitle) {
            transparentToolbar.setVisibility(View.VISIBLE);
            setTransparentStatus();
            StatusBarUtils.setStatusBarPadding(context, transparentToolbar);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llWebviewX5.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            llWebviewX5.setLayoutParams(params);
        }
        if (isWhiteTransparentTitle) {
            transparentToolbar.setVisibility(View.VISIBLE);
            toolBarTitleTransparent.setVisibility(View.GONE);
            moreAndFinishLayout.setVisibility(View.GONE);
            iv_back_transparent.setTextColor(getResources().getColor(R.color.white));
            setTransparentStatus();
        }
        // A page opened from an activity with no transparent title gets its content pushed below
        // the status bar instead.
        if (isFromActivity && !isTransparentTitle && !isWhiteTransparentTitle) {
            StatusBarUtils.setStatusBarPadding(context, llWebviewX5);
        }
    }


    /**
     * Makes the status bar transparent so page content can show behind it.
     */
    private void setTransparentStatus() {
        StatusBarUtils.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent));

    }

    /**
     * 参数处理
     */
    private void parseArguments() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            isFormApp = arguments.getBoolean("isFormApp", false);
            position = arguments.getInt("position");
            url = arguments.getString("loadUrl");
            LogUtils.d(">>>H5-loadUrl>>>" + url);
            isFromActivity = arguments.getBoolean("isFromActivity", false);
            isShowToolBar = arguments.getBoolean("isShowToolBar", true);
            isBlueTitle = arguments.getBoolean("isBlueTitle", false);
            isTestReport = arguments.getBoolean("isTestReport", false);
            hideLeftBackBtn = arguments.getBoolean("hideLeftBackBtn", false);
            isShowProgress = arguments.getBoolean("isShowProgress", true);
            isRefresh = arguments.getBoolean("isRefresh", false);
            isWhiteRefresh = arguments.getBoolean("isWhiteRefresh", false);
            isTransparentTitle = arguments.getBoolean("isTransparentTitle", false);
            isWhiteTransparentTitle = arguments.getBoolean("isWhiteTransparentTitle", false);
            titleBackground = arguments.getString("titleBackground", "#FAFAFA");
            barElementsColor = arguments.getString("barElementsColor", "#FFFFFF");
            title = arguments.getString("title", "");
            // The title goes into tvLocation first; showCompanyName may overwrite it later.
            tvLocation.setText(title);
            type = arguments.getInt("type", 0);
            if (type == 1001) {
                checkLocationPermission();
            }
            isSoftware = arguments.getBoolean("isSoftware", false);
            if (isSoftware) {
                // Switches the WebView to software rendering when the caller asks for it.
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            showTestInfo();
            ((WebViewFragmentPresenter) presenter).setTextViewsGone(ivBack, iv_back_transparent, hideLeftBackBtn);
            updateTransparentToolbar(getActivity());

            // An empty or missing URL shows the error overlay immediately; initView still calls
            // loadUrl afterwards.
            if (StringUtils.isEmpty(url)) {
                onWebError(0, "", "");
            }
            showRightButton();
        }
    }

    /**
     * 首页右上角显示扫码的图标
     */
    private void showRightButton() {
        // Tab 0 shows the scan icon; on other tabs its visibility is left to the layout.
        if (position == 0) {
            ivRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isTestReport 为 true 时显示测报布局
     */
    private void showTestInfo() {
        // The test-report layout replaces the picture, the common text and the common action bar.
        // When the flag is false the layout's own visibility is kept.
        if (isTestReport) {
            testPeople.setVisibility(View.VISIBLE);
            testPeopleBg.setVisibility(View.VISIBLE);
            testInfo.setVisibility(View.VISIBLE);

            webPng.setVisibility(View.GONE);
            commonText.setVisibility(View.GONE);
            commonAction.setVisibility(View.GONE);
        }
    }

    /**
     * Both clients get this fragment as their listener, so titles, progress, errors and URL
     * changes come back through onReceivedTitle, startProgress, onWebError and onChangeUrl.
     */
    private void initWebView() {
        updateToolbar();
        updateTitleVisibility();

        if (isShowProgress) {
            loadingLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // The MyWebSettings instance is not kept; only what its constructor does to mWebView has
        // an effect.
        new MyWebSettings(mWebView);
        chromeClient = new MyX5WebChromeClient(this, getActivity());
        chromeClient.setIWebTitle(this);
        mWebView.setWebChromeClient(chromeClient);
        MyX5WebViewClient webViewClient = new MyX5WebViewClient(this, getActivity(), this);
        webViewClient.setmIWebError(this);
        webViewClient.setmIChangeUrl(this);
        mWebView.setWebViewClient(webViewClient);

        webViewHandler = new WebViewHandler(getActivity(), this);
        webViewHandler.setWxShare(this);
        webViewHandler.setmWebView(mWebView);
        // Page scripts reach WebViewHandler through the object injected under the name "control".
        mWebView.addJavascriptInterface(new WebViewJavascriptBridge(mWebView, webViewHandler, getActivity()), "control");
    }

    /**
     * 初始化是否有下拉刷新
     */

    private void initRefresh() {
        if (isRefresh) {
            mWebView.setOnCustomScroolChangeListener(this);
            pullToRefreshLayout.setOnPullListener(new PullRefreshListener());
            if (isWhiteRefresh) {
                ((WebViewFragmentPresenter) presenter).setupRefreshAnimation(pullToRefreshLayout, this);
            }
        } else {
            pullToRefreshLayout.setPullDownEnable(false);
        }
    }

    /**
     * Any scroll away from the top disables pull-down, so a downward drag scrolls the page instead
     * of triggering a refresh.
     */
    @Override
    public void onSChanged() {
        pullToRefreshLayout.setPullDownEnable(false);
    }

    @Override
    public void onEnd() {
        pullToRefreshLayout.setPullDownEnable(false);
    }

    /**
     * Pull-down is re-enabled only at the top of the page, and only if the arguments allowed
     * refreshing.
     */
    @Override
    public void onTop() {
        pullToRefreshLayout.setPullDownEnable(isRefresh);
    }

    /**
     * The opaque toolbar appears only when it was requested and neither transparent mode is
     * active. Its colour comes from titleBackground.
     */
    private void updateToolbar() {
        if (isShowToolBar && !isTransparentTitle && !isWhiteTransparentTitle) {
            toolbar.setBackgroundColor(Color.parseColor(titleBackground));
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏的颜色
     */
    private void updateBarColor() {
        if (TextUtils.equals(barElementsColor.toLowerCase(), "#ffffff")) {
            Drawable webSelect = (getAppCompatActivity()).getResources().getDrawable(R.mipmap.icon_web_select_white);
            selectIv.setBackground(webSelect);
            Drawable webFinish = (getAppCompatActivity()).getResources().getDrawable(R.mipmap.icon_web_close_white);
            finishIv.setBackgroundDrawable(webFinish);
            ivBack.setTextColor(Color.parseColor(barElementsColor));
            toolBarTitle.setTextColor(Color.parseColor(barElementsColor));
            StatusBarUtils.setStatusBarColor(getAppCompatActivity(), ContextCompat.getColor(getActivityContext(), R.color.colorPrimary));
        } else {
            Drawable webSelect = (getAppCompatActivity()).getResources().getDrawable(R.mipmap.icon_web_select);
            selectIv.setBackground(webSelect);
            Drawable webFinish = (getAppCompatActivity()).getResources().getDrawable(R.mipmap.icon_web_close);
            finishIv.setBackgroundDrawable(webFinish);
            ivBack.setTextColor((getAppCompatActivity()).getResources().getColor(R.color.gray_333333));
            toolBarTitle.setTextColor((getAppCompatActivity()).getResources().getColor(R.color.gray_333333));
            StatusBarUtils.setStatusBarColor(getAppCompatActivity(), ContextCompat.getColor(getActivityContext(), R.color.transparent));
        }
    }

    /**
     * 是否显示蓝色标题栏
     */
    private void updateTitleVisibility() {
        // The blue title row is shown only when isBlueTitle is set.
        if (isBlueTitle) {
            rlTitle.setVisibility(View.VISIBLE);
        } else {
            rlTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the clients to hide both the loading overlay and the progress bar at once.
     */
    @Override
    public void hindProgressBar() {
        loadingLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Returns true only when it went back in the page history. Otherwise it finishes the host
     * activity and returns false. On evaluation list pages the history is skipped.
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (mWebView.canGoBack() && !isEvaluationList) {
            mWebView.goBack();
            return true;
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return false;
    }

    /**
     * Titles longer than 10 characters are cut to 10 plus "...", so a 14-character title becomes
     * 13 characters. Empty titles are ignored and the previous title stays. The null checks cover
     * callbacks arriving while the bound views are unavailable.
     */
    @Override
    public void onReceivedTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 10) {
                title = title.substring(0, 10) + "...";
            }
            if (toolBarTitle != null) {
                toolBarTitle.setText(title);
            }
            if (toolBarTitleTransparent != null) {
                toolBarTitleTransparent.setText(title);
            }
        }
    }


    /**
     * Every update makes the overlay visible again. At exactly 100 it is hidden and the time since
     * initView is logged. When isShowProgress is false nothing happens.
     */
    @Override
    public void startProgress(int progress) {
        if (isShowProgress) {
            loadingLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progress);
            if (progress == 100) {
                LogUtils.d("endTime--->>>webview" + (System.currentTimeMillis() - startTime));
                loadingLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lays a full-size error layout over the page. Each call adds another copy. Both retry and
     * removeErrorView match the id R.id.webview_error, so that id must be on the inflated view
     * that receives clicks.
     */
    @Override
    public void onWebError(int errorCode, String description, String failingUrl) {
        LinearLayout errorView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_error, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(layoutParams);
        errorView.setOnClickListener(this);
        allWebView.addView(errorView);
    }

    @Override
    @OnClick({R2.id.iv_back, R2.id.iv_back_transparent, R2.id.iv_finish, R2.id.iv_finish_transparent, R2.id.iv_more_web, R2.id.iv_more_web_transparent, R2.id.tv_right_title_transparent, R2.id.tvLocation, R2.id.ivLocation, R2.id.ivRight})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back || view.getId() == R.id.iv_back_transparent) {
            if (isEvaluation) {
                goBackByJs(mWebView);
            } else {
                goBack();
            }
        } else if (view.getId() == R.id.iv_finish || view.getId() == R.id.iv_finish_transparent) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (view.getId() == R.id.webview_error) {
            // Retry removes every error overlay. It reloads only when there is a URL; with no URL
            // it simply puts a new overlay back.
            removeErrorView();
            if (StringUtils.isEmpty(url)) {
                onWebError(0, "", "");
            } else {
                mWebView.reload();
            }
        } else if (view.getId() == R.id.iv_more_web || view.getId() == R.id.iv_more_web_transparent) {
            // The more button does nothing until a web_add_action event has supplied at least one
            // action.
            if (webActions.size() > 0) {
                showActionDialog(webActions);
            }
        } else if (view.getId() == R.id.tv_web_share) {
            shareWeb();
        } else if (view.getId() == R.id.ivRight) {
            // Opens the scanner with homeSweep set, under request code 102.
            Bundle bundle = new Bundle();
            bundle.putBoolean("homeSweep", true);
            ActivityUtils.startActivityForResult(this, QrActivity.class, bundle, 102);
        } else if (view.getId() == R.id.tv_right_title_transparent) {
            mWebView.loadUrl("javascript:goToEvaluate()");
        } else if (view.getId() == R.id.tvLocation || view.getId() == R.id.ivLocation) {
            // Uses the same white-variant, tab-0 gate as showCompanyName. The chosen name comes
            // back in onActivityResult under request code 101.
            if (SpUtils.getBoolean("is_white") && position == 0) {
                ActivityUtils.startActivityForResult(this, SelectActivity.class, new Bundle(), 101);
            }
        }
    }

    /**
     * Only the exact result text true asks the user to confirm leaving. Any other result,
     * including a page with no back() function, goes back directly.
     */
    public void handleJsBackResult(String value) {
        if (value.equals("true")) {
            final CheckInfoDialog dialog = new CheckInfoDialog(getActivity());
            dialog.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onSure() {
                    dialog.dismiss();
                    goBack();
                }
            });
            dialog.show();
        } else {
            goBack();
        }
    }

    /**
     * Prefers the WebView history unless this is an evaluation list page; otherwise it finishes
     * the host activity.
     */
    private void goBack() {
        if (mWebView.canGoBack() && !isEvaluationList) {
            mWebView.goBack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * The parameter shadows the field. The page's back() result arrives asynchronously and is then
     * passed to handleJsBackResult.
     */
    public void goBackByJs(WebView mWebView) {
        mWebView.evaluateJavascript("javascript:back()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                LogUtils.d("back>>>" + value);
                handleJsBackResult(value);
            }
        });
    }

    /**
     * Results are ignored when there is no intent or no extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg;
        if (data != null) {
            Bundle bundle = data.getExtras();
            String scanResult;
            if (bundle != null) {
                // A scan result with code 100 and RESULT_OK is passed to the page's sweepCode(). A
                // missing result becomes the text "null" through String.valueOf.
                if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                    scanResult = bundle.getString("result");
                    msg = "javascript:sweepCode('" + escapeJsString(String.valueOf(scanResult)) + "')";
                    mWebView.loadUrl(msg);

                } else if (requestCode == 101) {
                    String name = bundle.getString("entName");
                    tvLocation.setText(name);
                    if (name != null && name.length() > 12){
                        tvLocation.setText(name.substring(0, 12) + "...");
                    }
                }
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * A new dialog is built for each click. The field keeps the latest one so that
     * onItemChildClick and onDestroy can dismiss it.
     */
    private void showActionDialog(List<WebAction> actions) {
        actionDialog = new WebActionDialog(getActivity(), actions);
        actionDialog.show();
        actionDialog.getWebActionAdapter().setOnItemChildClickListener(this);
    }

    /**
     * The position parameter shadows the field. An action with both a URL and the WxShare code
     * both opens the page and starts sharing, and the dialog is dismissed either way.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        WebAction webAction = (WebAction) adapter.getData().get(position);
        if (!StringUtils.isEmpty(webAction.getUrl())) {
            ((WebViewFragmentPresenter) presenter).openWebViewActivity(UrlBuilder.buildUrl(webAction.getUrl()), WebViewFragment.this);
        }
        if (!StringUtils.isEmpty(webAction.getCode()) && webAction.getCode().equals("WxShare")) {
            shareWeb();
        }
        actionDialog.dismiss();
    }


    /**
     * The page's save-report element is hidden before the WebView is captured, so it does not
     * appear in the shared bitmap. onDissmiss shows it again.
     */
    private void shareWeb() {
        mWebView.loadUrl("javascript:hideSaveReport()");
        shareBitmap = ((WebViewFragmentPresenter) presenter).captureWebView(mWebView, this);
        shareDialog = new WxShareDialog(getActivity(), shareBitmap);
        shareDialog.setOnShareWXListener(this);
        shareDialog.show();

    }

    /**
     * Called through WebViewHandler, so a share requested by the page takes the same path as the
     * native share.
     */
    @Override
    public void onWxShare() {
        shareWeb();
    }

    /**
     * Sends the bitmap from the last shareWeb call and then closes the dialog.
     */
    @Override
    public void onShare() {
        shareUtils.shareBitmap(shareBitmap);
        shareDialog.dismiss();
    }

    /**
     * Restores the element that shareWeb hid, whether or not anything was shared.
     */
    @Override
    public void onDissmiss() {
        mWebView.loadUrl("javascript:showSaveReport()");
    }

    /**
     * Walks the children backwards so that removing one does not shift the indexes still to be
     * visited; this removes every stacked error overlay.
     */
    private void removeErrorView() {
        for (int i = allWebView.getChildCount() - 1; i >= 0; i--) {
            View childView = allWebView.getChildAt(i);
            if (childView.getId() == R.id.webview_error) {
                allWebView.removeView(childView);
            }
        }
    }

    /**
     * Passes a single camera or picker result, with its result code, to the chrome client's
     * pending upload callback.
     */
    @Subscriber(tag = "refresh_web_view")
    private void refreshView(WebViewEvent event) {
        chromeClient.mUploadMessageForTakePhoto(event.getUri(), event.getResultCode());
    }

    /**
     * The multi-image variant passes the whole URI list at once.
     */
    @Subscriber(tag = "refresh_more_image_web_view")
    private void refreshMoreImgView(WebViewEvent event) {
        chromeClient.mUploadMessageForTakePhoto(event.getUris());
    }

    /**
     * Null or empty lists are ignored, so the earlier actions stay. A non-empty list is stored as
     * the same object, not copied.
     */
    @Subscriber(tag = "web_add_action")
    private void addWebAction(List<WebAction> webActions) {
        if (webActions != null && webActions.size() > 0) {
            this.webActions = webActions;
        }
    }

    /**
     * 刷新页面
     */
    @Subscriber(tag = "refresh_fragment")
    private void refreshFragment(int type) {
        if (type == 2 && (position == 2 || position == 3)) {
            mWebView.reload();
        } else if (type == 1 && (position == 1)) {
            mWebView.reload();
        }

    }

    //白色版刷新页面
    @Subscriber(tag = "refresh_fragment_white")
    private void refreshFragmentWhite(int type) {
        if (type == 1) {
            List<UserInfo.PageUrl> pageUrls = JsonUtils.fromJsonToList(SpUtils.getString("page_url"), UserInfo.PageUrl[].class);
            if (position == 3 && pageUrls.size() == 4) {
                mWebView.loadUrl(UrlBuilder.buildUrl(pageUrls.get(position - 1).getUrl()));
                LogUtils.d(">>>H5-loadUrl>>>" + mWebView.getUrl());
            } else {
                mWebView.loadUrl(UrlBuilder.buildUrl(pageUrls.get(position).getUrl()));
                LogUtils.d(">>>H5-loadUrl>>>" + mWebView.getUrl());
            }
        }
    }

    /**
     * 清除缓存
     */
    @Subscriber(tag = "webview_clear_cache")
    private void clearCache(int type) {
        if (type == 1) {
            mWebView.clearCache(true);
            mWebView.reload();
        }
    }

    /**
     * 开启定位
     */
    @Subscriber(tag = "open_location")
    private void openLocation(int type) {
        if (type == 1) {
            checkLocationPermission();
        }
    }

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            startLocation();
                        } else {
                            ToastUtils.showShort("请到设置中开启定位权限,否则定位功能将无法正常使用!");
                        }
                    }
                });
    }

    /**
     * 开启定位相关流程
     */
    private void startLocation() {
        locationClient = new AMapLocationClient(getActivity());
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置单次定位及定位间隔,单位毫秒
        locationOption.setOnceLocation(true);
        locationOption.setInterval(2000);
        locationOption.setMockEnable(false);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);

        // 启动定位
        locationClient.startLocation();
        locationClient.startAssistantLocation();
    }

    /**
     * Error code 0 means success; only then are latitude and longitude stored. A null location is
     * ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            if (location.getErrorCode() == 0) {
                latitude = location.getLatitude();//获取纬度
                longitude = location.getLongitude();//获取经度

                LogUtils.e("AmapLocation", "mLatitude:" + latitude + ", mLongitude:" + longitude);

            } else {
                LogUtils.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
            }
        }
    }

    /**
     * 动态设置背景颜色
     */
    public void setTitleBackground(String color) {
        this.titleBackground = color;
        updateToolbar();
    }

    /**
     * 动态设置标题及按钮栏颜色
     */
    public void setBarColor(String color) {
        this.barElementsColor = color;
        updateBarColor();
    }

    /**
     * Pull-down reloads the page and ends the refresh animation right after the reload is
     * requested, not when loading completes. Load-more is not used.
     */
    private class PullRefreshListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mWebView.reload();
            pullToRefreshLayout.finishRefresh(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        }
    }
}
