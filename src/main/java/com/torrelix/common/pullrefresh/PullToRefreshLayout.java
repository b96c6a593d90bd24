/*
 * Moves a header and the content view together by a signed offset while the finger drags, then
 * settles them with a short animation. dispatchTouchEvent turns vertical moves into offset
 * changes, divided by RATIO, whenever the content cannot scroll further. release picks refresh,
 * load-more or return by comparing the offset with the header's height. onLayout places both views
 * from offset on every layout pass, and finishRefresh, called by the owner after onRefresh or
 * onLoadMore, animates back to zero.
 */
package com.torrelix.common.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新（上拉加载）布局：唯一的子视图是内容（实现 {@link Pullable} 时由它判断能否拉动，
 * 否则看它能否继续滚动）。下拉超过头部高度后松手进入刷新状态并回调 {@link OnPullListener#onRefresh}，
 * 头部停在展开位置，直到调用 {@link #finishRefresh(int)}；上拉同理回调 onLoadMore。
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * Result codes for finishRefresh; any value other than SUCCEED shows the failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * IDLE and PULLING accept drag moves; REFRESHING and LOADING ignore them until finishRefresh.
     */
    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;
    /** 手指移动距离与内容移动距离之比，拉起来有阻力感 */
    private static final float RATIO = 2f;

    private final LinearLayout headView;
    private final ImageView animView;
    private View refreshView;
    private View contentView;
    private OnPullListener onPullListener;
    private AnimationDrawable refreshAnim;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private int state = IDLE;
    /**
     * Pixels the header and content are shifted: positive when pulled down, negative when pulled
     * up, 0 at rest.
     */
    private float offset;
    /**
     * Y of the previous event, so each move adds only its own delta.
     */
    private float lastY;
    /**
     * Kept so a new settle animation can cancel one still running.
     */
    private ValueAnimator backAnimator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 16 dp converted to pixels for the header's vertical padding, e.g. 48 px at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.VERTICAL);
        headView.setGravity(Gravity.CENTER);
        headView.setPadding(0, padding, 0, padding);
        animView = new ImageView(context);
        // Hidden until setRefreshAnim gives it a drawable, so the header shows only text by
        // default.
        animView.setVisibility(GONE);
        headView.addView(animView);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        refreshView = text;
        headView.addView(refreshView);
        // The header is added here, before any children from the layout file, and getContentView
        // skips it.
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPullListener(OnPullListener listener) {
        onPullListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    /** 用自定义视图替换默认的状态文字 */
    public void setChangeDefaultRefreshView(View view) {
        headView.removeView(refreshView);
        refreshView = view;
        // A replacement that is not a TextView gets no status text from showText.
        headView.addView(refreshView);
    }

    /** 刷新中播放的动画，显示在头部 */
    public void setRefreshAnim(AnimationDrawable anim) {
        refreshAnim = anim;
        animView.setImageDrawable(anim);
        animView.setVisibility(VISIBLE);
    }

    /** 结束刷新（或加载），result 为 {@link #SUCCEED} 或 {@link #FAIL} */
    public void finishRefresh(int result) {
        if (refreshAnim != null) {
            refreshAnim.stop();
        }
        // The same texts appear for refresh and load-more results.
        showText(result == SUCCEED ? "刷新成功" : "刷新失败");
        // State goes back to IDLE at once, so the next drag can start while the header is still
        // animating back to 0.
        state = IDLE;
        scrollBack(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recording the start Y makes the first move give a small delta rather than one
                // measured from an old gesture.
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // While refreshing or loading, moves still reach the content but do not change
                // offset.
                if (state != IDLE && state != PULLING) {
                    break;
                }
                // Once pulled down, any move keeps adjusting the pull, and the clamp at 0 keeps an
                // upward drag from crossing into a pull-up in the same gesture; starting from rest
                // needs a downward move, pull-down enabled and content at its top. Example: with
                // RATIO 2, a 240 px drag gives offset 120, enough to refresh with a 120 px header.
                if (offset > 0 || (offset == 0 && dy > 0 && pullDownEnable && canPullDown())) {
                    setOffset(Math.max(0, offset + dy / RATIO));
                    showText(offset >= headView.getHeight() ? "释放立即刷新" : "下拉刷新");
                } else if (offset < 0 || (offset == 0 && dy < 0 && pullUpEnable && canPullUp())) {
                    // Mirror of the pull-down case, clamped at 0 from below.
                    setOffset(Math.min(0, offset + dy / RATIO));
                }
                // Any nonzero offset, in either direction, marks PULLING so release runs on finger
                // up.
                state = offset != 0 ? PULLING : IDLE;
                if (offset != 0) {
                    // 拉动时不让内容再处理这次滑动（滚动、长按）
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULLING) {
                    release();
                }
                break;
            default:
                break;
        }
        // The event, possibly turned into a cancel, still reaches the children; returning true
        // keeps later events of the gesture coming to this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void release() {
        // The header's height is the threshold both ways, and also where the header rests while
        // busy.
        int distance = headView.getHeight();
        // Example with a 120 px header: offset 130 refreshes and settles at 120; -150 loads more
        // and settles at -120; 90 or -90 springs back to 0.
        if (offset >= distance) {
            state = REFRESHING;
            showText("正在刷新...");
            if (refreshAnim != null) {
                refreshAnim.start();
            }
            scrollBack(distance);
            if (onPullListener != null) {
                onPullListener.onRefresh(this);
            }
        } else if (-offset >= distance) {
            state = LOADING;
            // Load-more shows no status text and starts no animation.
            scrollBack(-distance);
            if (onPullListener != null) {
                onPullListener.onLoadMore(this);
            }
        } else {
            state = IDLE;
            scrollBack(0);
        }
    }

    private boolean canPullDown() {
        View content = getContentView();
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        // Without Pullable, the content may be pulled down only once canScrollVertically(-1) is
        // false, that is, it sits at its top.
        return content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = getContentView();
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        // Likewise, pulling up needs the content scrolled to its bottom.
        return content != null && !content.canScrollVertically(1);
    }

    private View getContentView() {
        // Found once and cached; the loop keeps the last non-header child, so with several
        // children the last one is moved, and children added later are not picked up.
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headView) {
                    contentView = getChildAt(i);
                }
            }
        }
        return contentView;
    }

    private void showText(String text) {
        // Custom status views are left alone.
        if (refreshView instanceof TextView) {
            ((TextView) refreshView).setText(text);
        }
    }

    private void scrollBack(float target) {
        if (backAnimator != null) {
            // Cancelling first stops two animators writing offset at once.
            backAnimator.cancel();
        }
        // Runs 200 ms from wherever the offset is now, so a release during an animation continues
        // smoothly.
        backAnimator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        backAnimator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        backAnimator.start();
    }

    private void setOffset(float value) {
        offset = value;
        // Each change triggers a layout pass, where onLayout applies the offset.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int dy = (int) offset;
        // The header ends at dy, so it sits just above the top at rest and slides in as offset
        // grows.
        headView.layout(0, dy - headView.getMeasuredHeight(), headView.getMeasuredWidth(), dy);
        View content = getContentView();
        if (content != null) {
            // super.onLayout has just put the content back at its normal place, so this shift by
            // dy does not build up across passes.
            content.offsetTopAndBottom(dy);
        }
    }

    /**
     * Called once per release past the threshold; the owner must later call finishRefresh, or the
     * layout stays REFRESHING or LOADING and ignores drags.
     */
    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
