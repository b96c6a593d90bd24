/*
 * A RecyclerView that draws one extra header view over its items without adding it as a child.
 * setHeaderLayout inflates the header, onMeasure and onLayout measure and place it by hand, and
 * dispatchDraw draws it after the children so it sits on top. After every layout and scroll
 * change, updateHeader asks the adapter for the header type at the first visible position, then
 * places the header and has the adapter fill it. The adapter must implement PinnedHeaderAdapter,
 * and the layout manager must be a LinearLayoutManager or a subclass such as GridLayoutManager.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class PinnedHeaderRecyclerView extends RecyclerView {

    interface PinnedHeaderAdapter {
        // 0: 不显示header, 1: header固定在顶部, 2: header随下一项上推
        int getHeaderType(int position);
        void bindHeader(View header, int position);
    }

    private View headerView;
    private PinnedHeaderAdapter headerAdapter;
    private int headerWidth, headerHeight;
    /**
     * Stays false until updateHeader picks type 1 or 2; dispatchDraw skips the header while it is
     * false.
     */
    private boolean headerVisible;

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
        initAttrs();
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs();
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs();
    }

    /**
     * Passing 0 removes the header. Inflating against this view gives the header layout params for
     * measureChild without attaching it.
     */
    public void setHeaderLayout(int layoutId) {
        if (layoutId == 0) {
            headerView = null;
        } else {
            headerView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        }

        requestLayout();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        // Any adapter passed here must implement PinnedHeaderAdapter, or the cast throws
        // ClassCastException.
        this.headerAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (headerView != null) {
            // The header is measured with the list's own specs, after the list itself; its size is
            // kept for later layout calls.
            measureChild(headerView, widthSpec, heightSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (headerView != null) {
            // The header is reset to the top here, before updateHeader decides its real offset.
            headerView.layout(0, 0, headerWidth, headerHeight);
            updateHeader();
        }
    }

    private void updateHeader() {
        if (headerView == null) {
            return;
        }

        if (headerAdapter == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // If nothing is visible yet, for example because the list is empty, the header is left as
        // it was.
        if (firstVisiblePosition == -1) {
            return;
        }

        switch (headerAdapter.getHeaderType(firstVisiblePosition)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                headerVisible = true;
                // The header snaps back to the top only if a type 2 push moved it, which avoids a
                // layout call on every scroll.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }

                headerAdapter.bindHeader(headerView, firstVisiblePosition);
                break;
            case 2:
                headerVisible = true;
                View item = getChildAt(0); // 取得此ViewGroup的指定偏移量位置的子视图
                int bottom = item.getBottom();

                int top;
                // The header slides up once the first child's bottom is at or above the header
                // height. With a height of 40 and a bottom of 25, top becomes -15, so 15 pixels
                // are hidden above the list.
                if (headerHeight < bottom) {
                    top = 0;
                } else {
                    top = bottom - headerHeight;
                }

                if (headerView.getTop() != top) {
                    headerView.layout(0, top, headerWidth, top + headerHeight);
                }

                headerAdapter.bindHeader(headerView, firstVisiblePosition);
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the header drawn afterwards covers them.
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            //画布canvas，要绘制的View，绘制时间
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The header is recomputed on each scroll so its push-up offset follows the list.
        super.onScrollChanged(l, t, oldl, oldt);
        updateHeader();
    }

    private void initAttrs() {
        //View的边缘渐变长度
        setFadingEdgeLength(0);
    }
}
