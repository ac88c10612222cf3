package com.renvaza.common.layout.layout;

import com.renvaza.common.layout.util.Vector2D;
import com.renvaza.common.layout.util.Vector3D;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

/**
 * *
 * This class is basically a triple of doubles representing a location in 3-d space.
 * 
 *
 */
public class Coordinates implements Serializable {

	/**
	 * The preferred output format for the values of x, y, and z
	 */
protected static DecimalFormat df = new DecimalFormat();
	

	/**
	 * The dimensionality of the point (either 2 or 3)
	 */
	private int dimensions;

	/**
	 * The coordinates of the point
	 */
	private double x, y, z, preciseX, preciseY, preciseZ;
	
	static {
		// Shared by every instance. toString prints each value with exactly two fraction digits,
		// so 1.5 prints as 1.50 and 1.006 as 1.01.
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		df.setGroupingUsed(false);
	}

	/**
	 * Constructor
	 * @param c a Coordinates instance
	 */
	public Coordinates(Coordinates c) {
		// Copies the source's current, possibly snapped, values rather than its precise ones.
		// backupPrecise then makes them this copy's snapping base.
		x = c.getX();
		y = c.getY();
		z = c.getZ();
		dimensions = c.getDimensions();
		backupPrecise();
	}

	/**
	 * Constructor for 3-D coordinates
	 * @param x
	 * @param y
	 * @param z
	 */
	public Coordinates(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		dimensions = 3;
		backupPrecise();
	}

	/**
	 * Constructor for 3-D coordinates
	 * @param x
	 * @param y
	 * @param z
	 */
	public Coordinates(Double x, Double y, Double z) {
		// Unboxing throws NullPointerException if any argument is null.
		this.x = x;
		this.y = y;
		this.z = z;
		dimensions = 3;
		backupPrecise();
	}

	/**
	 * Constructor for 2-D coordinates
	 * @param x
	 * @param y
	 */
	public Coordinates(double x, double y) {
		this.x = x;
		this.y = y;
		// 2-D points keep z at 0, so distance and midpoint can use the 3-D formulas unchanged.
		this.z = 0;
		dimensions = 2;
		backupPrecise();
	}

	/**
	 * Constructor for 2-D coordinates
	 * @param x
	 * @param y
	 */
	public Coordinates(Double x, Double y) {
		this.x = x.doubleValue();
		this.y = y.doubleValue();
		this.z = 0;
		dimensions = 2;
		backupPrecise();
	}

	/**
	 * Constructor for 2-D coordinates with a Vector2D
	 * @param v a Vector2D
	 */
	public Coordinates(Vector2D v) {
		x = v.getX();
		y = v.getY();
		z = 0;
		dimensions = 2;
		backupPrecise();
	}

	/**
	 * Constructor for 3-D coordinates with a Vector3D
	 * @param v the Vector3D
	 */
	public Coordinates(Vector3D v) {
		x = v.getX();
		y = v.getY();
		z = v.getZ();
		dimensions = 3;
		backupPrecise();
	}

	/**
	 * *
	 * Create a coordinate from a string like "(x, y, z)".
	 * 
	 */
public static Coordinates fromString(String point) {
		Double x = new Double(0);
		Double y = new Double(0);
		Double z = new Double(0);

		// check to see if point is bracketed correctly
		if (point == null)
			return null;

		// A null point, or one without enclosing parentheses, gives null rather than an exception.
		// This check also ensures a length of at least 2 for the substring below.
		if (!point.startsWith("(") || !point.endsWith(")"))
			return null;

		// strip off enclosing parenthesis
		String trimmed = point.substring(1, point.length() - 1);

		// StringTokenizer skips empty tokens, so "(1,,2)" reads as (1, 2) and "()" yields the 2-D
		// origin.
		StringTokenizer tokenizer = new StringTokenizer(trimmed, ",");
		String token;

		// try to get the first value
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			try {
				// Double.valueOf ignores surrounding whitespace, so "(1, 2)" parses. Any
				// unparsable value makes the whole result null.
				x = Double.valueOf(token);
			}
			catch (Exception e) {
				return null;
			}				
		}

