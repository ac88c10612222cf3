package com.renvaza.common.components.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.util.Enumeration;
import java.util.Vector;

/**
 * paints one or two (!) graph(s).<br>
 * it uses the data from the graph
 */
public class GraphPainter extends GraphPainterBase {
    /**
     * Time in ms of the marked point, or -1 when nothing is marked. When it is set, the marker is
     * redrawn after each full paint.
     */
    private long m_dateMarked = -1;
    private int lineWidth = 1;

    /**
     * sets the width of the lines in the graph
     *
     * @param width to set lines to
     */
    public void setLineWidth(int width) {
        lineWidth = width;
    }

    /**
     * is called by superclass when the drawing is finished.<br>
     * Used here to also paint the values for marked point
     */
    protected void drawGraphFinished() {
        if (m_dateMarked >= 0)
            mark(dateToPixel((m_dateMarked - m_startDate.getTime()) / 1000), m_graphics, m_showValues);
    }

    /**
     * checks for being inside the the graph (not in the space where the numbers are shown)
     *
     * @param absoluteX x value relative to the complete image (so the x value in a panel gets translated before)
     * @param absoluteY y value relative to the complete image (so the y value in a panel gets translated before)
     * @return true if mouse is inside the graph "content" area (not in the numbers space)
     */
    public boolean liesWithinGraph(int absoluteX, int absoluteY) {
        // The bounds are strict, so the legend borders themselves count as outside.
        boolean withinX = absoluteX > m_valueSpace;
        boolean withinY = absoluteY > m_topSpace && absoluteY < (m_dimension.height - m_dateSpace);

        return withinX && withinY;
    }

    /**
     * @param pixel position on x (within graph area)
     * @return array with all values which are for this date in this graph
     */
    public Vector getValuesAt(int pixel) {
        int pixelWithinGraph = pixel - m_valueSpace;
        double delta = m_datePerPixel * pixelWithinGraph;
        // Converts the pixel back to a time in ms. With m_datePerPixel 2.0, m_valueSpace 10 and
        // pixel 110, this gives 100 px, so 200 s, so start + 200000 ms.
        m_dateMarked = (long) (delta * 1000d) + m_startDate.getTime();
        return findGraphValues(m_dateMarked);
    }

    /**
     * unmarks the marked values (stops the persistence of markers if so)
     */
    public void unmark() {
        m_dateMarked = -1;
    }

    /**
     * @param pixel on where to look (relative to the graph area, not the values/dates legend)
     */
    public void mark(int pixel, Graphics m_graphics, boolean m_showValues) {
        this.m_graphics = m_graphics;
        this.m_showValues = m_showValues;

        // A marker is already drawn, so everything is repainted first to erase it before the new
        // one is drawn.
        if (m_dateMarked >= 0) {
            // field is marked, so it goes back to normal and gets marked again
            drawAll();
        }

        int defaultSize = 8;
        // Also sets m_dateMarked, so the marker is redrawn after later repaints until unmark() is
        // called.
        Vector vGVs = getValuesAt(pixel);
        Enumeration colorEnum = COLORS.elements();
        m_graphics.setFont(m_font);

        FontMetrics fm = m_graphics.getFontMetrics(m_font);
        int tHeight = fm.getHeight();

        int border = 5;
        int boxBorder = 4;

        Enumeration values = vGVs.elements();

        while (values.hasMoreElements()) {
            Graphable gv = (Graphable) values.nextElement();
            // A graph with no value at or after the marked time gives null and gets no marker.
            if (gv == null)
                continue;

            double normalizedY = gv.getValue() - m_minValue;
            int x = dateToPixel((gv.getDate().getTime() - m_startDate.getTime()) / 1000);
            int y = valueToPixel(normalizedY);

            int boxHeight = 2 * boxBorder + defaultSize + 2;
            int boxX;
            int boxY = y + border - defaultSize - 2;
            int textX = x + border;

            if (!colorEnum.hasMoreElements()) colorEnum = COLORS.elements();
            Color mainColor = (Color) colorEnum.nextElement();

            m_graphics.setColor(Color.white);
            // A vertical white guide line is drawn through the value's x position over the full
            // plot height.
            m_graphics.drawLine(x, m_topSpace, x, m_dimension.height - m_dateSpace);
            m_graphics.setColor(mainColor);

            String text = gv.toString();

            int availableSpace = m_dimension.width - x - border;
            int boxWidth = fm.stringWidth(text) + 2 * boxBorder;

            Polygon arrow = new Polygon();
            boxX = textX;
            // If the box doesn't fit right of the point, the arrow base is moved 10 px left and
            // the box is drawn left of the point.
            if (availableSpace < boxWidth) {
                boxX -= 10;
            }
            arrow.addPoint(boxX, boxY - boxBorder);
            arrow.addPoint(boxX, boxY + boxHeight - boxBorder);
            // The arrow is a triangle from the box's left edge to the data point.
            arrow.addPoint(x, y);
            m_graphics.fillPolygon(arrow);

            if (availableSpace < boxWidth) {
                boxX = x - boxWidth - border;
            } else {
                boxX = textX;
            }
            m_graphics.setColor(Color.gray);
            m_graphics.fillRect(boxX, boxY - boxBorder, boxWidth, boxHeight);
            m_graphics.setColor(mainColor);
            m_graphics.drawRect(boxX, boxY - boxBorder, boxWidth, boxHeight);
            m_graphics.setColor(Color.white);
            // y + border is the text baseline, so the text sits just below the point's height,
            // inside the box.
            m_graphics.drawString(text, boxX + boxBorder, y + border);
        }
    }

