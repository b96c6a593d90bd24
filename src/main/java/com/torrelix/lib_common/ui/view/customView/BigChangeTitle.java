/*
 * Shows a row of tab titles in which the selected one is drawn larger and darker, with an optional
 * bar under it and an optional dashed line with dots. setTitles builds one TextView per title,
 * chains them left to right along the bottom and measures the selected one. In onMeasure, that
 * measured height plus margin then fixes this layout's height. onLayout centres the bar under the
 * selected title, and setCurrentItem animates text sizes, colours and the bar's position from one
 * title to another over 300ms. A tap on a title goes through onTitleClick, which moves the
 * selection and then tells the listener.
 */
package com.torrelix.lib_common.ui.view.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.common.utils.DensityUtils;
import com.torrelix.common.utils.NumberUtils;
import com.torrelix.lib_common.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BigChangeTitle extends RelativeLayout {
    private static final float LINE_WIDTH = 1f;
    private static final int TITLE_MARGIN = 10;
    private static final int WAVE_DIVIDE_COUNT = 10;

    private Paint linePaint;
    /**
     * Set from dp in init, as is margin below.
     */
    private int lineWidth;
    /**
     * 10dp used three ways: as the left and right padding of each title, as extra height below the
     * tallest title, and as the distance of the dashed line above the bottom.
     */
    private int margin;

    /**
     * Size of the selected title, measured in setTitles at the largest text size; until titles are
     * set the view's height is margin alone.
     */
    private int maxTextViewWidth;
    private int maxTextViewHeight;
    private Path[] wavePaths;
    private Path totalPath = new Path();
    private OnTitleSelectListener onTitleSelectListener;
    private List<String> titles;
    private List<TextView> mTitleTextViews;
    private Context context;
    /**
     * Index of the selected title, also used as a child index, which holds because the titles are
     * added first and the bar last.
     */
    private int titleIndex = 0;
    private View mDownImg;

    private ValueAnimator timeValueAnimator;
    /**
     * Offset that centres the bar under the selected title: half the width difference, in integer
     * division. For example, a 120px title and a 45px bar give 37.
     */
    private float translateWith;
    /**
     * True until the first layout after setTitles, so the bar is snapped under the selected title
     * once.
     */
    private boolean isFirst = true;
    private int withSpec;


    private static final int maxDefaultTitleTextSize = 20;
    private static final int minDefaultTitleTextSize = 12;
    private static final int minDefaultSlidingWidth = 15;
    private static final int minDefaultSlidingHei = 3;


    private float maxTitleTextSize;
    private float minTitleTextSize;
    /**
     * Turns on the sliding bar under the selected title.
     */
    private boolean isHasDown;
    private int slidingWidth;
    private int slidingHei;
    /**
     * Turns on the dashed line with dots drawn in onDraw.
     */
    private boolean isHasHome;
    private int innerBottomMargin;

    public int getTitleIndex() {
        return titleIndex;
    }

    public BigChangeTitle(Context context) {
        this(context, null);
    }

    public BigChangeTitle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigChangeTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Title sizes are kept in pixels (the defaults are 20sp and 12sp) and applied as pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BigChangeTitle, defStyle, 0);

        // Sizes given in the layout come back as whole pixels.
        maxTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.BigChangeTitle_max_title_text_size, DensityUtils.sp2px(context, maxDefaultTitleTextSize));
        minTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.BigChangeTitle_min_title_text_size, DensityUtils.sp2px(context, minDefaultTitleTextSize));
        slidingWidth = typedArray.getDimensionPixelSize(R.styleable.BigChangeTitle_sliding_width, DensityUtils.dip2px(context, minDefaultSlidingWidth));
        slidingHei = typedArray.getDimensionPixelSize(R.styleable.BigChangeTitle_sliding_hei, DensityUtils.dip2px(context, minDefaultSlidingHei));
        // This default is 12 raw pixels, not dp.
        innerBottomMargin = typedArray.getDimensionPixelSize(R.styleable.BigChangeTitle_title_text_inner_margin, 12);
        isHasDown = typedArray.getBoolean(R.styleable.BigChangeTitle_is_has_down, false);
        isHasHome = typedArray.getBoolean(R.styleable.BigChangeTitle_is_has_home, false);
        typedArray.recycle();
        // init must run after the attributes are read, because it sizes the bar from slidingWidth
        // and slidingHei and creates it only when isHasDown is set.
        init(context);
    }


    private void init(Context context) {
        margin = DensityUtils.dip2px(context, TITLE_MARGIN);
        lineWidth = DensityUtils.dip2px(context, LINE_WIDTH);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        // Dashes of 3px with 35px gaps, so the line looks dotted.
        linePaint.setPathEffect(new DashPathEffect(new float[]{3, 35}, 0));
        mTitleTextViews = new ArrayList<>();
        // A ViewGroup skips onDraw by default; without this the dashed line and dots would never
        // be drawn.
        setWillNotDraw(false);
        if (isHasDown) {
            mDownImg = new View(context);
            mDownImg.setBackgroundResource(R.drawable.big_chage_bg);
            LayoutParams layoutParams = new LayoutParams(slidingWidth, slidingHei);
            // Only the bar's vertical place is fixed here; its x is set through setX in onLayout
            // and setCurrentItem.
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            mDownImg.setLayoutParams(layoutParams);
        }
    }

    public void setTitles(List<String> titles) {
        setTitles(titles, 0);
    }

    public void setTitles(List<String> titles, int titleIndex) {
        this.titles = titles;
        wavePaths = new Path[titles.size()];
        // All children, the bar included, are removed, so each call rebuilds the row from scratch.
        removeAllViews();
        mTitleTextViews.clear();
        // titleIndex is not checked against the list; if no title matches, nothing is measured
        // here and the stored size keeps its previous value.
        this.titleIndex = titleIndex;
        for (int i = 0; i < titles.size(); i++) {
            TextView textView = new TextView(getContext());
            // Ids start at 100 so each title can be placed RIGHT_OF the one before it, through i -
            // 1 + 100.
            textView.setId(i + 100);
            textView.setText(titles.get(i));
            textView.setTextColor(this.titleIndex == i ? ContextCompat.getColor(this.context, R.color.gray_333333) : ContextCompat.getColor(this.context, R.color.gray_999999));
            // Sizes are applied in pixels, matching the pixel values read in the constructor.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.titleIndex == i ? maxTitleTextSize : minTitleTextSize);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            if (i > 0) {
                lp.addRule(RIGHT_OF, i - 1 + 100);
            }
            // The bottom padding is innerBottomMargin plus 8dp when the home line is shown,
            // otherwise plus 6dp. For example, 12px plus 8dp. It is set before the selected title
            // is measured, so that title's height and width include it.
            textView.setPadding(margin, 0, margin, isHasHome ? innerBottomMargin+DensityUtils.dip2px(context, 8) : innerBottomMargin+DensityUtils.dip2px(context, 6));
            textView.setIncludeFontPadding(false);
            // Both branches set bold; only the selected title is also measured.
            if (i != this.titleIndex) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                //设置文字加粗
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // AT_MOST with a very large bound lets the title take its natural size at the
                // largest text size.
                textView.measure(View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
                maxTextViewWidth = textView.getMeasuredWidth();
                maxTextViewHeight = textView.getMeasuredHeight();
            }
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.BOTTOM);
            // The tag carries the title's index to the shared click handling.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleClick((int) v.getTag());
                }
            });
            mTitleTextViews.add(textView);
            addView(textView);
        }
        if (isHasDown) {
            // Added after the titles so that child indices 0 to size-1 remain the titles, which
            // getChildAt(titleIndex) relies on.
            addView(mDownImg);
        }
        // Lets the next layout snap the bar under the new selection.
        isFirst = true;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly the selected title's height plus margin, whatever the parent
        // asks, while the width follows the parent's spec. For example, a 90px title with a 30px
        // margin gives 120px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxTextViewHeight + margin, MeasureSpec.EXACTLY));
        this.withSpec = widthMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only with titles, a selection within them and the bar.
        if (mTitleTextViews.size() > 0 && mTitleTextViews.size() > titleIndex && isHasDown) {
            translateWith = (mTitleTextViews.get(titleIndex).getWidth() - mDownImg.getWidth()) / 2;
            if (isFirst) {
                isFirst = false;
                // Later layouts only refresh translateWith, so a layout during the animation does
                // not pull the bar back.
                mDownImg.setX(mTitleTextViews.get(titleIndex).getX() + translateWith);
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles == null || titles.isEmpty()) {
            return;
        }
        if(isHasHome){
            //1.先画直线  2.找到小圆的绘画点
            int y = getMeasuredHeight() - margin;
            int totalWidth = getMeasuredWidth();
            totalPath.reset();
            totalPath.moveTo(0, y);
            View view = getChildAt(titleIndex);
            // xPoint is the centre of the selected title moved 6px left. For example, a title at x
            // 200 that is 120 wide gives 254.
            float xPoint = view.getX() - 6 + view.getWidth() / 2;
            // The line stops 31dp left of xPoint and starts again 35dp right of it, leaving a gap
            // for the dots, which reach 28.5dp to either side.
            totalPath.lineTo(xPoint - DensityUtils.dip2px(context, 31), y);
            totalPath.moveTo(xPoint + DensityUtils.dip2px(context, 35), y);
            totalPath.lineTo(totalWidth, y);
            canvas.drawPath(totalPath, linePaint);
            drawIndexCircle(xPoint, y, canvas);
        }

    }

    private void generateWavePath(Path path, int startX, int endX) {
        int w = endX - startX;
        float ratio = w * 1.0f / maxTextViewWidth;
        int c = (int) (margin * ratio);
        int baseLine = getMeasuredHeight() - margin / 2;
        int top = baseLine - c / 2;
        int bottom = top + c;
        int mid = w / WAVE_DIVIDE_COUNT;
        path.reset();
        path.moveTo(startX, baseLine);
        for (int i = 1; i < WAVE_DIVIDE_COUNT; i++) {
            if ((i & 1) == 1) {
                path.lineTo(mid * i + startX, top);
            } else {
                path.lineTo(mid * i + startX, bottom);
            }
        }
        path.lineTo(endX, baseLine);
    }

    /**
     * 画线三个小圆圈
     */

    private void drawIndexCircle(float xStartIndex, float yStartIndex, Canvas canvas) {
        // A new paint is made on each draw and copied twice, so all three share the primary
        // colour. The circles sit at 6.5, 17.5 and 27dp on each side of the centre, with radii of
        // 4.5, 3 and 1.5dp.
        Paint bigPaint = new Paint();
        bigPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        Paint middlePaint = new Paint(bigPaint);
        Paint smallPaint = new Paint(bigPaint);
        //向左1
        canvas.drawCircle(xStartIndex - DensityUtils.dip2px(context, 27), yStartIndex, DensityUtils.dip2px(context, 1.5f), smallPaint);
        //向左2
        canvas.drawCircle(xStartIndex - DensityUtils.dip2px(context, 17.5f), yStartIndex, DensityUtils.dip2px(context, 3), middlePaint);
        //向左3
        canvas.drawCircle(xStartIndex - DensityUtils.dip2px(context, 6.5f), yStartIndex, DensityUtils.dip2px(context, 4.5f), bigPaint);
        //向右3
        canvas.drawCircle(xStartIndex + DensityUtils.dip2px(context, 6.5f), yStartIndex, DensityUtils.dip2px(context, 4.5f), bigPaint);
        //向右2
        canvas.drawCircle(xStartIndex + DensityUtils.dip2px(context, 17.5f), yStartIndex, DensityUtils.dip2px(context, 3), middlePaint);
        //向右1
        canvas.drawCircle(xStartIndex + DensityUtils.dip2px(context, 27), yStartIndex, DensityUtils.dip2px(context, 1.5f), smallPaint);
    }

    public void onTitleClick(int index) {
        // The listener is called even when index is already selected, because the early return in
        // setCurrentItem does not stop it.
        setCurrentItem(index);
        if (onTitleSelectListener != null) {
            onTitleSelectListener.onTitleSelect(index);
        }
    }

    public void setCurrentItem(int index) {
        if (getChildCount() == 0) {
            return;
        }
        if (timeValueAnimator != null && timeValueAnimator.isRunning()) {
            // A running switch is ended first, which jumps it to its final sizes and bar position;
            // this happens even for a tap on the already selected title.
            timeValueAnimator.end();
        }
        if (index == titleIndex) {
            return;
        }
        // Both views come from getChildAt, so index must be within the titles.
        final TextView preTextView = (TextView) getChildAt(titleIndex);
        final TextView curTextView = (TextView) getChildAt(index);
        timeValueAnimator = ValueAnimator.ofFloat(0, 1f);
        timeValueAnimator.setDuration(300);
        timeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Linear blend: the previous title shrinks from max to min and the new one grows
                // from min to max. With max 60px, min 36px and f 0.25, preSize is 54 and curSize
                // is 42.
                float preSize = NumberUtils.multiply(new BigDecimal(maxTitleTextSize - minTitleTextSize), new BigDecimal(1 - f)).floatValue() + minTitleTextSize;
                float curSize = NumberUtils.multiply(new BigDecimal(maxTitleTextSize - minTitleTextSize), new BigDecimal(f)).floatValue() + minTitleTextSize;
                preTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preSize);
                preTextView.setTextColor(ContextCompat.getColor(BigChangeTitle.this.context, R.color.gray_999999));
                curTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, curSize);
                curTextView.setTextColor(ContextCompat.getColor(BigChangeTitle.this.context, R.color.gray_333333));
                if (isHasDown) {
                    // The bar's x moves linearly from the previous title's x to the new one's,
                    // plus the centring offset from the last layout.
                    mDownImg.setX(preTextView.getX() + (curTextView.getX() - preTextView.getX()) * f + translateWith);
                }
            }
        });
        timeValueAnimator.start();
        // titleIndex changes as soon as the animation starts, so getTitleIndex and onDraw see the
        // new selection at once.
        titleIndex = index;
    }

    public void setOnTitleSelectListener(OnTitleSelectListener onTitleSelectListener) {
        this.onTitleSelectListener = onTitleSelectListener;
    }

    public interface OnTitleSelectListener {
        void onTitleSelect(int index);
    }
}
