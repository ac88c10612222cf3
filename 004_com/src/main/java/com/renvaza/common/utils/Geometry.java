package com.renvaza.common.utils;

import java.awt.Point;

/* Utility class Geometry
 *
 */
public final class Geometry {
    /**
     * Default class constructor
     */
    private Geometry() {
    }  

    /** calculate offset point for a given point
     *  with a given normal to offset 
     */
    public static Point calcOffsetPoint(Point point, int offset) {
        // Treats the point as a vector from the origin and shifts it sideways by offset. Example:
        // (3,4) with offset 5 has length 5 and gives (7,1).
        double vx = point.x;
        double vy = point.y;
        double lv = Math.sqrt(vx * vx + vy * vy);
        // The origin has no direction, so the same instance comes back unchanged rather than
        // dividing by zero.
        if (lv == 0) {
            return point;
        }
    
        // The casts truncate toward zero.
        int mx1 = point.x + (int)(vy * offset / lv);
        int my1 = point.y + (int)(-vx * offset / lv);
        return new Point(mx1, my1);
    }

    /** calculate offset point for the midpoint between a start
     *  and an end point with a direction offset
     */
    public static Point calcOffsetPoint(Point startPoint, Point endPoint, int direction) {
        // Integer halving rounds toward zero: (0,0) and (3,3) give (1,1).
        Point midPoint = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2,
                                   startPoint.y + (endPoint.y - startPoint.y) / 2);
        return calcOffsetPoint(midPoint, direction);
    }
    
}
