/*
 * Draws an ethernet connection as a chain of zigzag flashes instead of a straight stroke, using
 * the superclass's drawBigLine for every stroke, and reports that such a line has no bend handle.
 */
package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.util.Geom;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Draw an ethernet connection as a wireless connection
 */
public class EthernetLineWirelessPainter extends EthernetLinePainter {

    /**
     * Longest run in pixels covered by one flash; a 250-pixel line gets (int) 2.5 + 1 = 3 flashes.
     */
    private final static int MAX_FLASH_SIZE = 100;

    //Methods
    //******************************************************************************************************************
    @Override
    public void drawLine(Point start, Point end, Graphics canvas, int rogueLineWidth,
            int strictLineWidth, int lineStyle)
    {
        /*
         * Split the line into segments of at most MAX_FLASH_SIZE and draw a zigzag (flash) in each segment.
         * The line style is ignored, the segments are always drawn with style 0.
         */
        final int distance = (int) (Geom.length(start.x, start.y, end.x, end.y) / MAX_FLASH_SIZE) + 1;
        final int tmpXDistance = end.x - start.x;
        final int tmpYDistance = end.y - start.y;
        // Integer division happens before widening to double, so for a horizontal 250-pixel line
        // partX is 83, not 83.33.
        final double partX = tmpXDistance / distance;
        final double partY = tmpYDistance / distance;
        // x1/y1 swap the axes to give a sideways push of an eighth of the step, perpendicular to
        // the line, and x2/y2 shift a tenth along it; for an 83-pixel horizontal step y1 is 10 and
        // x2 is 8.
        final int x1 = (int) (partY / 8.0);
        final int y1 = (int) (partX / 8.0);
        final int x2 = (int) (partX / 10.0);
        final int y2 = (int) (partY / 10.0);
        for (int i = 0; i < distance; i++) {
            final Point wireStart = new Point(start.x + (int) (i * partX), start.y + (int) (i * partY));
            final Point wireEnd = new Point(start.x + (int) ((i + 1) * partX), start.y + (int) ((i + 1) * partY));
            final Point m = new Point((wireEnd.x + wireStart.x) / 2, (wireEnd.y + wireStart.y) / 2);
            // The two corners lie on opposite sides of the midpoint, so start, corner, corner, end
            // trace one Z; with midpoint (41,0) they are (49,-10) and (33,10).
            final Point waviness1 = new Point(m.x + x1 + x2, m.y - y1 + y2);
            final Point waviness2 = new Point(m.x - x1 - x2, m.y + y1 - y2);
            drawBigLine((Graphics2D) canvas, wireStart, waviness1, rogueLineWidth,
                    strictLineWidth, 0);
            drawBigLine((Graphics2D) canvas, waviness1, waviness2, rogueLineWidth,
                    strictLineWidth, 0);
            drawBigLine((Graphics2D) canvas, waviness2, wireEnd, rogueLineWidth,
                    strictLineWidth, 0);
        }
    }

    //******************************************************************************************************************
    @Override
    public boolean hasBendHandle() {
        return false;
    }

    //******************************************************************************************************************


}
