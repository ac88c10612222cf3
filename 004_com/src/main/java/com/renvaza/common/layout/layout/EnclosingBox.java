package com.renvaza.common.layout.layout;

import com.renvaza.common.layout.util.Vector3D;

import java.io.Serializable;

/**
 * The axis-parallel box that holds a layout, given by its minimum and maximum corners.
 */
public class EnclosingBox implements Serializable {

	private final Vector3D min;
	private final Vector3D max;

	public EnclosingBox(Vector3D min, Vector3D max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * @return the box from (0, 0) to (1, 1)
	 */
	public static EnclosingBox getUnitSquare() {
		return new EnclosingBox(new Vector3D(0, 0), new Vector3D(1, 1));
	}

	public Vector3D getMin() {
		return min;
	}

	public Vector3D getMax() {
		return max;
	}

	public String toString() {
		return "[" + min + " - " + max + "]";
	}
}
