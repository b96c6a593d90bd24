/*
 * A RelativeLayout that keeps every touch gesture for itself, so its children can still be drawn
 * and updated but can never be pressed or scrolled by touch.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Intercepts all touch events so that child views never receive them.
 */
public class InterceptTouchEventView extends RelativeLayout {

    public InterceptTouchEventView(Context context) {
        super(context);
    }

    public InterceptTouchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InterceptTouchEventView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because ACTION_DOWN is already intercepted, no child ever becomes the touch target.
        // Events go to this layout's own onTouchEvent, which by default consumes them only if the
        // layout is clickable.
        return true;
    }
}
