package com.renvaza.ihivision.gui.figure;

import com.renvaza.common.components.graph.GraphPainter;
import com.renvaza.common.draw.figures.RectangleFigure;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Custom implementation of JHotDraw's <code>RectangleFigure</code> which uses
 * the <code>GraphPainter</code> class to draw a line graph bounded by the
 * <code>RectangleFigure</code>.
 * 
 */
public class GrapherFigure extends RectangleFigure {

	/**
	 * Draws every series in graphDataList into this figure's display box. The line width, date
	 * display and scale background are fixed in the constructor.
	 */
	private GraphPainter graphPainter;
	private List<Vector> graphDataList = new ArrayList<Vector>();

	/**
	 * The default size is 200 x 120, with the top-left corner at the origin.
	 */
	public GrapherFigure() {
		this(200,120);
	}

	public GrapherFigure(int width, int height) {
		super (new Point(0,0), new Point(width,height));
		graphPainter = new GraphPainter();
		graphPainter.setLineWidth(3);
		graphPainter.showDate(true);
		graphPainter.setScaleBackgroundColor(Color.white);
	}

	/**
	 * Define the range of accepted data-values.
	 * @param minVal The smallest displayable value.
	 * @param maxVal The largest displayble value.
	 */
	public void setValueLimits(int minVal, int maxVal) {
		graphPainter.setValueLimits(minVal, maxVal);
	}

	/**
	 * Override JHotDraw's where the rectangle is drawn,
	 * so we paint in the date from graphDataList instead
	 * of filling it with the color.
	 */
	@Override
	public void draw (Graphics g) {
		Rectangle r = displayBox();

		// Keeps drawGraph from ever receiving a null list; an empty list is passed through as it
		// is.
		if (graphDataList == null) {
			graphDataList = new ArrayList<Vector>();
		}
		
		graphPainter.drawGraph(r.getLocation(),r.getSize(), g, graphDataList);
	}

	/**
	 * Throws IndexOutOfBoundsException when no series has been set at index i.
	 */
	public Vector getGraphDataList(int i) {
		return graphDataList.get(i);
	}
	
	/**
	 * Pads the list with empty Vectors so index i exists, then replaces it. For example, on an
	 * empty list with i = 2, three empty Vectors are added and the one at index 2 is then replaced
	 * by graphData.
	 */
	public void setGraphDataList(Vector graphData, int i) {
		while(i > graphDataList.size()-1)
			graphDataList.add(new Vector());
		graphDataList.set(i, graphData);
	}

	/**
	 * When no series exists, this returns a new empty Vector that is not stored, so changing it
	 * does not affect the graph.
	 */
	public Vector getGraphDataList() {
		if(graphDataList.isEmpty())
			return new Vector();
		else
			return graphDataList.get(0);
	}
	
	public void setGraphDataList(Vector graphData) {
		setGraphDataList(graphData, 0);
	}
}
