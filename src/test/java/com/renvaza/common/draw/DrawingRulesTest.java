/*
 * Checks the drawing framework's rules through small scenes on one StandardDrawing shown in one
 * StandardDrawingView: where edge connectors put line ends, how a connection end handle
 * reconnects, what removing a connected figure does, how poly lines are hit, joined, copied and
 * stored, and how the rubber band, the align command and the selection tool act. Most tests build
 * boxes, join them with connect, drive handles, tools or commands by direct calls in view
 * coordinates, then assert positions, owners and selection.
 */
package com.renvaza.common.draw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.draw.figures.LineConnection;
import com.renvaza.common.draw.figures.LineFigure;
import com.renvaza.common.draw.figures.PolyLineFigure;
import com.renvaza.common.draw.figures.RectangleFigure;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.framework.Handle;
import com.renvaza.common.draw.standard.AlignCommand;
import com.renvaza.common.draw.standard.ChangeConnectionEndHandle;
import com.renvaza.common.draw.standard.EdgeConnector;
import com.renvaza.common.draw.standard.NullHandle;
import com.renvaza.common.draw.standard.RelativeLocator;
import com.renvaza.common.draw.standard.SelectAreaTracker;
import com.renvaza.common.draw.standard.SelectionTool;
import com.renvaza.common.draw.standard.StandardDrawing;
import com.renvaza.common.draw.standard.StandardDrawingView;
import com.renvaza.common.draw.util.StorableInput;
import com.renvaza.common.draw.util.StorableOutput;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The rules of connections, handles, lines, alignment and storage that the drawing tools rest on.
 */
class DrawingRulesTest {

	private final StandardDrawing drawing = new StandardDrawing();
	/**
	 * The view gets a null editor, and its selectionChanged is overridden with an empty body, so
	 * selection changes made by tools and tests reach no editor.
	 */
	private final StandardDrawingView view = new StandardDrawingView(null, 400, 300) {
		@Override
		protected void selectionChanged() {
			// no editor
		}
	};

	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty drawing
	 * bound to a fresh view.
	 */
	DrawingRulesTest() {
		view.setDrawing(drawing);
	}

	/**
	 * Returns a box 100 wide and 60 high with its top left corner at (x, y); box(200, 0) spans x
	 * 200 to 300 and y 0 to 60.
	 */
	private static RectangleFigure box(int x, int y) {
		return new RectangleFigure(new Point(x, y), new Point(x + 100, y + 60));
	}

	/**
	 * Both ends are set before connecting, so the line has a start and an end to move;
	 * updateConnection then puts each end on the connector that connectorAt returned, so the (0,
	 * 0) values never last.
	 */
	private LineConnection connect(RectangleFigure a, RectangleFigure b) {
		LineConnection line = new LineConnection();
		line.startPoint(0, 0);
		line.endPoint(0, 0);
		line.connectStart(a.connectorAt(0, 0, line));
		line.connectEnd(b.connectorAt(0, 0, line));
		line.updateConnection();
		drawing.add(line);
		return line;
	}

	/**
	 * With a at 0..100 by 0..60 and the target at x 300 on the same row, the ends meet the side
	 * middles (100, 30) and (300, 30); with the target at (300, 300) they go to the facing corners
	 * (100, 60) and (300, 300).
	 */
	@Test
	void edgeConnectorSnapsToTheNearestCornerOrSideMiddle() {
		RectangleFigure a = box(0, 0);
		RectangleFigure right = box(300, 0);
		RectangleFigure diagonal = box(300, 300);
		LineConnection line = new LineConnection();
		line.startPoint(0, 0);
		line.endPoint(0, 0);
		line.connectStart(new EdgeConnector(a));
		line.connectEnd(new EdgeConnector(right));
		line.updateConnection();
		assertEquals(new Point(100, 30), line.startPoint());
		assertEquals(new Point(300, 30), line.endPoint());
		line.connectEnd(new EdgeConnector(diagonal));
		line.updateConnection();
		assertEquals(new Point(100, 60), line.startPoint());
		assertEquals(new Point(300, 300), line.endPoint());
	}

