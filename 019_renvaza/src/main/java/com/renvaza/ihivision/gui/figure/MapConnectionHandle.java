/*
 * Connection handle for map figures that draws itself as a themed icon and turns a finished drag
 * into a model-level connection. displayBox loads the icon on first use and centres it on the
 * locator point, and draw relies on displayBox having loaded it. When a drag ends on a
 * GuiContainerFigure, the drawn connection is removed from the view and the two end figures are
 * passed to userCreatedConnection. A drag that ends on no connector discards the connection.
 */
package com.renvaza.ihivision.gui.figure;

import com.renvaza.common.draw.framework.ConnectionFigure;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Locator;
import com.renvaza.common.draw.standard.ConnectionHandle;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class MapConnectionHandle extends ConnectionHandle {

	/**
	 * Loaded lazily by displayBox from the current icon theme; null until displayBox first runs.
	 */
	Image handleImage;


	public MapConnectionHandle(Figure owner, Locator l, Color c,
			ConnectionFigure connectionPrototype) {
		super(owner, l, c, connectionPrototype);
	}

	public void draw(Graphics g) {
		Rectangle r = displayBox();
		g.drawImage(handleImage,r.x, r.y, null);
	}

	@Override
	public void invokeStart (int x, int y, DrawingView view) {
		super.invokeStart(x, y, view);

	}

	@Override
	public void invokeEnd (int x, int y, int anchorX, int anchorY, DrawingView view) {
		Connector target = findConnectionTarget(x, y, view.drawing());
		ConnectionFigure connection = getCreatedConnection();
		// Dropping outside any connector removes the half-built connection, so no loose line stays
		// in the drawing.
		if (target == null) {
			view.remove(connection);
			return;
		}
		super.invokeEnd(x, y, anchorX, anchorY, view);
		if (target != null) {
			view.clearSelection();
			view.addToSelection(target.owner());
		}
		
		Figure f = target.owner();
		if (f instanceof GuiContainerFigure) {
			GuiContainerFigure gcf = (GuiContainerFigure)f;
			// Both ends are cast without a check, so this path needs both endpoints to be owned by
			// GuiContainerFigure instances.
			GuiContainerFigure startFigure = (GuiContainerFigure)connection.start().owner();
			GuiContainerFigure endFigure = (GuiContainerFigure)connection.end().owner();
			view.remove(connection);
			gcf.userCreatedConnection(startFigure, endFigure);
		}
	}
	
	public Rectangle displayBox() {
		Point p = locate();

		if (handleImage == null) {
			String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
			handleImage = Iconkit.instance().getImage(iconTheme + "map/connectionHandle.png");
		}

		int width = handleImage.getWidth(null);
		int height = handleImage.getHeight(null);
		
		return new Rectangle(p.x - width/2, p.y - height/2, width, height);
	}

}
