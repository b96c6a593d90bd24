/*
 * ViewPager that can ignore touch. When slideEnable is false, both touch hooks return false, so
 * drags are neither taken from children nor move pages. setCurrentItem still changes pages.
 */
package ent.nrg.mgmt.plat.fanneng.com.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; pages still change through setCurrentItem.
 */
public class SlideViewPager extends ViewPager {

    private boolean slideEnable = true;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideEnable(boolean slideEnable) {
        this.slideEnable = slideEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so with sliding off the superclass never sees the event and builds no
        // drag state.
        return slideEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnable && super.onTouchEvent(ev);
    }
}
