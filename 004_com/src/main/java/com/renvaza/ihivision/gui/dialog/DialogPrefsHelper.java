package com.renvaza.ihivision.gui.dialog;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Helper class for preference dialogs.
 */
public abstract class DialogPrefsHelper
{
    /** Maximum width for a textfield. */
    public static int MAX_TEXTFIELD_WIDTH = 500;

    /**
     * Automatically limits a components preferred size
     * to a given width.
     *
     * @param comp The component.
     * @param width The max width.
     */
    public static void limitWidth(JComponent comp, int width)
    {
        // Only the width is capped and the height is kept. For example, with width 500 a preferred
        // size of 620x25 becomes 500x25, while 300x25 stays unchanged.
        Dimension size = comp.getPreferredSize();

        if (size.width > width)
            size.width = width;

        comp.setPreferredSize(size);
    }
}
