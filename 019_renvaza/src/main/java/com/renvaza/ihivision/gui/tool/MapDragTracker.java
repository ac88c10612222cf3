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
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.TransferHandler;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * This tool is the same as the one in <CODE>DragTracker</CODE>, except for 
 * being able to enable/disable drag visualization during function calls.
 * If the function is disabled for other purposes that have nothing to do
 * with dragging or moving components, then the use of <CODE>DragTracker</CODE>
 * should be preferred.
 */

public class MapDragTracker extends AbstractTool 
{
	private Figure anchorFigure;
	private int lastX;
	private int lastY;
	private java.util.Vector dragFigures;
	private boolean outside;
	private boolean dragging = false;

	/**
	 * Enable or disable drag visualization.
	 * If disabled, dragging and moving are ignored; only the selection is changed.
	 * This may be used to disable the tool when no changes are allowed.
	 */
	private boolean canDrag = true;

	public MapDragTracker(DrawingView newDrawingView, Figure anchorFigure, boolean canDrag) 
	{
		super(newDrawingView);
		this.canDrag = canDrag;
		this.anchorFigure = anchorFigure;
	}


	@Override
	public void mouseDown(final MouseEvent e, final int x, final int y) 
	{
		super.mouseDown(e, x, y);
		lastX = x;
		lastY = y;

		// Read before any toggling, so a plain click on an already selected figure keeps the
		// current selection (and its handles) instead of reducing it to the anchor alone.
		final boolean anchorSelected = this.view().selection().contains(this.anchorFigure);

		// A press on a direct Ethernet line that is already selected switches its bend mode; the
		// first click only selects it.
		if (anchorSelected 
				&& this.anchorFigure instanceof EthernetLineDirect) 
		{
			final EthernetLineDirect l = (EthernetLineDirect) this.anchorFigure;
			l.toggleBendMode();
		}

		if (e.isShiftDown() || e.isControlDown()) 
		{
			this.view().toggleSelection(this.anchorFigure);
			// With Shift or Ctrl the press only toggles membership. The anchor is dropped, and a
			// later drag works on whatever is still selected.
			this.anchorFigure = null;
		} 
		else 
		{
			if (!anchorSelected) 
			{
				this.view().clearSelection();
				this.view().addToSelection(this.anchorFigure);
			}
		}
	}

