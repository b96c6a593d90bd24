/*
 * The constructor makes the view clickable and routes clicks to toggle. toggle flips the state
 * through setChecked, which stores it, redraws and notifies the listener. onDraw paints a
 * pill-shaped track in the on or off colour, with a white knob at the right end when checked and
 * the left end when not. The change shows at once, with no animation.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch: a rounded track with a round knob, toggled by a tap. Every change of state,
 * by tap or by setChecked, is reported to the OnCheckedChangeListener.
 */
public class SwitchButton extends View implements Checkable {

    private static final int COLOR_ON = Color.parseColor("#0780ED");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    /**
     * The paint and rect are reused across onDraw calls, so drawing allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // A caller's own setOnClickListener would replace this one and stop taps from toggling.
        setOnClickListener(v -> toggle());
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again is a no-op, so the listener fires only on a real change.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            // The listener is called synchronously, including for programmatic changes. Calling
            // setChecked with the other value from inside it re-enters this method.
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        onCheckedChangeListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        // A radius of half the height makes the track ends semicircles. For example, a 100x50 view
        // gives r = 25, a knob centre at x 25 when off or 75 when on, and a knob radius of 23,
        // leaving a 2 px rim.
        float r = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
