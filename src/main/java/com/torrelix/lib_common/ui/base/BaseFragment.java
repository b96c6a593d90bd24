/*
 * Fragment base that inflates the subclass layout, binds ButterKnife views and registers itself
 * with AppManager. Unless disabled, it wraps the content in a collapsing title bar whose clicks go
 * to overridable hooks. After the host activity is created it registers with EventBus, runs the
 * initView, initData and initListener hooks in that order, then sets up sharing through
 * WxShareUtils. The host activity is kept in a field that is refreshed at several lifecycle points
 * and cleared on destroy. Teardown is split between onDestroyView (AppManager, sharing) and
 * onDestroy (EventBus).
 */
package com.torrelix.lib_common.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.R;
import com.torrelix.lib_common.utils.AppManager;
import com.torrelix.lib_common.utils.WxShareUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends RxFragment {
    /**
     * Weak handle to the inflated layout; while it still resolves, onCreateView reuses that view
     * instead of inflating again.
     */
    protected WeakReference<View> cachedView;
    protected View rootView;
    protected WxShareUtils shareUtils;
    protected Toolbar toolbar;
    private RelativeLayout titleBar;
    private TextView leftButton;
    private TextView midTitleView, middleTitleView;
    private ImageView rightImage, rightFilterImage;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Host cast to RxAppCompatActivity, so a host of any other type fails with ClassCastException;
     * refreshed in onCreate, onCreateView and onResume and set to null in onDestroy.
     */
    private RxAppCompatActivity activity = null;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (RxAppCompatActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        activity = (RxAppCompatActivity) getActivity();
        // A new layout is inflated only when there is no cached view or it has been collected.
        if (cachedView == null || cachedView.get() == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            cachedView = new WeakReference<>(rootView);
            ButterKnife.bind(this, cachedView.get());
        } else {
            // A reused view may still sit in its parent from an earlier pass, and a view that has
            // a parent cannot be added again, so it is detached first.
            ViewGroup parent = (ViewGroup) cachedView.get().getParent();
            if (parent != null) {
                parent.removeView(cachedView.get());
            }
        }
        ButterKnife.bind(this, rootView);
        AppManager.addFragment(this);
        // With the title bar on, the returned view is the title bar layout holding the content,
        // not the content itself.
        return isTitleBarEnabled() ? addTitleBar(rootView) : rootView;
    }

    /**
     * Inflates the title bar layout, stores its views in fields, wires the click hooks, puts the
     * content into its container and turns on collapsing scroll. These fields stay null when
     * isTitleBarEnabled returns false.
     */
    private View addTitleBar(View rootView) {
        View titleBarView = View.inflate(getActivity(), R.layout.title_bar_frag, null);
        titleBar = titleBarView.findViewById(R.id.rl_title);
        leftButton =  titleBarView.findViewById(R.id.tv_left_btn);
        midTitleView = titleBarView.findViewById(R.id.tv_mid_title);
        middleTitleView =  titleBarView.findViewById(R.id.tv_middle_title);
        rightImage =  titleBarView.findViewById(R.id.iv_right_img);
        rightFilterImage =  titleBarView.findViewById(R.id.iv_right_img_filter);
        toolbar =  titleBarView.findViewById(R.id.mToolBar);
        appBarLayout =  titleBarView.findViewById(R.id.abl_titles);
        collapsingToolbar =  titleBarView.findViewById(R.id.ctl_title);
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(getContext(), R.color.gray_333333));
        LinearLayout rootLayout = titleBarView.findViewById(R.id.rl_base_container);
        initLeftButton();
        initMidTitleClicks();
        initRightClick();
        initRightFilterClick();
        rootLayout.addView(rootView);
        setToolbarScrollable(true);
        return titleBarView;
    }

    private void initLeftButton() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
    }

    /**
     * Default back action: finishes the host activity; override to change it.
     */
    protected void onLeftClick() {
        activity.finish();
    }

    /**
     * Both title views share one listener, so a click on either reaches onMidTitleClick.
     */
    private void initMidTitleClicks() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMidTitleClick();
            }
        };
        midTitleView.setOnClickListener(listener);
        middleTitleView.setOnClickListener(listener);
    }

    protected void onMidTitleClick() {

    }

    private void initRightClick() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        };
        rightImage.setOnClickListener(listener);
    }

    protected void onRightClick() {

    }

    private void initRightFilterClick() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightFilterClick();
            }
        };
        rightFilterImage.setOnClickListener(listener);
    }

    protected void onRightFilterClick() {

    }

    /**
     * Override to return false to get the bare content view. The title bar fields are then never
     * set, so setToolbarScrollable must not be called.
     */
    protected boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * Scroll, exit-until-collapsed and snap make the collapsing toolbar scroll away with the
     * content down to its collapsed height and settle fully open or fully collapsed; flags of 0
     * keep it fixed. Needs the title bar, as it reads the collapsing toolbar's layout params.
     */
    protected void setToolbarScrollable(boolean scrollable) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (scrollable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            params.setScrollFlags(0);
        }
        collapsingToolbar.setLayoutParams(params);
    }

    /**
     * initView runs before initData, which lets subclasses such as BaseMvpFragment create their
     * presenter before data loading starts. The EventBus registration here is undone in onDestroy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
        initWxShare();
    }

    /**
     * The callback only logs results under the WX>>> tag; the register call here is paired with
     * unregister in onDestroyView.
     */
    public void initWxShare() {
        shareUtils = new WxShareUtils(getActivity());
        shareUtils.setCallback(new WxShareUtils.ShareCallback() {
            @Override
            public void onSuccess() {
                LogUtils.log("WX>>>", "onSuccess: ");
            }

            @Override
            public void onCancel() {
                LogUtils.log("WX>>>", "onCancel: ");
            }

            @Override
            public void onFailure(String error) {
                LogUtils.log("WX>>>", "onFail:" + error);
            }
        });
        shareUtils.register();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read so the field follows the current host whenever the fragment resumes.
        activity = (RxAppCompatActivity) getActivity();
    }

    /**
     * Undoes the AppManager entry added in onCreateView and the share registration made in
     * onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppManager.removeFragment(this);
        shareUtils.unregister();
    }

    /**
     * Returns null once onDestroy has run.
     */
    public AppCompatActivity getAppCompatActivity() {
        return activity;
    }

    public Context getActivityContext() {
        return activity;
    }

    /**
     * Starts cls from the host activity and, when isFinishSelf is true, finishes the host right
     * after.
     */
    public void startActivity2(Class<?> cls, boolean isFinishSelf) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
        if (isFinishSelf) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        EventBus.getDefault().unregister(this);
    }

}
