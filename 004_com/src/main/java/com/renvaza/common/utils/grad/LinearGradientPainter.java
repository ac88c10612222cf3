package com.renvaza.common.utils.grad;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Fills a shape with a linear gradient from a start to an end color, in a direction given as an
 * angle in degrees: 0 runs from left to right, 90 from top to bottom.
 */
public class LinearGradientPainter {

    protected final Color startColor;
    protected final Color endColor;

    public LinearGradientPainter(Color startColor, Color endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /** Fills the shape, the gradient running once across it in the direction of the angle. */
    public void paint(Graphics g, Shape shape, int angle) {
        fill(g, shape, angle, 1);
    }

    /**
     * Fills the shape; with cycles greater than 1 the gradient runs back and forth that many
     * times across the shape.
     */
    protected void fill(Graphics g, Shape shape, int angle, int cycles) {
        Rectangle2D b = shape.getBounds2D();
        double rad = Math.toRadians(angle);
        double dx = Math.cos(rad);
        double dy = Math.sin(rad);
        // Half the extent of the bounds along the direction, from the center.
        double half = (Math.abs(dx) * b.getWidth() + Math.abs(dy) * b.getHeight()) / 2;
        double step = 2 * half / Math.max(1, cycles);
        Point2D p1 = new Point2D.Double(b.getCenterX() - dx * half, b.getCenterY() - dy * half);
        Point2D p2 = new Point2D.Double(p1.getX() + dx * step, p1.getY() + dy * step);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setPaint(new GradientPaint(p1, startColor, p2, endColor, cycles > 1));
            g2.fill(shape);
        } finally {
            g2.dispose();
        }
    }
}
