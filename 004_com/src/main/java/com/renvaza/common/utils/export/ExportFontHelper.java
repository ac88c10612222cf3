package com.renvaza.common.utils.export;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.util.Locale;

import com.lowagie.text.Element;
import com.lowagie.text.Font;

/**
 * Fonts and text alignment of exported documents.
 */
public final class ExportFontHelper {

    private ExportFontHelper() {
    }

    /**
     * The document font of the size, the AWT style (java.awt.Font.PLAIN, BOLD, ITALIC or both) and
     * the colour.
     */
    public static Font getFont(float size, int awtStyle, Color color) {
        int style = Font.NORMAL;
        if ((awtStyle & java.awt.Font.BOLD) != 0) {
            style |= Font.BOLD;
        }
        if ((awtStyle & java.awt.Font.ITALIC) != 0) {
            style |= Font.ITALIC;
        }
        return new Font(Font.HELVETICA, size, style, color);
    }

    /**
     * The alignment for the writing direction of the locale: left and right change sides for a
     * right-to-left language; other alignments stay.
     */
    public static int convertAlignment(int alignment, Locale locale) {
        if (ComponentOrientation.getOrientation(locale).isLeftToRight()) {
            return alignment;
        }
        if (alignment == Element.ALIGN_LEFT) {
            return Element.ALIGN_RIGHT;
        }
        if (alignment == Element.ALIGN_RIGHT) {
            return Element.ALIGN_LEFT;
        }
        return alignment;
    }
}
