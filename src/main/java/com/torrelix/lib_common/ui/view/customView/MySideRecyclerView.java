/*
 * Makes a RecyclerView claim mostly horizontal drags and report finished horizontal swipes to a
 * listener. onInterceptTouchEvent takes over the gesture when a move shifts further in x than in y
 * and beyond the touch slop, measured against the previous event it saw. onTouchEvent compares the
 * up position with the stored one and calls onLeftScroller for a rightward swipe or
 * onRightScroller for a leftward one. Both methods share lastMotionX and lastMotionY.
 */
package com.torrelix.lib_common.ui.view.customView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MySideRecyclerView extends RecyclerView {
    private final int mTouchSlop;
    float lastMotionY = 0;
    float lastMotionX = 0;
    private MySideScrollerListener mySideScrollerListener;

    public MySideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Touch slop in pixels; horizontal moves no larger than this do not count.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMySideScrollerListener(MySideScrollerListener mySideScrollerListener) {
        this.mySideScrollerListener = mySideScrollerListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float curX = ev.getX();
        float curY = ev.getY();
        boolean result = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(curX - lastMotionX) > Math.abs(curY - lastMotionY))
                && (Math.abs(curX - lastMotionX) > mTouchSlop)) {
            result = true;
        }
        // Stored on every event, so the next move is compared with this one, not with the down
        // position.
        lastMotionX = curX;
        lastMotionY = curY;
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Only x is reset on down; y keeps the value last stored.
                lastMotionX = curX;
                break;
            case MotionEvent.ACTION_UP:
                if ((Math.abs(curX - lastMotionX) > Math.abs(curY - lastMotionY))
                        && (Math.abs(curX - lastMotionX) > mTouchSlop)) {
                    if (null != mySideScrollerListener) {
                        // A positive dx, a finger moving right, reports onLeftScroller. For
                        // example, down at x 100 and up at 160 with little vertical change.
                        if(curX-lastMotionX>0){
                            mySideScrollerListener.onLeftScroller();
                        }else {
                            mySideScrollerListener.onRightScroller();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The event still reaches RecyclerView, so its own scrolling goes on as usual.
        return super.onTouchEvent(event);
    }

    public interface MySideScrollerListener {
        void onLeftScroller();
        void onRightScroller();
    }
}
