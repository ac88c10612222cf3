/*
 * Holds a mutable point of the plane; the fields are public, so callers can change them directly.
 * toString prints the point as (x, y).
 */
package com.renvaza.common.layout.util;

import java.io.Serializable;

/**
 * A point or direction in the plane.
 */
public class Vector2D implements Serializable {

    public double x;
    public double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
