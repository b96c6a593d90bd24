/*
 * A WebView on the x5 kernel that tells a pull-to-refresh container when it may be pulled, and
 * reports its scroll position to an optional listener. canPullDown allows a pull only while the
 * inner view sits at the top, and canPullUp always refuses. On each scroll change, onScrollChanged
 * compares the scaled content height with the visible bottom edge and calls exactly one listener
 * callback.
 */
package com.torrelix.webview.customView;

import android.content.Context;
import android.util.AttributeSet;

import com.torrelix.common.pullrefresh.Pullable;
import com.torrelix.common.utils.LogUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * 自定义x5内核的webview
 */
public class PullWebView extends WebView implements
        Pullable {
    private boolean isPullDown = false;
    private OnScrollInterface mScrollInterface;

    public PullWebView(Context context) {
        this(context, null);
    }

    public PullWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // getView() is the inner view that the x5 kernel scrolls, so a scrollY of 0 means the page
        // top is showing.
        return getView().getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height is multiplied by the scale to get pixels. For example, content 1000 at
        // scale 2 is 2000 px; with height 800 and scrollY 1200, displayH is 2000, so the
        // difference is 0 and onEnd fires. The < 1 margin absorbs float rounding.
        float contentHeight = getContentHeight() * getScale();
        float displayH = getHeight() + getView().getScrollY();
        if (null != mScrollInterface) {
            if (contentHeight - displayH < 1) {
                LogUtils.d("WebView滑动到了底端");
                mScrollInterface.onEnd();
            } else if (getView().getScrollY() == 0) {
                mScrollInterface.onTop();
            }else {
                mScrollInterface.onSChanged();
            }
        }

    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnCustomScroolChangeListener(OnScrollInterface listener) {
        this.mScrollInterface = listener;
    }

    public interface OnScrollInterface {
        void onEnd();

        void onSChanged();

        void onTop();
    }
}
