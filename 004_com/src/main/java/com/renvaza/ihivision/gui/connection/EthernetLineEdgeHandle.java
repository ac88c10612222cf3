package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.figures.PolyLineFigure;
import com.renvaza.common.draw.figures.PolyLineHandle;
import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Locator;

import java.awt.Point;
import java.util.Enumeration;

/**
 * Handle on one vertex of an EthernetLineDirect. A drag shows a cloned preview line with all
 * points and their user data copied, moves only the preview's vertex, and at release writes that
 * position back to the owner once. A double-click removes the vertex by joining its two
 * neighbouring segments and straightening the result.
 */
public class EthernetLineEdgeHandle extends PolyLineHandle {
    private EthernetLineDirect dragFigure;
    public EthernetLineEdgeHandle(PolyLineFigure owner, Locator l, int index) {
        super(owner, l, index);
    }
    
    public void invokeStart(int x, int y, DrawingView view) {
        // create dragLine simulation
        int i = 0;

        dragFigure = (EthernetLineDirect)owner().clone();

        // i tracks the point index so each copied point gets default user data derived from the
        // original.
        for (Enumeration k = myOwner().pointInfos(); k.hasMoreElements(); i++) {
            PolyLineFigure.PointInfo pi = (PolyLineFigure.PointInfo) k.nextElement();

            dragFigure.addPoint(pi.point.x, pi.point.y);
            dragFigure.setUserDataAt(i, dragFigure.createDefaultUserData(pi.userData));
        }

        fAnchor = new Point(x,y);
        view.drawing().add(dragFigure);
    }

    public void invokeStep(int x, int y, int anchorX, int anchorY,
            DrawingView view) {
            // x and y are used as absolute coordinates for the vertex.
            dragFigure.setPointAt(new Point(x,y), this.getIndex());
    }

    public void invokeEnd(int x, int y, Drawing drawing) {
        // The position is read before the preview is removed and dropped.
        Point p= dragFigure.pointAt(this.getIndex());
        drawing.remove(dragFigure);
        dragFigure = null;
        PolyLineFigure axgroup = (PolyLineFigure)owner();
        axgroup.setPointAt(p, this.getIndex());
    }
    
    /**
     * Joins the left and right segment neighbored to that node
     * and sets the bend of the joined segment to 0
     */
    public void invokeDoubleClick(int x, int y, DrawingView view)
    {
        PolyLineFigure plf = (PolyLineFigure)owner();
        int index = getIndex();
        Point left = plf.pointAt(index);
        plf.joinSegments(left.x,left.y);
        EthernetLineDirect line = (EthernetLineDirect) owner();
        // After joining, the merged segment starts at index-1: with index 2, segments 1 and 2
        // become segment 1, whose bend is reset to 0.
        line.bend(index-1,0);
    }
}
