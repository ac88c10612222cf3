/*
 * Swing tooltip that draws its tip text as several lines, split at line breaks. The nested UI
 * delegate splits the text and computes the preferred size in getPreferredSize, then keeps the
 * split lines in a field that paint later reads. Until a size has been computed, paint only fills
 * the background.
 */
package com.renvaza.common.components;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalToolTipUI;

public class MultiLineToolTip extends JToolTip {

    static class MultiLineToolTipUI extends MetalToolTipUI {
        /**
         * Lines from the most recent getPreferredSize call. It is null when the tip text had no
         * lines, and then paint draws no text.
         */
        private String strs[];

        @Override
        public void paint(Graphics g, JComponent c) {
            FontMetrics fontMetrics = c.getFontMetrics(g.getFont());

            Dimension size = c.getSize();
            g.setColor(c.getBackground());
            g.fillRect(0, 0, size.width, size.height);
            g.setColor(c.getForeground());

            if (strs != null) {
                for (int i = 0; i < strs.length; i++) {
                    // Baselines step by one font height: line i sits at height*(i+1). With a 15px
                    // font, three lines land at y=15, 30 and 45, each 3px from the left edge.
                    g.drawString(strs[i], 3, (fontMetrics.getHeight()) * (i + 1));
                }
            }
        }

        @Override
        public Dimension getPreferredSize(JComponent c) {
            FontMetrics fontMetrics = c.getFontMetrics(c.getFont());
            String tipText = ((JToolTip) c).getTipText();
            if (tipText == null) {
                tipText = "";
            }
            // readLine splits on \n, \r or \r\n and drops the terminators. An empty or null tip
            // yields no lines at all.
            BufferedReader br = new BufferedReader(new StringReader(tipText));
            String line;
            int maxWidth = 0;
            Vector v = new Vector();
            try {
                while ((line = br.readLine()) != null) {
                    int width = SwingUtilities.computeStringWidth(fontMetrics, line);
                    maxWidth = (maxWidth < width) ? width : maxWidth;
                    v.addElement(line);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            int lines = v.size();
            // Empty text still reserves one line of height, so the tooltip keeps a visible size.
            if (lines < 1) {
                strs = null;
                lines = 1;
            } else {
                strs = new String[lines];
                int i = 0;
                for (Enumeration e = v.elements(); e.hasMoreElements(); i++) {
                    strs[i] = (String) e.nextElement();
                }
            }
            int height = fontMetrics.getHeight() * lines;
            // Adds 6px to the width, 3px per side, and 4px to the height. Example: a widest line
            // of 120px over 2 lines at 15px gives 126x34.
            return new Dimension(maxWidth + 6, height + 4);
        }
    }

    public MultiLineToolTip() {
        super();
        // Installing this delegate routes both sizing and painting through the multi-line logic.
        setUI(new MultiLineToolTipUI());
    }
}
