package com.renvaza.common.components.graph;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * This class is a grapher.
 */
public class Grapher extends JLabel implements MouseListener {
    private GraphPainterBase graphPainter;
    private Vector graphData;
    /**
     * Cached rendering of the whole graph. Null means the next paint redraws it.
     */
    private Image doubleBuffer;
    private Dimension size;
    private Dimension preferredSize = new Dimension(500, 300);
    private Point m_position = new Point (0, 0);
    /**
     * Creates a new Grapher
     */
    public Grapher () {
        this(new GraphPainter());
    }
    /**
     * Creates a new Grapher
     * @param graphPainter the painter for the graph
     */
    public Grapher (GraphPainterBase graphPainter) {
        this.addMouseListener(this);
        this.setGraphPainter(graphPainter);
    }

    /**
     * Sets the painter for the graph
     * @param plotter the painter for the graph
     */
    public void setGraphPainter (GraphPainterBase plotter) {
        graphPainter = plotter;
        repaint();
    }

    /**
     * Gets the painter for the graph
     * @return the current painter for the graph
     */
    public GraphPainterBase getGraphPainter () {
        return graphPainter;
    }

    /**
     * Draws the graph from the given data to the component
     * @param graphData the graphData
     */
    public void draw (Vector graphData) {
        this.graphData = graphData;
        // Dropping the buffer makes the next paint render the new data.
        doubleBuffer   = null;
        this.repaint();
    }

    /**
     * Paints the component
     * @param g the graphics context
     */
    public void paint (Graphics g) {
        Dimension currentSize = this.getSize();
        // A resize invalidates the buffer. On the first paint size is null and the buffer is
        // already null.
        if ((size != null) && ((size.width != currentSize.width) || (size.height != currentSize.height))) {
            doubleBuffer = null;
        }
        if (doubleBuffer == null) {
            doubleBuffer = createImage(currentSize.width, currentSize.height);
            if (doubleBuffer != null) {
                Graphics db  = doubleBuffer.getGraphics();
                List<Vector> vector = new ArrayList<Vector>();
                vector.add(graphData);
                // The painter draws the single data set as one group at (0,0) of the image.
                graphPainter.drawGraph(m_position, currentSize, db, vector);
                db.dispose();
            }
        }
        if (doubleBuffer != null) {
           g.drawImage(doubleBuffer, 0, 0, this);
        }
        // Remembered so the next paint can detect a resize.
        size = currentSize;
    }
    /**
     * Returns the recommended size of the component
     * @return returns the recommended size
     */
    public Dimension getPreferredSize () {
        // A fixed size of 500x300 by default, independent of the label text.
        return preferredSize;
    }
    /**
     * Sets the recommended size of the component
     * @param toPreferredSize the recommended size
     */
    public void setPreferredSize (Dimension toPreferredSize) {
        preferredSize = toPreferredSize;
        revalidate();
    }
    /**
     * Marks the data point at the given X coordinate
     * @param x the x coordinate in pixels
     */
    public void mark (int x, int y, boolean marked) {
        // The base painter always answers false, so only painters that override it react.
        if (graphPainter.liesWithinGraph(x, y)) {
            // The marker is drawn into the cached image and stays until the buffer is rebuilt.
            // paint must have run first, so that the buffer exists.
            Graphics graphics = doubleBuffer.getGraphics();
            graphPainter.mark(x, graphics, marked);
	        graphics.dispose();
            repaint();
        }
    }
    /**
     * Get the values from the Graph
     * @param x the x coordinate in pixels
     * @param y the y coordinate in pixels
     * @return A vector which contains a Graphable for each graph,
     * null if coordinates are out of the graph
     */
    public Vector getValuesAt (int x, int y) {
        if (graphPainter.liesWithinGraph(x, y)) {
            return graphPainter.getValuesAt(x);
        } else {
            return null;
        }
    }

    /**
     * Destroys this graph.
     */
    public void destroy(){
    	if(graphPainter != null){
    		graphPainter = null;
    	}
    }

    public void mouseExited (MouseEvent e) {
    }
    public void mouseReleased (MouseEvent e) {
    }
    /**
     * A press marks the point. Nothing here unmarks it.
     */
    public void mousePressed (MouseEvent e) {
        mark(e.getX(), e.getY(), true);
    }
    public void mouseClicked (MouseEvent e) {
    }
    public void mouseEntered (MouseEvent e) {
    }

}
