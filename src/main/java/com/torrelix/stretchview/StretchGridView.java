/*
 * Grid view that, unless scrolling is turned on, measures its height against an almost unlimited
 * AT_MOST limit, so it grows tall enough to lay out every row instead of scrolling.
 */
package com.torrelix.stretchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StretchGridView extends GridView {

    /**
     * False by default, so stretching stays on until setHaveScrollbar(true) is called.
     */
    private boolean haveScrollbar = false;

    public StretchGridView(Context context) {
        super(context);
    }

    public StretchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHaveScrollbar(boolean haveScrollbar) {
        this.haveScrollbar = haveScrollbar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!haveScrollbar) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits, because a MeasureSpec keeps
            // its mode in the top two bits.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
