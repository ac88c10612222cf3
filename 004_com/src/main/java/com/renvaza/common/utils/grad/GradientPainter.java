package com.renvaza.common.utils.grad;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

/**
 * Paints a linear gradient in a set direction one or more times across a shape, back and forth.
 */
public class GradientPainter {

    private final LinearGradientPainter painter;
    private int defaultAngle = 0;

    public GradientPainter(Color startColor, Color endColor) {
        painter = new LinearGradientPainter(startColor, endColor);
    }

    /** The direction in degrees: 0 left to right, 90 top to bottom. */
    public void setDefaultAngle(int angle) {
        this.defaultAngle = angle;
    }

    /**
     * Fills the shape in the default direction, the gradient running back and forth the given
     * number of times across it (2: start color, end color in the middle, start color again).
     */
    public void paint(Graphics g, Shape shape, int cycles) {
        painter.fill(g, shape, defaultAngle, cycles);
    }
}