	@Test
	void changedEndGoesToTheFigureReleasedOnOrBackToItsConnector() {
		RectangleFigure a = box(0, 0);
		RectangleFigure b = box(200, 0);
		RectangleFigure c = box(200, 200);
		drawing.add(a);
		drawing.add(b);
		drawing.add(c);
		LineConnection line = connect(a, b);
		Handle end = new ChangeConnectionEndHandle(line);

		// Starting the drag disconnects the end, so end() is null while the handle is held; a
		// release at (150, 150), where no figure lies, connects it back to b.
		end.invokeStart(250, 30, view);
		assertNull(line.end());
		end.invokeStep(150, 150, 250, 30, view);
		end.invokeEnd(150, 150, 250, 30, view);
		assertSame(b, line.end().owner(), "released on empty space");

		end.invokeStart(250, 30, view);
		// (250, 230) lies inside c, which spans y 200 to 260, so the end is connected to c and
		// placed on its top border.
		end.invokeEnd(250, 230, 250, 30, view);
		assertSame(c, line.end().owner());
		assertEquals(200, line.endPoint().y, "the end lies on the border of the new figure");
	}

	@Test
	void removingAConnectedFigureRemovesItsConnections() {
		RectangleFigure a = box(0, 0);
		RectangleFigure b = box(200, 0);
		drawing.add(a);
		drawing.add(b);
		LineConnection line = connect(a, b);
		// Removing a also removes the line connected to it, so b is the only figure left, and the
		// line no longer follows b when b moves.
		drawing.remove(a);
		FigureEnumeration k = drawing.figures();
		assertSame(b, k.nextFigure());
		assertFalse(k.hasMoreElements());
		Point end = line.endPoint();
		b.moveBy(10, 0);
		assertEquals(end, line.endPoint(), "a released connection no longer follows its figures");
	}

	@Test
	void linesAreHitNearTheirSegmentsAndJoinAtInnerPoints() {
		PolyLineFigure line = new PolyLineFigure();
		line.addPoint(0, 0);
		line.addPoint(100, 0);
		line.addPoint(100, 100);
		// A point 3 pixels off a segment is a hit and one 6 pixels off is not.
		assertTrue(line.containsPoint(50, 3));
		assertFalse(line.containsPoint(50, 6));
		assertTrue(line.containsPoint(103, 50));
		// (0, 0) is an end point, so nothing joins; (101, 1) is beside the inner point (100, 0),
		// which is removed, leaving two points and one diagonal segment through (50, 50).
		assertFalse(line.joinSegments(0, 0), "end points do not join");
		assertTrue(line.joinSegments(101, 1));
		assertEquals(2, line.pointCount());
		assertTrue(line.containsPoint(50, 50));
	}

	@Test
	void everyNewPointGetsTheDefaultUserDataOfItsSegment() {
		// Each new point gets a fresh array holding 0, or a copy of its template's array, so no
		// two points share one.
		PolyLineFigure line = new PolyLineFigure() {
			@Override
			protected Object createDefaultUserData(Object template) {
				return (template == null) ? new int[] { 0 } : ((int[]) template).clone();
			}
		};
		line.addPoint(0, 0);
		line.addPoint(100, 0);
		// Points arrive by insertPointAt, by setPoints with newPointInfo entries and by addPoint;
		// the three points left must each hold 0.
		line.insertPointAt(new Point(50, 50), 1);
		line.setPoints(List.of(line.newPointInfo(new Point(0, 0)), line.newPointInfo(new Point(10, 10))));
		line.addPoint(20, 0);
		for (int i = 0; i < line.pointCount(); i++) {
			assertEquals(0, ((int[]) line.userDataAt(i))[0]);
		}
		PolyLineFigure copy = (PolyLineFigure) line.clone();
		copy.pointAt(0).translate(5, 5);
		assertEquals(new Point(0, 0), line.pointAt(0), "a copy has points of its own");
	}

	@Test
	void connectionsMoveOnlyTheirUnconnectedPoints() {
		RectangleFigure a = box(0, 0);
		LineConnection line = new LineConnection();
		line.startPoint(50, 30);
		line.endPoint(300, 300);
		// Only the start is connected, so moveBy keeps it at (50, 30) and shifts the free end by
		// 10 in each direction.
		line.connectStart(a.connectorAt(0, 0, line));
		line.moveBy(10, 10);
		assertEquals(new Point(50, 30), line.startPoint());
		assertEquals(new Point(310, 310), line.endPoint());
	}

