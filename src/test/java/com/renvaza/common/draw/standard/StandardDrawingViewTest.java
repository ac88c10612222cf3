/*
 * Drives a StandardDrawingView by the mouse events it receives, with a SelectionTool from a small
 * editor, and checks painting, click selection, moving with a following connection, drawing a new
 * connection from a handle and rubber band selection. The steps in the one test build on each
 * other: the drag moves a, and the handle drag relies on a still being selected.
 */
package com.renvaza.common.draw.standard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.draw.figures.LineConnection;
import com.renvaza.common.draw.figures.RectangleFigure;
import com.renvaza.common.draw.framework.ConnectionFigure;
import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingEditor;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.framework.Tool;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Draws figures and connections in a view and selects, moves and connects them with the
 * selection tool, by mouse events as the view gets them.
 */
class StandardDrawingViewTest {

	/** A box that offers a handle for new connections, as the map's device figures do. */
	static class Box extends RectangleFigure {
		/**
		 * An 80 by 50 box with its top left corner at (x, y).
		 */
		Box(int x, int y) {
			super(new Point(x, y), new Point(x + 80, y + 50));
		}

		/**
		 * Adds a ConnectionHandle at the middle of the east side to the rectangle's own handles;
		 * dragging it draws a new LineConnection.
		 */
		@Override
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public Vector handles() {
			Vector handles = super.handles();
			handles.add(new ConnectionHandle(this, RelativeLocator.east(), Color.blue, new LineConnection()));
			return handles;
		}
	}

	private StandardDrawing drawing;
	private StandardDrawingView view;
	/**
	 * Counts the editor's selectionChanged calls, to show that the view reports selection changes.
	 */
	private int selectionChanges;

	@BeforeEach
	void setUp() {
		drawing = new StandardDrawing();
		// The editor creates its SelectionTool on first request and keeps it, so each gesture
		// reaches the same tool.
		view = new StandardDrawingView(new DrawingEditor() {
			private Tool tool;

			public Drawing drawing() {
				return drawing;
			}

			public DrawingView view() {
				return view;
			}

			public Tool tool() {
				if (tool == null) {
					tool = new SelectionTool(view);
				}
				return tool;
			}

			public void toolDone() {
			}

			public void selectionChanged(DrawingView v) {
				selectionChanges++;
			}

			public void showStatus(String string) {
			}
		}, 400, 300);
		view.setDrawing(drawing);
		view.setBackground(Color.white);
		view.setSize(view.getPreferredSize());
	}

	/**
	 * Sends a press, a drag to the midpoint, a drag to the end and a release with no buttons held;
	 * equal start and end points make a click.
	 */
	private void drag(int x1, int y1, int x2, int y2) {
		long t = System.currentTimeMillis();
		view.mousePressed(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
		view.mouseDragged(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, (x1 + x2) / 2, (y1 + y2) / 2, 1, false, MouseEvent.BUTTON1));
		view.mouseDragged(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
		view.mouseReleased(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, t, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void drawsSelectsMovesAndConnectsFigures() {
		Box a = new Box(20, 20);
		Box b = new Box(250, 200);
		Box c = new Box(250, 20);
		view.add(a);
		view.add(b);
		view.add(c);
		LineConnection line = new LineConnection();
		line.startPoint(0, 0);
		line.endPoint(0, 0);
		line.connectStart(a.connectorAt(0, 0, line));
		line.connectEnd(b.connectorAt(0, 0, line));
		line.updateConnection();
		view.add(line);

		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		view.paint(img.getGraphics());
		// (60, 45) lies inside a, which spans 20..100 by 20..70, and (200, 280) lies outside every
		// figure.
		assertEquals(new Color(0x70DB93).getRGB(), img.getRGB(60, 45), "the box is filled");
		assertEquals(Color.white.getRGB(), img.getRGB(200, 280), "the background is painted");

		// a click selects the figure
		drag(60, 45, 60, 45);
		assertTrue(view.isSelected(a));
		assertEquals(1, view.selectionCount());
		assertTrue(selectionChanges > 0);

		// dragging moves the selected figure, and the connection follows it
		Point startBefore = line.startPoint();
		// A drag by (30, 20) moves a from (20, 20) to (50, 40).
		drag(60, 45, 90, 65);
		assertEquals(new Rectangle(50, 40, 80, 50), a.displayBox());
		// The border is grown by one pixel so a start point on its edge still counts as inside.
		Rectangle border = a.displayBox();
		border.grow(1, 1);
		assertTrue(border.contains(line.startPoint()) && !line.startPoint().equals(startBefore));

		// the connection handle of the selected box draws a new connection to the box released on
		Point handle = RelativeLocator.east().locate(a);
		// Pressing on a's east handle works because a is still selected; releasing at (290, 45),
		// inside c (250..330 by 20..70), connects the new line to c at its west side, x 250.
		drag(handle.x, handle.y, 290, 45);
		ConnectionFigure created = null;
		FigureEnumeration k = drawing.figures();
		while (k.hasMoreElements()) {
			Figure f = k.nextFigure();
			if (f instanceof ConnectionFigure && f != line) {
				created = (ConnectionFigure) f;
			}
		}
		assertNotNull(created);
		assertSame(a, created.start().owner());
		assertSame(c, created.end().owner());
		assertEquals(c.displayBox().x, created.endPoint().x, "the end lies on the border of the target");

		// a rubber band on empty space selects the figures within it, and only those
		drag(240, 190, 340, 260);
		assertFalse(view.isSelected(a));
		assertTrue(view.isSelected(b));
		assertEquals(1, view.selectionCount());
	}
}
