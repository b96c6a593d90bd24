/*
 * Gives ConstraintLayout the single-choice behaviour of a RadioGroup while children keep their
 * constraint layout params. PassThroughHierarchyChangeListener catches each RadioButton added as a
 * direct child, gives it an id if it has none and attaches CheckedStateTracker; when a button
 * turns checked, the tracker unchecks the previous one and records the new id. mCheckedId is the
 * state shared by addView, check, the tracker and onFinishInflate. mProtectFromCheckedChange keeps
 * the group's own setChecked calls from feeding back into the tracker.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * <p>
 * 处理RadioGroup在ConstraintLayout中不能使用的问题
 */
public class ConstraintRadioGroup extends ConstraintLayout {

    /**
     * Id of the checked RadioButton, or -1 when none is checked.
     */
    private int mCheckedId = -1;
    private ConstraintRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
    private ConstraintRadioGroup.PassThroughHierarchyChangeListener mPassThroughListener;
    /**
     * True only while the group itself is unchecking the previous button, so CheckedStateTracker
     * ignores the callback caused by that change.
     */
    private boolean mProtectFromCheckedChange = false;

    public ConstraintRadioGroup(Context context) {
        super(context);
        init();
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mChildOnCheckedChangeListener = new ConstraintRadioGroup.CheckedStateTracker();
        mPassThroughListener = new ConstraintRadioGroup.PassThroughHierarchyChangeListener();
        // The super call installs the pass-through listener, because this class's own
        // setOnHierarchyChangeListener only stores the caller's listener inside it.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // The caller's listener is kept in the pass-through and called after the group has done
        // its own work for each added or removed child.
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // During inflation addView may already have recorded a checked child; it is checked again
        // here without the tracker, and setCheckedId then tells the listener.
        if (mCheckedId != -1) {
            mProtectFromCheckedChange = true;
            setCheckedStateForView(mCheckedId, true);
            mProtectFromCheckedChange = false;
            setCheckedId(mCheckedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Example: if XML adds A checked and then B checked, adding B unchecks A under protection
        // and makes B's id the checked one, so only one stays checked.
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != -1) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    public void check(@IdRes int id) {
        // Checking the id that is already checked does nothing, but check(-1) always goes on and
        // notifies the listener, even when nothing was checked.
        if (id != -1 && (id == mCheckedId)) {
            return;
        }
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        // The recorded id and the listener call follow the view updates, so the listener sees the
        // final state.
        setCheckedId(id);
    }

    private void setCheckedId(@IdRes int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, and an id that matches no RadioButton is
        // silently ignored.
        View checkedView = findViewById(viewId);
        if (checkedView != null && checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void clearCheck() {
        // -1 is the none-checked value, so check unchecks the current button and records no
        // selection.
        check(-1);
    }

    public void setOnCheckedChangeListener(ConstraintRadioGroup.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public ConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ConstraintRadioGroup.LayoutParams(getContext(), attrs);
    }

    /**
     * Any ConstraintLayout LayoutParams, this class's included, count as valid for children, so
     * their constraints are kept.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ConstraintLayout.LayoutParams;
    }

    @Override
    protected ConstraintLayout.LayoutParams generateDefaultLayoutParams() {
        return new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ConstraintRadioGroup.class.getName();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ConstraintRadioGroup group, @IdRes int checkedId);
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Callbacks caused by the group's own uncheck step are ignored, which stops the two
            // buttons from toggling each other in a loop.
            if (mProtectFromCheckedChange) {
                return;
            }
            mProtectFromCheckedChange = true;
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            // The tapped button's id becomes the checked id, and the listener is notified.
            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    private class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children are tracked, so a RadioButton nested inside another layout is
            // not part of the group.
            if (parent == ConstraintRadioGroup.this && child instanceof RadioButton) {
                if (child.getId() == View.NO_ID) {
                    // A generated id makes every tracked button addressable through mCheckedId and
                    // findViewById.
                    child.setId(View.generateViewId());
                }
                ((RadioButton) child).setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Detaching the tracker means a removed button no longer changes the group's
            // selection.
            if (parent == ConstraintRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

    public static class LayoutParams extends ConstraintLayout.LayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /**
         * A missing layout_width or layout_height falls back to WRAP_CONTENT instead of
         * failing inflation.
         */
        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            if (a.hasValue(widthAttr)) {
                this.width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                this.width = WRAP_CONTENT;
            }
            if (a.hasValue(heightAttr)) {
                this.height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                this.height = WRAP_CONTENT;
            }
        }
    }
}
