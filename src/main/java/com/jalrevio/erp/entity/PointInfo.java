/*
 * Holds one point's x and y as floats in public, mutable fields.
 */
package com.jalrevio.erp.entity;

public class PointInfo {
    public float x;
    public float y;

    public PointInfo(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
