/*
 * Builds a screen from a subclass layout, optionally wrapped in a shared collapsing title bar,
 * then runs a fixed chain of empty hooks for subclasses to fill. While resumed, the screen is the
 * application's state listener and, when a feedback URL is stored, watches for screenshots. On
 * returning to the foreground, or on a "point_message" event, it fetches a message tip and shows a
 * dialog when the response flags one. Title bar views are bound only when shouldWrapTitleBar
 * returns true, which is why the title setters check for null. Teardown unregisters from the bus,
 * clears sticky events under this screen's tags and removes the screen from AppManager.
 */
package com.torrelix.lib_common.ui.activity;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrelix.common.net.ApiResponse;
import com.torrelix.common.net.BaseObserver;
import com.torrelix.common.pullrefresh.RefreshHelper;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.lib_common.R;
import com.torrelix.lib_common.ui.api.MessageManager;
import com.torrelix.lib_common.ui.app.AppStateListener;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.eneity.MessageImp;
import com.torrelix.lib_common.ui.view.CheckMessageAlertDialog;
import com.torrelix.lib_common.ui.view.ScreenShotDialogFragment;
import com.torrelix.lib_common.utils.ARouterHelper;
import com.torrelix.lib_common.utils.AppManager;
import com.torrelix.lib_common.utils.StatusBarUtils;
import com.torrelix.lib_common.utils.UrlBuilder;
import com.torrelix.lib_common.utils.screenshot.ScreenShotListenManager;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.lang.reflect.Method;
import java.util.List;

/**
 * <p>Activity基类
 */
public abstract class BaseActivity extends RxAppCompatActivity implements AppStateListener {
    /**
     * Assigned only in wrapWithTitleBar, so it stays null for screens that do not use the shared
     * title bar.
     */
    protected Toolbar toolbar;
    protected AppBarLayout appBarLayout;

    /**
     * Each showMessageDialog call replaces this reference with a new dialog, so
     * dismissMessageDialog can only close the latest one.
     */
    CheckMessageAlertDialog messageDialog;              //消息弹窗
    ScreenShotDialogFragment screenShotDialog;          //截图提示弹出框

    //标题栏
    private RelativeLayout titleBarLayout;
    private TextView leftButton;
    private TextView leftCancelButton;
    private TextView middleTitleView;
    private ImageView rightImageView;
    private ImageView rightFilterView;
    private TextView midTitleView;
    private CollapsingToolbarLayout collapsingToolbar;
    private RefreshHelper refreshHelper;
    private ScreenShotListenManager screenShotObserver; //截图监听器
    /**
     * Set to this in onCreate and again in onResume; it is the context handed to the message
     * dialog.
     */
    private BaseActivity currentActivity = null;
    /**
     * Guards start and stop so that stopListen runs only after startListen, and a second resume
     * without a stop does not create another listener.
     */
    private Boolean screenShotObserving = false; //截图监听器是否开启中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with no parent lets the same view be used directly as content or appended into
        // the title bar's container.
        View view = View.inflate(this, getLayoutId(), null);
        setContentView(shouldWrapTitleBar() ? wrapWithTitleBar(view) : view);

