package com.torrelix.lib_common.ui.view.customView;

import android.animation.TypeEvaluator;

import com.torrelix.lib_common.ui.eneity.Point;

/**
 * 动态点的动画类
 */

public class PointEvaluator implements TypeEvaluator {
    /**
     * Linear interpolation on each axis, returning a new Point. From (0,0) to (100,40) at 0.5
     * gives (50,20).
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Point point1 = (Point) startValue;
        Point point2 = (Point) endValue;
        float x = point1.x + fraction * (point2.x - point1.x);
        float y = point1.y + fraction * (point2.y - point1.y);
        Point point3 = new Point(x, y);
        return point3;
    }
}
