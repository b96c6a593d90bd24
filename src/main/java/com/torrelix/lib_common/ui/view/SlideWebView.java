package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SlideWebView extends WebView {
    public OnScrollInterface mScrollInterface;
    public SlideWebView(Context context) {
        super(context);
    }


    public SlideWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //代码说明
    //getContentHeight() 获取整个页面的高度
    //getScrollY()获取当前已经滚动到的位置的高度
    //getHeight()获取当前可见区域的高度，刚开始的时候，getScrollY()=0，
    //getHeight()为你的webview的高度

    // 当前可见区域到页面顶端距离 + 页面可视区域的长度 减去 整个页面的高度
    //(getScrollY() + getHeight()) - getContentHeight()

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, nothing is computed.
        if (mScrollInterface == null) {
            return;
        }
        // webcontent == 网页的高度
        float webcontent = getContentHeight() * getScale();
        // webnow == 当前webview的高度
        float webnow = getHeight() + getScrollY();
        // The scaled content height is fractional and the scroll position whole pixels, so the
        // bottom is reached within one pixel. The bottom test comes before the top test, and each
        // scroll change sends only one callback.
        if (Math.abs(webcontent - webnow) < 1) {
            System.out.println("WebView滑动到了底端");
            mScrollInterface.onEnd();
        } else if (getScrollY() == 0) { //判断是否滑动到了首部
            mScrollInterface.onStart();
        }else {
            mScrollInterface.onSChanged( x,  y,  oldx,  oldy);
        }
    }

    /**
     * 对外提供的方法，设置滚动回调
     */
    public void setOnCustomScroolChangeListener(OnScrollInterface scrollInterface)
    {
        this.mScrollInterface = scrollInterface;

    }

    /**
     * 滚动回调接口
     */
    public interface OnScrollInterface
    {
        void onStart();
        void onEnd();
        void onSChanged(int x, int y, int oldx, int oldy);
    }


}
