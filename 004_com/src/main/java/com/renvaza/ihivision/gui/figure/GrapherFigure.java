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
 * This class represents a figure wrapper for the {@link GraphPainter}.
 */
public class GrapherFigure extends RectangleFigure {

	/** <code>GraphPainter</code> handling the drawing of the graph */
	private GraphPainter graphPainter;

	/** <code>List</code> of data vectors, one per graph to draw */
	private List<Vector> graphDataList = new ArrayList<Vector>();

	/**
	 * Creates a new instance of GrapherFigure and builds it with default size
	 * */
	public GrapherFigure() {

		// Default size is 200 by 120 pixels.
		this(200 , 120);
	}

	/**
	 * Creates a new instance of GrapherFigure
	 *
	 * @param width1
	 *            Width of the GrapherFigure
	 * @param height1
	 *            Height of the GrapherFigure
	 */
	public GrapherFigure(int width1 , int height1) {

		// The figure's box runs from (0,0) to (width1,height1); it is placed later by moving the
		// figure.
		super(new Point(0 , 0) , new Point(width1 , height1));

		// Each figure owns its own painter, set up once here with line width 3, dates shown and a
		// white scale background.
		this.graphPainter = new GraphPainter();
		this.graphPainter.setLineWidth(3);
		this.graphPainter.showDate(true);
		this.graphPainter.setScaleBackgroundColor(Color.white);
	}

	/**
	 * Sets minimum and maximum value at the GraphPainter
	 *
	 * @param minValue
	 *            the minimal value
	 * @param maxValue
	 *            maximal value
	 */
	public void setValueLimits(int minValue , int maxValue) {

		this.graphPainter.setValueLimits(minValue , maxValue);
	}

	/**
	 * Draws the graph data list within the display box of this figure
	 *
	 * @param g
	 *            the Graphics object to draw on
	 *
	 */
	@Override
	public void draw(Graphics g) {

		final Rectangle dBox = this.displayBox();

		if (this.graphDataList == null) {
			this.graphDataList = new ArrayList<Vector>();
		}

		// The graph is painted into the current display box, so it follows the figure's position
		// and size.
		this.graphPainter.drawGraph(dBox.getLocation() ,
		        dBox.getSize() ,
		        g ,
		        this.graphDataList);

	}

	/**
	 * Returns a specific graph data from the graph data list
	 *
	 * @param index
	 *            The index of the graph data to return
	 * @return The requested graph data
	 */
	public Vector getGraphDataList(int index) {

		// An index outside the list throws IndexOutOfBoundsException.
		return this.graphDataList.get(index);
	}

	/**
	 * Set the data for the specified graph data list index
	 *
	 * @param graphDataList
	 *            Value to draw
	 * @param index
	 *            Specified graph data list index
	 */
	public void setGraphDataList(Vector graphDataList , int index) {

		// The list grows by at most one slot per call, so index must not exceed the current size.
		if (index > this.graphDataList.size() - 1) {
			this.graphDataList.add(new Vector());
		}

		this.graphDataList.set(index , graphDataList);
	}

	/**
	 * Returns the first graph data list
	 *
	 * @return The data of the first graph
	 */
	public Vector getGraphDataList() {

		// With no graph stored, a new empty Vector is returned but not added to the list.
		if (this.graphDataList.isEmpty()) {
			return new Vector();
		}

		return this.graphDataList.get(0);
	}

	/**
	 * Set the data of the first graph data list
	 *
	 * @param graphDataList
	 *            Value to draw
	 */
	public void setGraphDataList(Vector graphDataList) {

		this.setGraphDataList(graphDataList , 0);
	}

}
