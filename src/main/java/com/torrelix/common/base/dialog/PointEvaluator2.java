package com.torrelix.common.base.dialog;

import android.animation.TypeEvaluator;

/**
 * @描述 坐标估值器
 */


public class PointEvaluator2 implements TypeEvaluator {


    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Point2 startPoint2 = (Point2) startValue;
        Point2 endPoint2 = (Point2) endValue;
        // Linear interpolation per axis. Fraction 0.5 from (14,14) to (57,14) gives (35.5,14).
        float x = startPoint2.x + fraction * (endPoint2.x - startPoint2.x);
        float y = startPoint2.y + fraction * (endPoint2.y - startPoint2.y);
        // A new point on each call, so start and end values are never modified.
        return new Point2(x, y);
    }
}
