/*
 * Paints a gray 13-pixel square outline crossed by parallel diagonal hatch lines, and gives that
 * size as both width and height.
 */
package com.renvaza.common.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small hatched square: shows that a cell has no value that means anything.
 */
public class ShadedIcon implements Icon {

    private static final int SIZE = 13;

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The caller's color is put back after painting.
        Color old = g.getColor();
        g.setColor(Color.GRAY);
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
        // Each line joins the points inside the square where the offsets sum to d, clipped to
        // 0..12; d runs 3, 6, ..., 24, so d = 15 draws from (3, 12) to (12, 3).
        for (int d = 3; d < 2 * SIZE; d += 3) {
            int x1 = x + Math.max(0, d - (SIZE - 1));
            int y1 = y + Math.min(d, SIZE - 1);
            int x2 = x + Math.min(d, SIZE - 1);
            int y2 = y + Math.max(0, d - (SIZE - 1));
            g.drawLine(x1, y1, x2, y2);
        }
        g.setColor(old);
    }

    @Override
    public int getIconWidth() {
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }
}
