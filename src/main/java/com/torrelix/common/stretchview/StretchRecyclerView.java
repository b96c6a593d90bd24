package com.torrelix.common.stretchview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that measures all its rows at full height (as StretchGridView does for a grid), so
 * it can sit inside another scrolling list, e.g. a list header.
 */
public class StretchRecyclerView extends RecyclerView {

    public StretchRecyclerView(Context context) {
        super(context);
    }

    public StretchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
