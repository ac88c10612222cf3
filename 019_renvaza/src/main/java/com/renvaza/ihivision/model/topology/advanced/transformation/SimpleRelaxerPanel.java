/*
 * Draws a SimpleRelaxer's graph in a Swing panel and lets the mouse edit it. Graph coordinates map
 * to pixels as offset plus coordinate times scale (px, py), and mouse drags use the inverse of
 * that mapping. nodeAt hit-tests with the same box-size formula paintComponent draws with. The
 * button-style methods pass through to the relaxer when a graph is set, and most of them repaint.
 */
package com.renvaza.ihivision.model.topology.advanced.transformation;

import com.renvaza.common.utils.tablefilter.Stringifier;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;

/**
 * Shows the nodes and edges of a {@link SimpleRelaxer} at a scale. A node dragged with the mouse
 * is pinned where it is dropped (the relaxer no longer moves it until unpinAll); dragging the
 * background moves the view, and home brings the upper left node back to the upper left corner.
 */
public class SimpleRelaxerPanel<NodeType> extends JPanel {

    /**
     * Gap in pixels that home leaves between the panel's upper left corner and the nearest nodes.
     */
    private static final int MARGIN = 20;

    /**
     * May be null. Every method that uses it checks first, and then draws nothing, hits nothing or
     * does nothing.
     */
    private SimpleRelaxer<NodeType> graph;

    private Stringifier stringifier;

    /**
     * Pixels per graph unit. It scales positions but not box sizes, which follow the font.
     */
    private double scale = 1.0;

    /** View offset in panel pixels. */
    private int offsetX;

    private int offsetY;

    public SimpleRelaxerPanel() {
        this(null);
    }

    public SimpleRelaxerPanel(SimpleRelaxer<NodeType> graph) {
        this.graph = graph;
        setBackground(Color.white);
        // One adapter serves as both mouse listener and motion listener, so press, drag and
        // release share the dragged node and the last mouse position.
        MouseAdapter mouse = new MouseAdapter() {
            // The node grabbed on press, or null when the press hit no node; null makes the drag
            // pan the view instead.
            private SimpleRelaxer<NodeType>.Node dragged;

            private int lastX;

            private int lastY;

            @Override
            public void mousePressed(MouseEvent e) {
                dragged = nodeAt(e.getX(), e.getY());
                lastX = e.getX();
                lastY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragged != null) {
                    // Pinning happens on the first drag event, so a plain click on a node leaves
                    // it free.
                    dragged.fixed = true;
                    // Inverse of px: with offsetX 10 and scale 2, a mouse x of 110 puts the node
                    // at 50, which px maps back to 110.
                    dragged.x = (e.getX() - offsetX) / scale;
                    dragged.y = (e.getY() - offsetY) / scale;
                } else {
                    // Panning adds only the movement since the previous event, which is why lastX
                    // and lastY are updated after every drag.
                    offsetX += e.getX() - lastX;
                    offsetY += e.getY() - lastY;
                }
                lastX = e.getX();
                lastY = e.getY();
                repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragged = null;
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public void setGraph(SimpleRelaxer<NodeType> graph) {
        this.graph = graph;
        repaint();
    }

    /** Turns a node's label into the text shown; without one the label's toString is shown. */
    public void setStringifier(Stringifier stringifier) {
        this.stringifier = stringifier;
        repaint();
    }

    public void setScale(double scale) {
        this.scale = scale;
        repaint();
    }

    public void unpinAll() {
        if (graph != null) {
            graph.unpinAll();
        }
    }

    public void shake() {
        if (graph != null) {
            graph.shake();
            repaint();
        }
    }

    public void scramble() {
        if (graph != null) {
            graph.scramble();
            repaint();
        }
    }

    /** Moves the view so that the leftmost and the topmost node are at the upper left corner. */
    public void home() {
        if (graph == null || graph.getNodes().isEmpty()) {
            return;
        }
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (SimpleRelaxer<NodeType>.Node n : graph.getNodes()) {
            minX = Math.min(minX, n.x);
            minY = Math.min(minY, n.y);
        }
        // Example: minX 50 at scale 2 gives offsetX = 20 - 100 = -80, so that node is drawn at
        // pixel x 20.
        offsetX = MARGIN - (int) (minX * scale);
        offsetY = MARGIN - (int) (minY * scale);
        repaint();
    }

    private String text(SimpleRelaxer<NodeType>.Node n) {
        // A node without a label shows empty text, which still gives a box 10 pixels wide.
        if (n.lbl == null) {
            return "";
        }
        return stringifier != null ? stringifier.stringify(n.lbl) : n.lbl.toString();
    }

    private int px(SimpleRelaxer<NodeType>.Node n) {
        return offsetX + (int) (n.x * scale);
    }

    private int py(SimpleRelaxer<NodeType>.Node n) {
        return offsetY + (int) (n.y * scale);
    }

    private SimpleRelaxer<NodeType>.Node nodeAt(int x, int y) {
        if (graph == null) {
            return null;
        }
        FontMetrics fm = getFontMetrics(getFont());
        List<SimpleRelaxer<NodeType>.Node> nodes = graph.getNodes();
        // Searches from the end of the list because later nodes are painted over earlier ones, so
        // where boxes overlap the visible one is found.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            SimpleRelaxer<NodeType>.Node n = nodes.get(i);
            int w = fm.stringWidth(text(n)) + 10;
            int h = fm.getHeight() + 4;
            // The hit box is centred on the node's pixel position, half the box width and height
            // in each direction.
            if (Math.abs(x - px(n)) <= w / 2 && Math.abs(y - py(n)) <= h / 2) {
                return n;
            }
        }
        return null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (graph == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        List<SimpleRelaxer<NodeType>.Node> nodes = graph.getNodes();
        g2.setColor(Color.gray);
        // Edges are drawn first so the node boxes cover the line ends; from and to are indices
        // into the node list.
        for (SimpleRelaxer<NodeType>.Edge e : graph.getEdges()) {
            SimpleRelaxer<NodeType>.Node from = nodes.get(e.from);
            SimpleRelaxer<NodeType>.Node to = nodes.get(e.to);
            g2.drawLine(px(from), py(from), px(to), py(to));
        }
        FontMetrics fm = g2.getFontMetrics();
        for (SimpleRelaxer<NodeType>.Node n : nodes) {
            String s = text(n);
            int w = fm.stringWidth(s) + 10;
            int h = fm.getHeight() + 4;
            int x = px(n) - w / 2;
            int y = py(n) - h / 2;
            // Pinned nodes are filled in a warm tone and free ones in light blue, so pinned nodes
            // stand out after a drag.
            g2.setColor(n.fixed ? new Color(255, 220, 180) : new Color(220, 230, 255));
            g2.fillRect(x, y, w, h);
            g2.setColor(Color.black);
            g2.drawRect(x, y, w, h);
            // The text starts 5 pixels in, half of the 10 added to the width, and 2 pixels plus
            // the ascent down, so it sits on its baseline inside the box.
            g2.drawString(s, x + 5, y + 2 + fm.getAscent());
        }
    }
}