		// try to get the second value
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			try {
				y = Double.valueOf(token);
			}
			catch (Exception e) {
				return null;
			}				
		}

		// try to get the third value
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			try {
				z = Double.valueOf(token);
			}
			catch (Exception e) {
				return null;
			}
			// A third value makes the point 3-D; any further values are ignored.
			return new Coordinates(x, y, z);
		}
		else return new Coordinates(x, y);
	}

	/**
	 * @return the dimensionality of the point (2 or 3)
	 */
	public int getDimensions() {
		return dimensions;
	}

	/**
	 * Backup the actual (precise) location of the point.  This is necessary
	 * because the point will be moved slightly to lie perfectly on the grid -
	 * when the point is moved again, the snapToGrid method uses the precise values
	 * to snap to grid from.
	 */
	public void backupPrecise() {
		// Every constructor calls this, so the first snap of a new point starts from its
		// constructed values.
		preciseX = x;
		preciseY = y;
		preciseZ = z;
	}

	/**
	 * Set the x-coordinate
	 * @param d
	 */
	public void setX(double d) {
		// Setters move the precise value too, so the next snap starts from d rather than from the
		// old position.
		x = d;
		preciseX = d;
	}

	/**
	 * Set the y-coordinate
	 * @param d
	 */
	public void setY(double d) {
		y = d;
		preciseY = d;
	}

	/**
	 * Set the z-coordinate
	 * @param d
	 */
	public void setZ(double d) {
		z = d;
		preciseZ = d;
	}

	/**
	 * Get the x-coordinate
	 * @return x as a double
	 */
	public double getX() {
		return x;
	}

	/**
	 * Get the y-coordinate
	 * @return y as a double
	 */
	public double getY() {
		return y;
	}

	/**
	 * Get the z-coordinate
	 * @return z as a double
	 */
	public double getZ() {
		return z;
	}

	/**
	 * Get the coordinates as a Vector3D
	 *
	 *@return a Vector3D representing the coordinates
	 */
	public Vector3D getVector3D() {
		return new Vector3D(x, y, z);
	}

	/**
	 * Get the coordinates as a Vector2D (the z-coordinate is ignored)
	 *
	 * @return a Vector2D representing the coordinates (without the z-coordinate)
	 */
	public Vector2D getVector2D() {
		return new Vector2D(x, y);
	}

	/**
	 * Get the distance between this point and another point
	 * @param p the point to get the distance to
	 * @return the distance as a double
	 */
	public double distance(Coordinates p) {
		return Math.sqrt(
			(x - p.getX()) * (x - p.getX()) + 
			(y - p.getY()) * (y - p.getY()) +
			(z - p.getZ()) * (z - p.getZ())
		);
	}

	/**
	 * Get the midpoint between the two points
	 * @param c the other point to get the midpoint to
	 *
	 * @return the midpoint as a Coordinates object
	 */
	public Coordinates midpoint(Coordinates c) {
		double midX = (getX() + c.getX()) / 2.0;
		double midY = (getY() + c.getY()) / 2.0;
		double midZ = (getZ() + c.getZ()) / 2.0;
		
		// The result is always 3-D, even for two 2-D points, so its toString prints a z value.
		return new Coordinates(midX, midY, midZ);
	}

	/**
	 * Snaps the point to the closest grid location specified by 'gridUnitSize'. Uses the
	 * precise values for x, y and z.
	 *
	 * @param gridUnitSize grid unit size
	 * 
	 * Results are stored in the coordinate triple x, y, z
	 * 
	 */
	public void snapToGrid(double gridUnitSize) {
		// Reads only the precise values and never changes them, so repeated snaps, even with
		// different sizes, do not drift. Example: preciseX 0.74 with size 0.5 gives round(1.48) =
		// 1, so x = 0.5.
		x = Math.round(preciseX / gridUnitSize) * gridUnitSize;
		y = Math.round(preciseY / gridUnitSize) * gridUnitSize;
		z = Math.round(preciseZ / gridUnitSize) * gridUnitSize;
	}

	/**
	 * Get a friendly representation of the point
	 * @return a String that looks like (x, y, z)
	 */
	public String toString() {
		String s = "(" + df.format(x) + ", " + df.format(y);
		if (dimensions == 3)
			s = s + ", " + df.format(z) + ")";
		else
			s = s + ")";
		return s;
	}

	
}
