/*
 * Holds a mutable point in space with public fields; the two-argument constructor puts the point
 * in the plane with z = 0.
 */
package com.renvaza.common.layout.util;

import java.io.Serializable;

/**
 * A point or direction in space; points of the plane have z = 0.
 */
public class Vector3D implements Serializable {

    public double x;
    public double y;
    public double z;

    /**
     * Example: new Vector3D(1, 2) prints as (1.0, 2.0, 0.0).
     */
    public Vector3D(double x, double y) {
        this(x, y, 0);
    }

    public Vector3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
