/*
 * Edit text that forces the cursor to the end of its text and swallows any touch-down that comes
 * within 500 ms of the previous one.
 */
package com.torrelix.register.ui.custom_view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 1、双击不进入输入状态，包括双击选择
 * 2、光标始终默认定位到最后
 */

public class IEditText extends AppCompatEditText {

    /**
     * Time in ms of the last touch-down, including swallowed ones.
     */
    private long lastTime = 0;

    public IEditText(Context context) {
        super(context);
    }

    public IEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection change, from touch or code, is replaced by a cursor at the end, so a range
        // selection collapses.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Example: with downs at 1000 and 1300 ms, the second returns true without reaching
            // the base class. A third at 1700 is also swallowed, because lastTime moved to 1300.
            if (currentTime - lastTime < 500) {
                lastTime = currentTime;
                return true;
            } else {
                lastTime = currentTime;
            }
        }
        return super.onTouchEvent(event);
    }

}
