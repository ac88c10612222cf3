/*
 * Connection handle for map figures that draws itself as a themed image and turns a completed drag
 * into a call on the target container. displayBox loads the image lazily and centers it on the
 * locator point, and draw relies on displayBox having loaded it first. invokeEnd drops the dragged
 * connection when no connector lies under the pointer. Otherwise it passes the owners of the
 * connection's ends to the target's userCreatedConnection and removes the drawn figure.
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
     * Loaded on the first displayBox call and then reused by this instance.
     */
    Image handleImage;

    public MapConnectionHandle(Figure owner, Locator loc, Color col, ConnectionFigure prototype) {

	super(owner, loc, col, prototype);
    }

    @Override
    public void draw(Graphics g) {

	Rectangle r = this.displayBox();
	g.drawImage(this.handleImage, r.x, r.y, null);
    }

    @Override
    public void invokeStart(int x, int y, DrawingView view) {

	super.invokeStart(x, y, view);
    }

    @Override
    public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {

	// The connection is fetched before the superclass finishes, so it can still be removed on
	// either path below.
	Connector c = this.findConnectionTarget(x, y, view.drawing());
	ConnectionFigure conn = this.getCreatedConnection();

	if (c == null) {
	    view.remove(conn);
	    return;
	}

	super.invokeEnd(x, y, anchorX, anchorY, view);

	if (c != null) {
	    view.clearSelection();
	    view.addToSelection(c.owner());
	}

	Figure clicked = c.owner();

	if (clicked instanceof GuiContainerFigure) {
	    GuiContainerFigure cfTarget = (GuiContainerFigure) clicked;
	    GuiContainerFigure cfSource = (GuiContainerFigure) conn.start().owner();
	    GuiContainerFigure cfTarget2 = (GuiContainerFigure) conn.end().owner();

	    // The drawn connection figure is removed; only the start and end owners are passed on to
	    // the target container.
	    view.remove(conn);

	    cfTarget.userCreatedConnection(cfSource, cfTarget2);
	}
    }

    @Override
    public Rectangle displayBox() {

	Point p = this.locate();

	// Load image from the icon theme
	if (this.handleImage == null) {
	    String imageFolder = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
	    this.handleImage = Iconkit.instance().getImage(imageFolder + "map/connectionHandle.png");
	}

	// Center image on point p
	int imageWidth = this.handleImage.getWidth(null);
	int imageHeight = this.handleImage.getHeight(null);
	// Example: a 16 by 16 image at point (100, 50) gives the box (92, 42, 16, 16); odd sizes round
	// the half-offset down, so 15 gives 7.
	Rectangle r = new Rectangle(p.x - imageWidth / 2,
	                            p.y - imageHeight / 2,
	                            imageWidth,
	                            imageHeight);

	return r;
    }

}
