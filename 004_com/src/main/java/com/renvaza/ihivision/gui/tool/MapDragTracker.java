package com.renvaza.ihivision.gui.tool;

import com.renvaza.common.draw.figures.ImageFigure;
import com.renvaza.common.draw.figures.RectangleFigure;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.standard.AbstractTool;
import com.renvaza.common.draw.standard.CompositeFigure;
import com.renvaza.common.draw.standard.StandardDrawingView;
import com.renvaza.ihivision.gui.GuiContainerHolder;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.MapView;
import com.renvaza.ihivision.gui.connection.EthernetLineDirect;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.undo.UndoActionList;
import com.renvaza.ihivision.undo.UndoMoveObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.dnd.DnDConstants;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * DragTracker implementation for map application
 *
 */
public class MapDragTracker extends AbstractTool
{
    /**
     * @uml.property  name="anchorFigure"
     * @uml.associationEnd multiplicity="(1 1)"
     */
    private Figure anchorFigure;
    /**
     * @uml.property  name="lastX"
     */
    private int lastX;
    /**
     * @uml.property  name="lastY"
     */
    private int lastY;
    /**
     * @uml.property  name="dragFigures"
     */
    private Vector dragFigures; // temporary figures used for dragging

    /**
     * @uml.property  name="dragging"
     */
    private boolean dragging = false;
    /**
     * @uml.property  name="outside"
     */
    private boolean outside;
    /**
     * @uml.property  name="canDrag"
     */
    private boolean canDrag = true;


    /**
     * Constructs a Map drag tracker. It provides a mechanism for moving
     * Figures. As soon as the user leaves the view with the dragged Figures,
     * drag&drop will occur.
     *
     * @param itsDrawingView      the DrawingView
     * @param itsAnchorFigure     the Figure that has been hit
     * @param hasPermissionToMove true if user has the permission to move figures
     */
    public MapDragTracker(final DrawingView itsDrawingView, final Figure itsAnchorFigure, final boolean hasPermissionToMove)
    {
        super(itsDrawingView);
        // When false, mouseDrag and mouseUp return at once, so figures can still be selected but
        // not moved.
        canDrag = hasPermissionToMove;
        anchorFigure = itsAnchorFigure;
    }


    @Override
    public void mouseDown(final MouseEvent e, final int x, final int y)
    {
        super.mouseDown(e, x, y);
        lastX = x;
        lastY = y;

        // Read before the selection is changed below, so it reflects the state at the moment of
        // the press.
        final boolean figureIsSelected = view().selection().contains(anchorFigure);

        //hacky workaround for link-bend editing
        if (figureIsSelected && anchorFigure instanceof EthernetLineDirect) {
            final EthernetLineDirect link = (EthernetLineDirect)anchorFigure;

            // A press on an already selected direct Ethernet line switches that line's bend mode.
            link.toggleBendMode();
        }

        // Shift or Ctrl toggles only the hit figure and clears anchorFigure; a plain press on an
        // unselected figure replaces the selection with it, while a plain press on a selected one
        // keeps the selection so several figures can be dragged together.
        if (e.isShiftDown() || e.isControlDown()) {
            view().toggleSelection(anchorFigure);
            anchorFigure = null;

        } else if (!figureIsSelected) {
            view().clearSelection();
            view().addToSelection(anchorFigure);
        }
    }


    @Override
    public void mouseDrag(final MouseEvent e, int x, int y)
    {
        if (!canDrag) {
            return;
        }
        // Only drags with the left button held move anything.
        if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == 0) {
            return;
        }
        if (outside) {
            lastX = x;
            lastY = y;
            return;
        }
        dragging = true;

