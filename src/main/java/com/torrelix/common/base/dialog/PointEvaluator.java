/*
 * Interpolates linearly between two Points for ValueAnimator.ofObject, returning a new Point each
 * call.
 */
package com.torrelix.common.base.dialog;

import android.animation.TypeEvaluator;

/**
 * @描述 坐标估值器
 */


public class PointEvaluator implements TypeEvaluator {


    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Point startPoint = (Point) startValue;
        Point endPoint = (Point) endValue;
        // For fraction 0.25 from (21, 21) to (86, 21): x = 21 + 0.25 × 65 = 37.25 and y stays 21.
        float x = startPoint.x + fraction * (endPoint.x - startPoint.x);
        float y = startPoint.y + fraction * (endPoint.y - startPoint.y);
        return new Point(x, y);
    }
}
