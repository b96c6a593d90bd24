/*
 * Text view that draws a row of four blue dots near its bottom edge, on top of the normal text
 * drawing. init sets up a filled anti-aliased paint and turns the dot sizes into pixels with
 * DensityUtils.dp2px. onDraw places two small outer dots and two larger inner dots on one
 * baseline.
 */
package com.torrelix.lib_common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torrelix.common.utils.DensityUtils;

/**
 * 绘制圆点式样的文字
 */
public class CustomCircleTextView extends AppCompatTextView {

    private Paint mPaint;
    private int mLineHeight;
    private int mInterval;
    private int mBasePointRadius;
    private int mBasePointRadiusBig;
    private Context mContext;
    Bitmap mSrcBitmap;
    Canvas mSrcCanvas;  //src的画布

    public CustomCircleTextView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public CustomCircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The dark background is applied only through this constructor, the one used by XML
        // inflation, and not when built in code with a Context alone.
        setBackgroundColor(Color.parseColor("#1E2024"));
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mSrcBitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        mSrcCanvas = new Canvas(mSrcBitmap);

        // All sizes pass through dp2px once, so onDraw can use them as pixel values.
        mLineHeight = DensityUtils.dp2px(context, 10f);
        mInterval = DensityUtils.dp2px(context, 10f);
        mBasePointRadius = DensityUtils.dp2px(context, 2f);
        mBasePointRadiusBig = DensityUtils.dp2px(context, 4f);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.parseColor("#0780ED"));

        // The dots sit half of mLineHeight above the bottom edge; if dp2px(10) gives 30 px and the
        // view is 120 px tall, the centres lie at y = 120 - 15 = 105.
        int baseLinePointY = getHeight() - mLineHeight / 2;
        // Centres at 6, 19, 33 and 46 dp, with 2 dp radius for the outer pair and 4 dp radius for
        // the inner pair, so the row is symmetric about roughly 26 dp.
        canvas.drawCircle(DensityUtils.dp2px(mContext, 6f), baseLinePointY, mBasePointRadius, mPaint);
        canvas.drawCircle(DensityUtils.dp2px(mContext, 19f), baseLinePointY, mBasePointRadiusBig, mPaint);
        canvas.drawCircle(DensityUtils.dp2px(mContext, 33f), baseLinePointY, mBasePointRadiusBig, mPaint);
        canvas.drawCircle(DensityUtils.dp2px(mContext, 46f), baseLinePointY, mBasePointRadius, mPaint);
        mPaint.reset();
    }

}
