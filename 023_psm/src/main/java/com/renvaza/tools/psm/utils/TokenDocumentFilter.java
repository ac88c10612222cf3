package com.renvaza.tools.psm.utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a text field to a translation token: letters and digits in upper case, other characters
 * become '_', e.g. "port speed" becomes "PORT_SPEED".
 */
public class TokenDocumentFilter extends DocumentFilter {

    static String toToken(String text) {
        StringBuilder token = new StringBuilder();
        for (char c : text.toCharArray()) {
            token.append(Character.isLetterOrDigit(c) ? Character.toUpperCase(c) : '_');
        }
        return token.toString();
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        super.insertString(fb, offset, toToken(text), attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        super.replace(fb, offset, length, text == null ? null : toToken(text), attrs);
    }
}
