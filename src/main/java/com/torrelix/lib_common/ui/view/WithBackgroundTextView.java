/*
 * In onDraw, paints a translucent black pill under the normal TextView drawing; the paint colour
 * is fixed in the constructor.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that draws its own rounded background behind the text.
 */
public class WithBackgroundTextView extends AppCompatTextView {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public WithBackgroundTextView(Context context) {
        this(context, null);
    }

    public WithBackgroundTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the platform's default TextView styling for inflated views.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public WithBackgroundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(Color.parseColor("#33000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is drawn before super.onDraw so the text lands on top. It covers the whole view,
        // padding included, and any view background drawn earlier. The radius is half the height,
        // so a view 40 px high gets 20 px round ends.
        rect.set(0, 0, getWidth(), getHeight());
        float r = getHeight() / 2f;
        canvas.drawRoundRect(rect, r, r, bgPaint);
        super.onDraw(canvas);
    }
}
