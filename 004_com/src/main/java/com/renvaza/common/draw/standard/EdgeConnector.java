/*
 * Attaches connections at the nearest of eight fixed snap points on the target's display box
 * instead of the exact border point. chop takes the point computed by ChopBoxConnector, builds the
 * four corners and four side midpoints, and returns whichever snap point lies closest to that
 * point.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.util.Geom;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class EdgeConnector extends ChopBoxConnector {
	public EdgeConnector() {
	}

	public EdgeConnector(Figure owner) {
		super(owner);
	}

	protected Point chop(Figure target, Point from) {
		Point baseEdgePoint = super.chop(target, from);
		List<Point> snapPoints = getSnapPoints(target);
		return findClosestSnapPoint(baseEdgePoint, snapPoints);
	}

	private List<Point> getSnapPoints(Figure target) {
		// build a list of available snap points for given figure
		Rectangle box = target.displayBox();
		List<Point> snapPoints = new ArrayList<>();
		// corner snap points
		snapPoints.add(new Point(box.x, 				box.y));
		snapPoints.add(new Point(box.x + box.width, 	box.y));
		snapPoints.add(new Point(box.x, 				box.y + box.height));
		snapPoints.add(new Point(box.x + box.width, 	box.y + box.height));
		// side snap points

		int halfWidth = box.width / 2;
		int halfHeight = box.height / 2;
		snapPoints.add(new Point(box.x + halfWidth,                  box.y));
		snapPoints.add(new Point(box.x + box.width, 	 box.y + halfHeight));
		snapPoints.add(new Point(box.x + halfWidth, 				 box.y + box.height));
		snapPoints.add(new Point(box.x,                 		 	 box.y + halfHeight));
		
		return snapPoints;
	}

	private Point findClosestSnapPoint(Point basePoint, List<Point> snapPoints) {
		Point correctedLocation = null;
		long shortestLength = -1;
		for (Point snapPoint : snapPoints) {
			long length = 
				Geom.length(snapPoint.x, snapPoint.y, basePoint.x, basePoint.y);
			
			// The null check accepts the first point. The strict less-than then keeps the earliest
			// of equally near points, so a corner wins a tie with a midpoint.
			if (correctedLocation == null || length < shortestLength) {
				shortestLength = length;
				correctedLocation = snapPoint;
			}
		}
		return correctedLocation;
	}
}