	@Test
	void rubberBandSelectsLinesWithoutHeight() {
		LineFigure flat = new LineFigure();
		flat.startPoint(20, 100);
		flat.endPoint(120, 100);
		drawing.add(flat);
		SelectAreaTracker tracker = new SelectAreaTracker(view);
		// The band from (10, 90) to (130, 110) encloses the line at y 100, even though the line
		// has no height.
		tracker.mouseDown(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 90, 1, false), 10, 90);
		tracker.mouseDrag(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, 130, 110, 1, false), 130, 110);
		tracker.mouseUp(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 130, 110, 1, false), 130, 110);
		assertTrue(view.isSelected(flat));
	}

	@Test
	void alignMovesTheOthersToTheFirstSelectedBetweenItsHooks() {
		RectangleFigure first = box(50, 10);
		RectangleFigure other = box(200, 100);
		drawing.add(first);
		drawing.add(other);
		view.addToSelection(first);
		view.addToSelection(other);
		List<String> calls = new ArrayList<>();
		// The hooks record each figure's x before and after the move: the boxes are equally wide,
		// so other moves from 200 to 50 to match first's right edge.
		AlignCommand rights = new AlignCommand("AlignRight", view, AlignCommand.RIGHTS) {
			@Override
			protected void executionStarting(FigureEnumeration selection) {
				calls.add("start " + selection.nextFigure().displayBox().x + "," + selection.nextFigure().displayBox().x);
			}

			@Override
			protected void executionFinished() {
				calls.add("end " + first.displayBox().x + "," + other.displayBox().x);
			}
		};
		assertTrue(rights.isExecutable());
		rights.execute();
		assertEquals(List.of("start 50,200", "end 50,50"), calls);
		// Both boxes are 60 high, so aligning middles on first moves other's top from 100 to 10.
		new AlignCommand("CenterV", view, AlignCommand.MIDDLES).execute();
		assertEquals(10, other.displayBox().y);
		view.removeFromSelection(other);
		assertFalse(rights.isExecutable());
	}

	@Test
	void secondClickOnAHandleEndsItsDragThenDoubleClicksIt() {
		List<String> calls = new ArrayList<>();
		RectangleFigure figure = new RectangleFigure(new Point(0, 0), new Point(100, 60)) {
			@Override
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public Vector handles() {
				Vector handles = new Vector();
				handles.add(new NullHandle(this, RelativeLocator.southEast()) {
					@Override
					public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView v) {
						calls.add("end");
					}

					@Override
					public void invokeDoubleClick(int x, int y, DrawingView v) {
						calls.add("double click");
					}
				});
				return handles;
			}
		};
		drawing.add(figure);
		view.addToSelection(figure);
		SelectionTool tool = new SelectionTool(view);
		// The handle sits at the south east corner (100, 60); the first click ends a drag on it,
		// the second, with a click count of 2, ends a drag and then double clicks it.
		for (int clicks = 1; clicks <= 2; clicks++) {
			tool.mouseDown(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 60, clicks, false, MouseEvent.BUTTON1), 100, 60);
			tool.mouseUp(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 100, 60, clicks, false, MouseEvent.BUTTON1), 100, 60);
		}
		assertEquals(List.of("end", "end", "double click"), calls);
	}

	@Test
	void storedValuesAreReadBackInOrder() throws Exception {
		PolyLineFigure line = new PolyLineFigure();
		line.addPoint(1, 2);
		line.addPoint(-3, 40);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		StorableOutput out = new StorableOutput(bytes);
		line.write(out);
		// Quotes, a backslash, a newline and a tab, then null and the empty string, must each read
		// back as written and in order after the figure's points.
		out.writeString("say \"hi\"\\\n\tthere");
		out.writeString(null);
		out.writeString("");
		out.close();

		StorableInput in = new StorableInput(new ByteArrayInputStream(bytes.toByteArray()));
		PolyLineFigure read = new PolyLineFigure();
		read.read(in);
		assertEquals(2, read.pointCount());
		assertEquals(new Point(-3, 40), read.pointAt(1));
		assertEquals("say \"hi\"\\\n\tthere", in.readString());
		assertNull(in.readString());
		assertEquals("", in.readString());
	}
}