        // set negative dragging coordinates to 0, to prevent figures from
        // being placed "out off the world" (and can't be grabbed then)
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        super.mouseDrag(e, x, y);
        final boolean hasMoved = ((x - fAnchorX) != 0) || ((y - fAnchorY) != 0);
        if (hasMoved) {
            if (dragFigures == null) {
                final Figure f = view().drawing().findFigure(x, y);
                if (f != null) {
                    view().addToSelection(f);
                }
                createDragFigures(0, 0);
            }
            Enumeration k = dragFigures.elements();
            while (k.hasMoreElements()) {
                ((Figure)k.nextElement()).moveBy(x - lastX, y - lastY);
            }
            lastX = x;
            lastY = y;
        }
    }


    @Override
    public void mouseUp(final MouseEvent e, final int x, final int y)
    {
        if (!canDrag) {
            return;
        }
        // Only mouseDrag sets dragging, so a press and release with no drag sends nothing to the
        // project and adds no undo edit.
        if (dragging) {
            removeDragFigures();
            dragging = false;
            // A drag that left the view was handed to drag-and-drop, so no move is made here.
            if (outside) {
                return;
            }

            final RemoteProject remoteProject =
                    ProjectCache.instance().getRemoteProject();

            final UndoManager undoManager =
                    IndHiVisionGuiActions.instance().
                            getUndoManager();

            // All per-object undo edits go into one compound edit, so a single undo reverses the
            // whole group move.
            final CompoundEdit edit = new UndoActionList();

            final List ids = new ArrayList();

            // The total offset is the last tracked position minus the press point; for example a
            // press at x 50 and a last position of 80 move every object 30 to the right.
            final int mX = lastX - fAnchorX;
            final int mY = lastY - fAnchorY;

            final FigureEnumeration fe = view().selectionElements();

            final List<EthernetLineDirect> ethernetLines = new ArrayList<EthernetLineDirect>();

            while (fe.hasMoreElements()) {
                final Figure f = fe.nextFigure();
                try {
                    // A selected figure that is not a GuiContainerHolder fails this cast, prints
                    // the exception and gets neither an undo entry nor an ID.
                    final GuiContainerHolder holder = (GuiContainerHolder)f;
                    edit.addEdit(new UndoMoveObject(remoteProject, holder.getGuiContainer()));
                    ids.add(holder.getGuiContainer());
                } catch (final Exception ex) {
                    System.err.println("Exception: " + ex);
                }
                try {
                    final EthernetLineDirect l = (EthernetLineDirect)f;
                    ethernetLines.add(l);
                } catch (final Exception ex) {
                }
            }

            // The IDs are the boxed ints from getGuiContainer, unboxed into one array so the
            // project moves all objects in a single call.
            remoteProject.moveObjects(ids.stream().mapToInt(i -> (Integer)i).toArray(), mX, mY);

            // The compound edit is ended before it goes to the undo manager, so no further edits
            // can be added to it.
            edit.end();
            undoManager.addEdit(edit);
        }

    }


    private void removeDragFigures()
    {
        if (dragFigures != null) {
            final Enumeration k = dragFigures.elements();
            while (k.hasMoreElements()) {
                final Figure f = (Figure)k.nextElement();
                drawing().remove(f);
            }
            dragFigures = null;
        }
    }


    @Override
    public void mouseExited(final MouseEvent e, final int x, final int y)
    {
        // Nothing in this class sets outside back to false, so after an exit this tracker only
        // records positions.
        outside = true;
        removeDragFigures();
        // export as drag
        if (dragging) {
            // The cast requires the view to be a MapView, whose transfer handler starts a copy
            // drag from this mouse event.
            final MapView mapView = (MapView)view();

            mapView.getTransferHandler().exportAsDrag(mapView, e,
                                                      DnDConstants.ACTION_COPY);
        }
        dragging = false;
    }


    @Override
    public void mouseEntered(final MouseEvent e, final int x, final int y)
    {
    }


    private Figure createDragFigure(final Figure original)
    {
        Figure displayBox = null;
        // Note: this code is currently depending on the type of the figure
        // have to be moved to the Figure
        if (original instanceof GuiContainerFigure) {
            final Rectangle bb = original.displayBox();

            final GraphicsConfiguration gc =
                    ((StandardDrawingView)view()).getGraphicsConfiguration();
            // The snapshot is one pixel larger than the box in each direction and uses BITMASK
            // transparency, so pixels the figure does not paint stay see-through.
            final BufferedImage tr = gc.createCompatibleImage(bb.width + 1,
                                                              bb.height + 1,
                                                              Transparency.BITMASK);
            final Graphics g = tr.getGraphics();
            // Translating by minus the box origin draws the figure at the image's top-left corner.
            g.translate(-bb.x, -bb.y);
            original.draw(g);
            g.dispose();
            final Point origin = new Point(bb.x, bb.y);
            final ImageFigure imgDrag = new ImageFigure(tr, "", origin);
            // The snapshot sits at the original's position, is recorded in dragFigures and is
            // added to the drawing.
            dragFigures.addElement(imgDrag);
            drawing().add(imgDrag);
            displayBox = imgDrag;
        } else if (original instanceof EthernetLineDirect) {
            final EthernetLineDirect linkOriginal = (EthernetLineDirect)original;
            linkOriginal.getGuiContainer();
            final EthernetLineDirect linkClone = (EthernetLineDirect)linkOriginal.clone();

            Rectangle bb = null;
            // bb grows to the smallest rectangle holding every point of the original line while
            // the clone receives the same points.
            final Enumeration e = linkOriginal.points();
            while (e.hasMoreElements()) {
                final Point point = (Point)e.nextElement();
                linkClone.addPoint(point.x, point.y);
                if (bb == null) {
                    bb = new Rectangle(point);
                } else {
                    bb.add(point);
                }
            }
            final Rectangle db = linkClone.displayBox();
            // Shifts the clone so its display box starts at the corner of bb; for example a box at
            // (10,10) and bb at (40,20) move it by (30,10).
            linkClone.moveBy(bb.x - db.x, bb.y - db.y);
            dragFigures.addElement(linkClone);
            displayBox = linkClone;
        } else if (original instanceof CompositeFigure) {
            FigureEnumeration fe = ((CompositeFigure)original).figures();
            while (fe.hasMoreElements()) {
                displayBox = createDragFigure(fe.nextFigure());
            }
            return original;
        } else {
            final Rectangle bb = original.displayBox();
            // Builds a light grey rectangle of the same size at the origin and then moves it to
            // the original's position.
            final RectangleFigure rf = new RectangleFigure(new Point(0, 0), new Point(bb.width, bb.height));
            rf.setAttribute("FillColor", Color.lightGray);
            rf.moveBy(bb.x, bb.y);
            drawing().add(rf);
            dragFigures.addElement(rf);
            displayBox = rf;
        }
        return displayBox;
    }

    // create temporary drag figures for all selected figures
    private void createDragFigures(final int xoff, final int yoff)
    {
        dragFigures = new Vector();
        final FigureEnumeration figures = view().selectionElements();
        while (figures.hasMoreElements()) {
            final Figure f = createDragFigure(figures.nextFigure());
            f.moveBy(xoff, yoff);
        }
    }

}
