package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.figures.PolyLineFigure;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.util.Command;

/**
 * Command to add a new line segment to a polyline figure.
 * 
 */
public class AddLineSegmentCommand extends Command {
	private DrawingView view;

	/**
	 * Constructor for AddLineSegmentCommand.
	 * 
	 * @param name
	 * @param view
	 */
	public AddLineSegmentCommand(String name, DrawingView view) {
		super(name);
		this.view = view;
	}

	/**
	 * This appends the fixed point (100,100) to the first selected figure. An empty selection or a
	 * figure that is not a polyline throws, and the exception is only printed, so callers should
	 * check isExecutable first.
	 */
	public void execute() {
		try {
			PolyLineFigure line = (PolyLineFigure) view.selection().get(0);
			line.addPoint(100, 100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This Command only works for a single selected polylinefigure
	 */
	public boolean isExecutable() {
		if (view.selectionCount() != 1)
			return false;
		Figure f = (Figure) view.selection().get(0);
		if (f instanceof PolyLineFigure) {
			return true;
		}
		return false;
	}
}
