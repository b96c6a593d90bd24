/*
 * Mutable float x/y pair that the animators write into and the dot drawable reads.
 */
package com.torrelix.common.base.dialog;

/**
 * @描述 坐标点
 */
public class Point {
    public float x, y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