	@Override
	public void mouseDrag(final MouseEvent e, int x, int y) 
	{
		// A disabled tool still changes the selection in mouseDown; only moving is suppressed.
		if(!this.canDrag) {return;}

		final boolean isButton1 = (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0;
		if(!isButton1) {return;}

		// if ihi or device is dragged (or is tried to) outside map,
		// update last position
		// and don't do anything else (also don't set this.dragging)
		if(this.outside)
		{
			this.lastX = x;
			this.lastY = y;

			return;
		}

		this.dragging = true;

		// Clamped so figures cannot be pushed left of or above the map origin. lastX/lastY and the
		// committed offset use the clamped values too.
		if(x < 0) { x = 0; }
		if(y < 0) { y = 0; }

		super.mouseDrag(e,x,y);

		final int dx = x - this.fAnchorX;
		final int dy = y - this.fAnchorY;
		final boolean moved = (dx != 0 || dy != 0);

		if (moved) 
		{
			// Create feedback figures the first time the figure really moves.
			if (dragFigures == null) 
			{
				// The figure under the pointer joins the selection before the ghosts are built, so
				// it gets a ghost as well.
				final Figure clickFigure = view().drawing().findFigure(x, y);
				if (clickFigure != null) 
				{
					view().addToSelection(clickFigure);
				}

				// Ghosts start exactly on their originals. The first move below then covers the
				// whole distance since the press, because lastX/lastY still hold the press
				// position.
				this.createDragFigures(0, 0);
			}

			for (final Enumeration en = dragFigures.elements(); en.hasMoreElements();) 
			{
				final Figure f = (Figure) en.nextElement();
				// Ghosts move by the step since the previous event, e.g. lastX 10 and x 14 move
				// them 4 pixels right.
				f.moveBy(x - lastX, y - lastY);
			}
			lastX = x;
			lastY = y;
		}
	}


	@Override
	public void mouseUp(final MouseEvent e, final int x, final int y)
	{
		// A click without any real movement commits nothing; only the selection changed.
		if(!canDrag || !this.dragging)
		{
			return;
		}

		this.removeDragFigures();
		this.dragging = false;

		if(this.outside)
		{
			return;
		}

		RemoteProject p = ProjectCache.instance().getRemoteProject();
		UndoManager um = IndHiVisionGuiActions.instance().getUndoManager();

		CompoundEdit ce = new UndoActionList();

		List<Integer> objects = new ArrayList<>();

		// The total offset is taken from the last clamped drag position, not from the release
		// point. For example, anchor (20,30) and last (50,25) give dx 30, dy -5.
		int dx = lastX - this.fAnchorX;
		int dy = lastY - this.fAnchorY;

		FigureEnumeration figures = this.view().selectionElements();

		List<EthernetLineDirect> lines = new ArrayList<>();

		while(figures.hasMoreElements())
		{
			Figure f = figures.nextFigure();

			try{
				// Selected figures that are not container holders fail this cast; they are logged
				// and left out of the move.
				GuiContainerHolder gch = (GuiContainerHolder) f;
				ce.addEdit(new UndoMoveObject(p, gch.getGuiContainer()));

				objects.add(gch.getGuiContainer());
			} catch(Exception ex)  {
				System.err.println("Exception: "  + ex);
			}

			try{
				EthernetLineDirect l = (EthernetLineDirect) f;
				lines.add(l);
			}catch(Exception ex)  {}
		}

		int[] objectsArray = objects.stream().mapToInt(i -> i).toArray();

		// All collected containers are moved by the same offset in one call, which may carry an
		// empty array.
		p.moveObjects(objectsArray, dx, dy);

		// The compound edit is ended before registration; an unfinished CompoundEdit would absorb
		// later edits handed to the UndoManager, merging them into this move's single undo step.
		ce.end();

		um.addEdit(ce);
	}




	private void removeDragFigures() 
	{
		if (dragFigures != null) 
		{
			for (final Enumeration en = dragFigures.elements(); en.hasMoreElements();) 
			{
				final Figure f = (Figure) en.nextElement();
				drawing().remove(f);
			}
			// Reset to null so the next real movement builds fresh ghosts. Calling this again is
			// then a no-op.
			dragFigures = null;
		}
	}

	/**
	 * Stop dragging when mouse leaves map.
	 */
	public void mouseExited(final MouseEvent e, final int x, final int y) 
	{
		this.outside = true;
		this.removeDragFigures();

		// allow dragging from map view to map view
		if(this.dragging)
		{
			final MapView mapView = (MapView) view();
			
			// pass drag action to the view
			final TransferHandler handler = mapView.getTransferHandler();
			handler.exportAsDrag(mapView, e, TransferHandler.COPY);
			
		}

		this.dragging = false;
	}

	public void mouseEntered(final MouseEvent e, final int x, final int y) 
	{
		// do nothing
	}

	/**
	 * Create a visual representation of <i>f</i> that needs to be drawn during the dragging
	 * operation. For most figures a simple outline is created, some require more detailed
	 * visualization, e.g., images.
	 *
	 * @param f The figure to create a dragfigure for
	 * @return The figure that is created for visualization purposes
	 */
	private Figure createDragFigure(Figure f)
	{ 
		if (f instanceof GuiContainerFigure)
		{
			final Rectangle bbox = f.displayBox();
			
			final DrawingView drawingView = view();

			// One extra pixel each way keeps the right and bottom edge of the drawn figure inside
			// the image. BITMASK transparency leaves everything outside the figure see-through.
			final BufferedImage bi = ((StandardDrawingView) drawingView).getGraphicsConfiguration().createCompatibleImage(bbox.width + 1, bbox.height + 1,
					Transparency.BITMASK);

			final Graphics g = bi.getGraphics();
			// Shifts drawing so the figure's top-left corner lands at the image origin.
			g.translate(-bbox.x, -bbox.y);
			f.draw(g);
			g.dispose();

			final Point location = new Point(bbox.x, bbox.y);
			final ImageFigure ifig = new ImageFigure(bi, "", location);

			dragFigures.addElement(ifig);
			drawing().add(ifig);

			return ifig;
		}
		else if (f instanceof EthernetLineDirect)
		{
			final EthernetLineDirect lf = (EthernetLineDirect) f;

			lf.getGuiContainer();

			final EthernetLineDirect dragFigure = (EthernetLineDirect) lf.clone();

			Rectangle bbox = null;
			for (final Enumeration e = lf.points(); e.hasMoreElements();)
			{
				Point p = (Point) e.nextElement();

				dragFigure.addPoint(p.x, p.y);
				if(bbox == null)
				{
					bbox = new Rectangle(p);
				}
				else
				{
					bbox.add(p);
				}
			}

			final Rectangle r = dragFigure.displayBox();
			// Aligns the clone's display box with the bounding box of the original line's points.
			dragFigure.moveBy(bbox.x - r.x, bbox.y - r.y);

			this.dragFigures.addElement(dragFigure);

			return dragFigure;
		}
		else if (f instanceof CompositeFigure)
		{
			final CompositeFigure cf = (CompositeFigure) f;
			FigureEnumeration e = cf.figures();
			
			while(e.hasMoreElements())
			{
				this.createDragFigure(e.nextFigure());
			}

			// The composite itself is returned; only its children's ghosts are moved during the
			// drag.
			return cf;
		}
		else
		{
			final Rectangle p = f.displayBox();
			// Built at the origin with the figure's size, then moved onto the figure's position.
			final RectangleFigure ghost = new RectangleFigure(new Point(0, 0), new Point(p.width, p.height));
			ghost.setAttribute("FillColor", Color.lightGray);
			ghost.moveBy(p.x, p.y);

			drawing().add(ghost);
			dragFigures.addElement(ghost);

			return ghost;
		}
	}

	/**
	 * Create a visual representation for each selected figure. The main functionality is
	 * outsourced to {@link MapDragTracker#createDragFigure(Figure)}.
	 * 
	 * @param dx The x offset to begin visualization
	 * @param dy The y offset to begin visualization
	 */
	private void createDragFigures(final int dx, final int dy) 
	{
		this.dragFigures = new java.util.Vector<>();
		FigureEnumeration figures = this.view().selectionElements();

		while (figures.hasMoreElements()) 
		{
			Figure f = figures.nextFigure();
			f = this.createDragFigure(f);
			f.moveBy(dx, dy);
		}
	}
}
