/*
 * Plots four series of AccValue samples as line graphs over a Y scale and a labelled X scale.
 * updateVisualizer keeps the caller's deque and asks for a redraw. onDraw moves the origin to the
 * left margin at mid-height, turns neighbouring samples into segments in mPoints and draws the
 * series flagged visible. Pixel spacing comes from the view size and the top label coordY, which
 * setVisible switches when the T series is shown or hidden.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Iterator;

public class ShakeView extends View {

  public static final int LEN = 150;
  public static final int MAX_LEN = 165;

  /**
   * X to T give a series' index into mPoints, mPaint, colors and visible. VISIBLE and GONE give
   * the flag stored in visible, whose zero default leaves every series shown.
   */
  public enum Coord {
    X(0), Y(1), Z(2), T(3), VISIBLE(0), GONE(1);

    private int index;

    Coord(int index) {
      this.index = index;
    }

    public int getIndex() {
      return index;
    }
  }

  private static final int N = 4;//X Y Z T
  private static final int X_SCALE_LEN = 6;
  /**
   * Field initializers run after View's constructor, so getContext() is already set here.
   */
  private int OFFSET = dp2px(getContext(), 30);

  private float[][] mPoints;
  private int size = N;//每条线段的坐标数
  private Rect mRect;
  private Paint mPaint[];
  private float scaleWith;//数据跨度
  private float lenWidth;//X轴方向等分
  private float lenHei;
  private float zeroHei; //0点在y坐标真实所在处
  private float ratioHei;//Y轴方向等分
  private ArrayDeque<AccValue> list;
  private AccValue dataTmp1;
  private AccValue dataTmp2;
  private Paint scalePaint;
  private int colors[] = new int[]{0xff44d428, 0xff00afc3, 0xFFFF9200, 0xff0780ed};
  private int[] visible = new int[N];
  private int coordY = 18;//Y轴最大刻度
  int coordHmin = dp2px(getContext(), 7);//短刻度高度
  int coordHmax = dp2px(getContext(), 15);
  int padding = 5;

  public ShakeView(Context context) {
    super(context);
    init(context, null);
  }

  public ShakeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ShakeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    setBackgroundColor(0xff1e2024);
    mPoints = new float[N][];
    mRect = new Rect();
    mPaint = new Paint[N];
    list = null;
    dataTmp1 = new AccValue();
    dataTmp2 = new AccValue();

    for (int i = 0; i < mPoints.length; i++) {
      // Room for MAX_LEN segments of four floats (x0, y0, x1, y1) per series, 660 floats each.
      mPoints[i] = new float[size * MAX_LEN];//start(x,y),end(x, y) X Y Z T
      mPaint[i] = new Paint();
      mPaint[i].setStrokeWidth(2f);
      mPaint[i].setAntiAlias(true);
      mPaint[i].setStyle(Paint.Style.STROKE);
      mPaint[i].setColor(colors[i]);
    }
    scalePaint = new Paint();
    scalePaint.setStrokeWidth(1f);
    scalePaint.setAntiAlias(true);
    scalePaint.setStyle(Paint.Style.FILL);
    scalePaint.setColor(0xff999999);
    scalePaint.setTextSize(dp2px(getContext(), 9));
  }

  public void setVisible(Coord coord, Coord visible) {
    this.visible[coord.getIndex()] = visible.getIndex();
    if (coord == Coord.T) {
      if (visible == Coord.VISIBLE) {
        coordY = 18;
      } else if (visible == Coord.GONE) {
        coordY = 10;
      }
      // Recomputes the row spacing for the new top label; before layout the height is still 0, and
      // onLayout computes it again.
      changeCoordY();
    }
  }

  public void updateVisualizer(ArrayDeque<AccValue> list) {
    this.list = list;
    invalidate();
  }

  public void reset() {
    for (int i = 0; i < mPoints.length; i++) {
      for (int j = 0; j < mPoints[i].length; j++) {
        mPoints[i][j] = 0;
      }
    }
    changeCoordY();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Six X divisions; drawScale splits each into three ticks.
    lenWidth = getWidth() / 6f;
    changeCoordY();
    // Fits 150 sample slots across the plot width; for example, width 930 and OFFSET 90 give 5.6
    // px per sample.
    scaleWith = (float) (getWidth() - OFFSET) / (float) LEN;
  }

  private void changeCoordY() {
    Rect rect = new Rect();
    scalePaint.getTextBounds("0", 0, "0".length(), rect);
    // Labels run from coordY down to -10 in steps of 2, so coordY 18 gives 15 rows and lenHei is a
    // fifteenth of the height below the top margin.
    lenHei = (getHeight() - OFFSET) / ((float) (coordY + 10) / 2 + 1);
    // Puts zero where drawScale writes the "0" label, at row coordY/2 (9 for coordY 18), shifted
    // up by half the text height.
    zeroHei = -getHeight() / 2 + OFFSET + (coordY / 2 + 0.7f) * lenHei - rect.height() / 2;
    ratioHei = (float) (getHeight() - OFFSET) / 2 / coordY;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    mRect.set(0, 0, getWidth(), getHeight());

    canvas.translate(OFFSET, getHeight() / 2);

    if (list != null) {
      drawLines(canvas);
    }
    drawScale(canvas);
  }

  private void drawScale(Canvas canvas) {
    //画Y坐标轴
    canvas.drawLine(0, -getHeight() / 2 + OFFSET, 0, getHeight() / 2, scalePaint);
    // Row j sits lenHei*(j+0.7) below the top margin, the same row formula zeroHei uses for 0.
    for (int y = coordY, j = 0; y >= -10; y -= 2, j++) {
      final String str = "" + y;
      canvas.drawText(str, -scalePaint.measureText(str, 0, str.length()) - 8, -getHeight() / 2 + OFFSET + lenHei * (j + 0.7f), scalePaint);
    }
    //画X坐标轴
    canvas.drawLine(-OFFSET, -getHeight()/2+OFFSET, getWidth(), -getHeight()/2+OFFSET, scalePaint);
    float xSubLen = lenWidth / 3;
    //画X坐标轴刻度，每3格一个带时间标签的长刻度
    for (int x = 0, i = 0; x < getWidth() - OFFSET; x += xSubLen, i++) {
      int len = coordHmin;
      if (i % 3 == 0) {
        len = coordHmax;
        final String str = String.format("00:%02d", (i / 3) * 3);
        canvas.drawText(str, x + padding,
            -getHeight() / 2 + OFFSET - coordHmin - padding, scalePaint);
      }
      //画刻度线
      canvas.drawLine(x, -getHeight() / 2 + OFFSET - len, x, -getHeight() / 2 + OFFSET,
              scalePaint);
    }
  }

  private void drawLines(Canvas canvas) {
    int i = 0;
    // The first segment starts from the window's oldest sample, not from the previous draw's last.
    dataTmp1 = list.peekFirst();
    for (Iterator<AccValue> iterator = list.iterator(); iterator.hasNext(); i++) {
      dataTmp2 = iterator.next();
      for (int j = 0; j < mPoints.length; j++) {
        // Sample i fills slots 4i to 4i+3 of each series, a segment from x = scaleWith*i to
        // scaleWith*(i+1).
        mPoints[j][size * i] = scaleWith * i;
        mPoints[j][size * i + 1] = getScale(dataTmp1.value[j]) + zeroHei;
        mPoints[j][size * i + 2] = scaleWith * (i + 1);
        mPoints[j][size * i + 3] = getScale(dataTmp2.value[j]) + zeroHei;
      }
      dataTmp1 = dataTmp2;
    }
    for (int k = 0; k < mPoints.length; k++) {
      if(visible[k] == Coord.VISIBLE.getIndex()) {//if GONE hide this line
        canvas.drawLines(mPoints[k], mPaint[k]);
      }
    }
  }

  private float getScale(float data) {
    // Negated because canvas y grows downward. Only values above coordY+1 are capped: with coordY
    // 18, an input of 25 is drawn as 19.
    data = -data;
    if (data < -(coordY + 1)) {
      data = -(coordY + 1);
    }
    return (zeroHei + (getHeight() / 2 - OFFSET)) / (coordY + 1) * data;
  }

  public static int dp2px(Context context, float dipValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel by adding 0.5 before truncating: 30 dp at density 2.75 is 82.5,
    // giving 83.
    return (int) (dipValue * scale + 0.5f);
  }
}
