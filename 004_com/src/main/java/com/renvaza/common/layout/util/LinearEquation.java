package com.renvaza.common.layout.util;

/** This class represents an equation on the form y = mx + b, and provides methods for
 *  1) computing one coordinate, given the other, and
 *  2) computing a line, starting at (x1, y1), that is orthogonal to the line represented by this instance.
 */
public class LinearEquation {

    public double m = 0;   // slope
    public double b = 0;   // y-intercept
    /**
     * Used only when vertical is true; m and b are then meaningless.
     */
    public double fixedX = 0; // vertical lines can also have equations on the form x = fixedX
    public boolean vertical = false;
    public boolean horizontal = false;

    // Two doubles are 'equal' if they differ less than 1.0E-5
    public static double TOLERANCE = 1.0E-5;
    
    public LinearEquation(Vector3D p1, Vector3D p2) {
    	this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Nearly equal x values give a vertical line at x2. Points (0,1) and (2,5) give m = 2 and b =
     * 5 - 2*2 = 1.
     */
    public LinearEquation(double x1, double y1, double x2, double y2) {
        if (Math.abs(x2 - x1) < TOLERANCE) {
            vertical = true;
            fixedX = x2;
        } else {
        	// A near-horizontal line still gets its small slope, but is flagged so getXCoord
        	// refuses it.
        	if (Math.abs(y2 - y1) < TOLERANCE) {
        		horizontal = true;
        	}
            m = (y2 - y1) / (x2 - x1);
            b = y2 - m * x2;
        }
    }

    public LinearEquation(double m, double b) {
        this.m = m;
        this.b = b;
    }

    /** If vertical is false, the parameter fixedOrScale should be interpreted as the y-intercept. */
    public LinearEquation(boolean vertical, double fixedOrScale) {
        // In the non-vertical case m stays 0, giving the horizontal line y = b.
        if (vertical) {
            this.vertical = true;
            fixedX = fixedOrScale;
        } else {
        	horizontal = true; 
            b = fixedOrScale;
        }
    }

    public boolean isVertical() {
        return vertical;
    }
    
    public boolean isHorizontal() {
    	return horizontal;
    }

    public double getYCoord(double xCoord) {
    	if (isVertical()) {
    		throw new RuntimeException("Tried to get a unique Y value from a vertical line");
    	} else {
    		return m * xCoord + b;
    	}
    }

    public double getXCoord(double yCoord) {
    	if (isHorizontal()) {
    		throw new RuntimeException("Tried to get a unique X value from a horizontal line");
    	} else {
    		if (isVertical()) {
    			return fixedX;
    		} else return (yCoord - b) / m;
    	}
    }

    /**
     * The perpendicular slope is -1/m and it passes through the point, so b = y + x/m. For m = 2
     * at (2,5): slope -0.5 and b = 6, and -0.5*2 + 6 = 5.
     */
    public LinearEquation orthogonalLineAt(double xCoord, double yCoord) {
        if (isVertical()) {
            return new LinearEquation(false, yCoord);
        } else if (isHorizontal()) {
            return new LinearEquation(true, xCoord);
        } else return new LinearEquation(-1/m,  yCoord + xCoord/m);
    }

}
