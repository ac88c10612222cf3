/*
 * Stand-in for the drawing helper of the jaret timebars library (no registry serves it).
 */
package de.jaret.util.swing;

import java.awt.FontMetrics;
import java.awt.Graphics;

public final class GraphicsHelper {

    private GraphicsHelper() {
    }

    /** Draws the string starting at x, its text centred vertically on y. */
    public static void drawStringLeftAlignedVCenter(Graphics g, String string, int x, int y) {
        if (string == null) {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        g.drawString(string, x, y + (fm.getAscent() - fm.getDescent()) / 2);
    }
}
