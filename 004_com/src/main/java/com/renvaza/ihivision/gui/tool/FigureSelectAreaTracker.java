/*
 * Rubber-band selection tool. A left-button press adds a dashed, unfilled rectangle figure to the
 * view, and dragging reshapes it between the anchor and the pointer. On release, every other
 * figure whose bounds intersect the rectangle is selected, and then the rectangle is removed. The
 * rectFigure field carries the state from press to release; while it is null, drag and release do
 * nothing. Holding Shift on release toggles each hit figure's selection instead of adding it.
 */
package com.renvaza.ihivision.gui.tool;

import com.renvaza.common.draw.figures.RectangleFigure;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.standard.AbstractTool;
import com.renvaza.common.draw.util.ColorMap;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 * Implementation of a SelectAreaTracker that provides better visual feedback
 * while rubberbanding in a drawing. Notice that this implementation adds
 * the created figure to the drawing the tracker operates on, even before
 * mouseUp(), which can lead to problems if figures are added asynchronously.
 */

public class FigureSelectAreaTracker extends AbstractTool
{

    /**
     * Null except between a left-button mouseDown and the matching mouseUp.
     */
    private RectangleFigure rectFigure;

    public FigureSelectAreaTracker(final DrawingView itsDrawingView)
    {
        super(itsDrawingView);
    }

    @Override
    public void mouseDown(final MouseEvent e, final int x, final int y)
    {
        super.mouseDown(e, e.getX(), e.getY());
        // Other buttons leave rectFigure null, so the later drag and release steps skip the area
        // selection.
        if (e.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        // add rectangle to visualize the area
        rectFigure = new RectangleFigure(e.getPoint(), e.getPoint())
        {

            @Override
            public void drawFrame(final Graphics g)
            {
                Graphics2D g2 = null;
                Stroke s = null;
                try {
                    // If g is not a Graphics2D the cast fails, s stays null and the outline is
                    // drawn with the current stroke; otherwise a 1-pixel dash of 8 on and 8 off
                    // replaces that stroke.
                    g2 = (Graphics2D)g;
                    s = g2.getStroke();
                    g2.setStroke(new BasicStroke(1,
                                                 BasicStroke.CAP_BUTT,
                                                 BasicStroke.JOIN_BEVEL,
                                                 0, new float[]{8, 8}, 0));
                } catch (final ClassCastException ignored) {
                }
                final Rectangle r = displayBox();
                // Width and height are reduced by 1 so the outline stays inside the display box
                // instead of reaching one pixel past its right and bottom edges.
                g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
                if (s != null) {
                    // Puts back the caller's stroke so figures drawn afterwards are not dashed.
                    g2.setStroke(s);
                    g2 = null;
                }

            }
        };
        // With no fill, the figures under the band stay visible while dragging.
        rectFigure.setAttribute("FillColor",
                                ColorMap.COLOR_NONE);
        // The rectangle is part of the view's drawing during the drag, which is why selectGroup
        // has to skip it.
        fView.add(rectFigure);
    }


    @Override
    public void mouseDrag(final MouseEvent e, final int x, final int y)
    {
        super.mouseDrag(e, x, y);
        if (rectFigure != null) {
            // Starting from a zero-size rectangle at the anchor and adding the pointer keeps width
            // and height positive for drags in any direction; for example anchor (50,50) and
            // pointer (20,70) give x 20, y 50, width 30, height 20.
            final Rectangle r = new Rectangle(new Point(fAnchorX, fAnchorY));
            r.add(x, y);
            rectFigure.displayBox(new Point(r.x, r.y),
                                  new Point(r.x + r.width, r.y + r.height));
        }
    }


    @Override
    public void mouseUp(final MouseEvent e, final int x, final int y)
    {
        super.mouseUp(e, x, y);
        if (rectFigure != null) {
            // Selection runs before removal, while rectFigure still holds the final box.
            selectGroup(e.isShiftDown());  // toggle selection?
            fView.remove(rectFigure);
            rectFigure = null;
        }
    }

    private void selectGroup(final boolean toggleState)
    {
        final Rectangle r = rectFigure.displayBox();
        final FigureEnumeration fe = drawing().figuresReverse();
        Figure tempFigure;
        while (fe.hasMoreElements()) {
            tempFigure = fe.nextFigure();
            // The test is intersection, not containment, so a figure that lies only partly inside
            // the band is still picked.
            if (r.intersects(tempFigure.displayBox())) {
                if (tempFigure != rectFigure) {
                    if (toggleState) {
                        view().toggleSelection(tempFigure);
                    } else {
                        view().addToSelection(tempFigure);
                    }
                }
            }
        }
    }

    @Override
    public boolean finishOnMouseExit()
    {
        return false;
    }

}