        // Binding runs after setContentView so that views in both the subclass layout and the
        // wrapped title bar can be found.
        ButterKnife.bind(this);
        AppManager.addActivity(this);
        // Sticky registration also hands this screen any matching sticky event that was posted
        // before it existed.
        EventBus.getDefault().registerSticky(this);//注册EventBus
        currentActivity = this;
        // The hooks run in this fixed order. For example, a presenter created in initPresenter
        // exists in loadExtras and later hooks, but not yet in initData or initViews.
        initStatusBar();
        initData();
        initViews();
        initPresenter();
        loadExtras();
        initListeners();
        onPostInit();
        onReady();
    }

    /**
     * 状态栏设置
     */
    public void initStatusBar() {
        StatusBarUtils.setStatusBar(this);
    }

    /**
     * 统一包装顶部标题栏
     */
    private View wrapWithTitleBar(@NonNull View view) {
        // The title bar layout becomes the root of the content. All its views are looked up before
        // listeners are bound, and the subclass view is added into rl_base_container.
        View titleBar = View.inflate(this, R.layout.title_bar_frag, null);

        titleBarLayout = (RelativeLayout) titleBar.findViewById(R.id.rl_title);
        leftButton = (TextView) titleBar.findViewById(R.id.tv_left_btn);
        leftCancelButton = (TextView) titleBar.findViewById(R.id.tv_left_cancel);
        midTitleView = (TextView) titleBar.findViewById(R.id.tv_mid_title);
        middleTitleView = (TextView) titleBar.findViewById(R.id.tv_middle_title);
        rightImageView = (ImageView) titleBar.findViewById(R.id.iv_right_img);
        rightFilterView = (ImageView) titleBar.findViewById(R.id.iv_right_img_filter);
        toolbar = (Toolbar) titleBar.findViewById(R.id.mToolBar);
        appBarLayout = (AppBarLayout) titleBar.findViewById(R.id.abl_titles);
        collapsingToolbar = (CollapsingToolbarLayout) titleBar.findViewById(R.id.ctl_title);
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.gray_333333));

        LinearLayout baseLayout = (LinearLayout) titleBar.findViewById(R.id.rl_base_container);

        //TitleBar事件的绑定
        bindLeftButton();
        bindLeftCancel();
        bindMidTitleClicks();
        bindRightImage();
        bindRightFilter();

        baseLayout.addView(view);
        // Starts with scroll, exit-until-collapsed and snap flags, so the bar collapses as content
        // scrolls unless a subclass later passes false.
        setToolbarScrollFlags(true);
        return titleBar;
    }

    /**
     * 左上角按钮点击事件
     */
    private void bindLeftButton() {
        leftButton.setOnClickListener(v -> finish());
    }

    /**
     * 关闭
     */
    private void bindLeftCancel() {
        leftCancelButton.setOnClickListener(v -> finish());
    }

    /**
     * 事件的统一绑定
     */

    /**
     * 中间Title点击事件
     */
    private void bindMidTitleClicks() {
        // Both the expanded title and the collapsed middle title send clicks to the same
        // onTitleClick hook.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleClick();
            }
        };
        midTitleView.setOnClickListener(listener);
        middleTitleView.setOnClickListener(listener);
    }

    /**
     * 右上角图标点击事件
     */
    private void bindRightImage() {
        View.OnClickListener listener = v -> onRightImageClick();
        rightImageView.setOnClickListener(listener);
    }

    /**
     * 右上角图标点击事件
     */
    private void bindRightFilter() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightFilterClick();
            }
        };
        rightFilterView.setOnClickListener(listener);
    }

    /**
     * 设置CollapsingToolbar滚动标志
     */
    protected void setToolbarScrollFlags(boolean scrollable) {
        // Null when the shared title bar was not wrapped, in which case the call does nothing.
        if (collapsingToolbar != null) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            if (scrollable) {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            } else {
                // A flag value of zero clears all scroll behaviour, so the bar stays fixed while
                // content scrolls.
                params.setScrollFlags(0);
            }
            collapsingToolbar.setLayoutParams(params);
        }
    }

    /**
     * 设置CollapsingToolbar展开标题
     */
    protected void setCollapsingTitle(final String title) {
        // Does nothing without the shared title bar; each call registers a further offset listener
        // on appBarLayout.
        if (midTitleView != null) {
            midTitleView.setText(title);

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The offset goes negative as the bar collapses. With midTitleView 81 px high,
                    // the integer threshold is -40, so an offset of -40 or below shows the title
                    // in the collapsed middle view and marks refreshHelper collapsed; anything
                    // above clears the text.
                    if (verticalOffset <= -midTitleView.getHeight() / 2) {
                        middleTitleView.setText(title); //显示
                        if (refreshHelper != null) refreshHelper.setCollapsed(true);
                    } else {
                        middleTitleView.setText(""); //隐藏
                        if (refreshHelper != null) refreshHelper.setCollapsed(false);
                    }
                }
            });
        }

    }

    /**
     * 布局layoutId
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 是否继承基类标题栏
     * 默认不继承，由子类自己定义
     */
    protected boolean shouldWrapTitleBar() {
        // Subclasses return true to have their layout placed inside the shared title bar.
        return false;
    }

    /**
     * 事件的扩展与响应
     */

    /**
     * 标题点击事件
     */
    protected void onTitleClick() {
    }

    /**
     * 右上角事件
     */
    protected void onRightImageClick() {
    }

    /**
     * 右上角事件 筛选
     */
    protected void onRightFilterClick() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);  //统计时长
        onResumeHook();
        currentActivity = this;
        // Re-registering on each resume makes the screen now in the foreground the one told about
        // background and foreground switches.
        BaseApplication.setStateListener(this);
        // Paired with stopScreenShotWatch in onStop, so watching continues while the screen is
        // paused but still visible.
        startScreenShotWatch();
    }

    @Override
    public void onAppStateChanged(boolean isBackground) {
        // Proceeds only when the stored "go_type" int is 0; any other value skips both loading and
        // dismissing.
        if (SpUtils.getInt("go_type") != 0) return;
        if (!isBackground) {
            loadMessageTips(); //可以从后台切换到前台
        } else {
            dismissMessageDialog(); //关闭弹窗
        }
    }

    /**
     * 点对点消息提醒的弹出框
     */
    protected void loadMessageTips() {
        // Closes any tip already shown so that an earlier dialog is not left open under a new one.
        dismissMessageDialog();
        // The request runs on the io scheduler and results arrive on the main thread;
        // bindToLifecycle ends the subscription with this screen's lifecycle.
        MessageManager.getInstance().getMessageObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<ApiResponse>(this, false) {
                    // Errors are dropped, so a failed request shows nothing.
                    @Override
                    public void onError(Throwable t) {
                    }

                    // The dialog content and title come from the nested data object's main tips.
                    @Override
                    public void onSuccess(final ApiResponse response) {
                        // The cast selects the MessageImp overload below.
                        showMessage((MessageImp) response);
                    }

                    @Override
                    public void onFailure(final ApiResponse response) {
                        // The failure path goes to handleMessage, which is empty, so no dialog
                        // appears.
                        handleMessage((MessageImp) response);
                    }

                    public void showMessage(MessageImp messageImp) {
                        // The dialog is shown only when isFlag is true on the nested data object.
                        MessageImp data = messageImp.getData();
                        if (data.isFlag()) { //需要弹窗
                            showMessageDialog(data.getFnwMainTips().getContent(), data.getFnwMainTips().getTitle());
                        }
                    }

                    public void handleMessage(MessageImp messageImp) {
                    }
                });
    }

    /**
     * EventBus接收点对点消息提醒
     */
    @Subscriber(tag = "point_message")
    private void showSm(String string) {
        // Any non-null payload triggers a reload; the string's content is not used.
        if (string != null) loadMessageTips();
    }

    /**
     * 消息弹出框
     */
    private void showMessageDialog(String content, String title) {
        // Only the activity AppManager reports as top shows the dialog, so other screens receiving
        // the same event stay silent.
        if (!AppManager.isTopActivity(this)) return;

        messageDialog = new CheckMessageAlertDialog(currentActivity, false, false);
        messageDialog.setOnSettingListener(new CheckMessageAlertDialog.OnSettingListener() {
            @Override
            public void onCancel() {
                messageDialog.dismiss();
            }
        });
        messageDialog.setContentViewWithTitle(content, title);
        messageDialog.show();
    }

    /**
     * 隐藏消息弹出框
     */
    private void dismissMessageDialog() {
        // Null until a dialog has been shown; the isShowing check skips one that is already
        // closed.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    /**
     * Resume的hook
     */
    protected void onResumeHook() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解绑EventBus
        // Drops only the sticky events under a tag this screen subscribes to; one still pending for
        // a screen not yet created stays on the bus.
        List<EventBus.StickyEvent> sticky = EventBus.getDefault().getStickyEvents();
        // The walk stops at BaseActivity's superclass, so it covers subscriber methods declared in
        // BaseActivity itself, such as showSm, and in every subclass in between. The sticky list
        // is scanned backwards so removals do not shift the indices still to be checked, and
        // methods without the annotation leave s null, which skips the scan.
        for (Class<?> c = getClass(); c != BaseActivity.class.getSuperclass(); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber s = m.getAnnotation(Subscriber.class);
                for (int i = sticky.size() - 1; s != null && i >= 0; i--) {
                    if (s.tag().equals(sticky.get(i).tag)) sticky.remove(i);
                }
            }
        }
        // Removal comes last so the screen is still known to AppManager while the bus cleanup
        // runs.
        AppManager.removeActivity(this);
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    @SuppressLint("NewApi")
    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    /**
     * 统一截屏操作
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here rather than in onPause means screenshots are still caught while another
        // window partly covers the screen.
        stopScreenShotWatch();
    }

    /**
     * 监听截屏功能
     */
    private void startScreenShotWatch() {
        // Starts only when not already watching and a non-empty "feedback_url" is stored; without
        // that URL, screenshots are ignored.
        if (!screenShotObserving && StringUtils.isNotEmpty(SpUtils.getString("feedback_url"))) {
            screenShotObserver = ScreenShotListenManager.newInstance(getApplicationContext());
            //截屏回调
            screenShotObserver.setListener(path -> showScreenShot(path));
            screenShotObserver.startListen();
            screenShotObserving = true;
        }
    }

    /**
     * 展示截屏提示
     */
    private void showScreenShot(final String filePath) {
        // As with message tips, only the top activity shows the prompt.
        if (!AppManager.isTopActivity(this)) return;

        // The file path travels both as the "path" argument and as the fragment tag.
        screenShotDialog = new ScreenShotDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", filePath);
        screenShotDialog.setArguments(bundle);
        screenShotDialog.setOnScreenShotListener(() -> {
            Bundle feedBackBundle = new Bundle();
            // Choosing feedback opens "/webview/activity" with the built feedback URL, toolbar and
            // progress shown, then closes the prompt.
            feedBackBundle.putString("loadUrl", UrlBuilder.buildUrl(SpUtils.getString("feedback_url")));
            feedBackBundle.putBoolean("isShowToolBar", true);
            feedBackBundle.putBoolean("isShowProgress", true);
            ARouterHelper.getRouter().build("/webview/activity").with(feedBackBundle).navigation();
            screenShotDialog.dismiss();
        });
        screenShotDialog.show(getSupportFragmentManager(), filePath);
    }

    /**
     * 停止截屏监听
     */
    private void stopScreenShotWatch() {
        // Only a started listener is stopped, and the flag reset lets the next onResume start a
        // fresh one.
        if (screenShotObserving) {
            screenShotObserver.stopListen();
            screenShotObserving = false;
        }
    }

    /**
     * 变量初始化
     */
    protected void initData() {
    }

    /**
     * 初始化View的代码写在这个方法中
     */
    protected void initViews() {
    }

    /**
     * 初始化Presenter
     */
    protected void initPresenter() {
    }

    /**
     * 添加监听的代码写在这个方法中
     */
    protected void initListeners() {
    }

    /**
     * 加载数据的代码写在这个方法中
     */
    protected void loadExtras() {
    }

    /**
     * 监听添加之后调用的方法
     */
    protected void onPostInit() {
    }

    /**
     * 初始化完成，开始加载数据的方法
     */
    protected void onReady() {
    }

}