    /**
     * finds the first elements in the two graphs at time date
     *
     * @param date for the values
     * @return the found values
     */
    private Vector findGraphValues(long date) {
        Vector graphValues = new Vector();

        // Each graph contributes one entry, which can be null, in the order the graphs are drawn.
        for (Vector graphs : m_graphDataList) {
            Enumeration graphEnum = graphs.elements();

            while (graphEnum.hasMoreElements()) {
                Graph g = (Graph) graphEnum.nextElement();
                Graphable gv = findGraphValue(g, date);
                graphValues.addElement(gv);
            }
        }

        return graphValues;
    }

    /**
     * finds a value in the graphable data for the date
     *
     * @param graph graph with the graphable data
     * @param date  for value
     * @return graph value
     */
    private Graphable findGraphValue(Graph graph, long date) {
        Enumeration gEnum = graph.getData().elements();

        while (gEnum.hasMoreElements()) {
            Graphable gv = (Graphable) gEnum.nextElement();
            long aDate = gv.getDate().getTime();

            // Returns the first value at or after the date, not the nearest one. A date after the
            // last value gives null.
            if (aDate >= date)
                return gv;
        }
        return null;
    }

    /**
     * draws the graph as a line if the color is blue, otherwise as a horizontal line per value
     *
     * @param graph to draw
     * @param color to draw with (paintGraph gives these colors from the vector with colors in GraphPainterBase)
     */
    protected void drawGraphData(Graph graph, Color color) {
        // The colour is compared by reference, so only the Color.BLUE constant itself selects line
        // mode. Any other colour draws one horizontal line per value.
        if (color == Color.BLUE) {
            int lastX = -1;
            int lastY = -1;

            long timeFactor = 1000; // (seconds)
            long sDate = m_startDate.getTime();

            // Dates are handled in whole seconds, matching m_datePerPixel, which is seconds per
            // pixel.
            long startDate = sDate / timeFactor;
            int yMin = m_dimension.height - m_dateSpace;

            m_graphics.setColor(color);

            Stroke oldLineStroke = null;
            // If m_graphics is not a Graphics2D, the cast fails, the default stroke is kept, and
            // nothing is restored afterwards.
            try {
                Graphics2D g2d = (Graphics2D) m_graphics;
                oldLineStroke = g2d.getStroke();
                g2d.setStroke(new BasicStroke(lineWidth));
            } catch (Exception lineStrokeException) {
                oldLineStroke = null;
            }

            Enumeration gEnum = graph.getData().elements();

            while (gEnum.hasMoreElements()) {
                Graphable gv = (Graphable) gEnum.nextElement();

                double value = gv.getValue();
                long date = gv.getDate().getTime() / timeFactor;

                int x = m_position.x + m_valueSpace + (int) ((date - startDate) / m_datePerPixel);
                int y = m_position.y + yMin - (int) ((value - m_minValue) / m_valuePerPixel);

                // lastX starts at -1, so the first value only sets the start point.
                if (lastX >= 0) {
                    m_graphics.drawLine(lastX, lastY, x, y);
                }
                lastX = x;
                lastY = y;
            }
            // The previous stroke is put back so later drawing on the shared Graphics isn't
            // affected by lineWidth.
            if (oldLineStroke != null) {
                ((Graphics2D) m_graphics).setStroke(oldLineStroke);
            }
        } else {
            int yMin = m_dimension.height - m_dateSpace;
            m_graphics.setColor(color);

            Stroke oldLineStroke = null;
            try {
                Graphics2D g2d = (Graphics2D) m_graphics;
                oldLineStroke = g2d.getStroke();
                g2d.setStroke(new BasicStroke(lineWidth));
            } catch (Exception lineStrokeException) {
                oldLineStroke = null;
            }
            Enumeration gEnum = graph.getData().elements();

            while (gEnum.hasMoreElements()) {
                Graphable gv = (Graphable) gEnum.nextElement();
                double value = gv.getValue();
                int y = m_position.y + yMin - (int) ((value - m_minValue) / m_valuePerPixel);
                int x2 = m_position.x + m_dimension.width - 1;
                // Each value is drawn across the whole plot width, from the value legend to the
                // right edge, whatever its date.
                m_graphics.drawLine(m_position.x + m_valueSpace, y, x2, y);
            }
            if (oldLineStroke != null) {
                ((Graphics2D) m_graphics).setStroke(oldLineStroke);
            }
        }
    }
}
