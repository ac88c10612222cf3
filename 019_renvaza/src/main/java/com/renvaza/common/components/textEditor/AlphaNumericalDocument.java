/*
 * Document that refuses whole inserts rather than filtering them. An insert is refused when it
 * would pass a length limit, when it would begin the text with a digit or a blank, or when it
 * holds any character from a blocked set. Nothing is trimmed: an insert is taken as it is or not
 * at all.
 */
package com.renvaza.common.components.textEditor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AlphaNumericalDocument extends PlainDocument {

    private static final String NUMERIC_PATTERN = "0123456789";
    /**
     * Characters that make an insert invalid; the constructor may take the dash and the dot out of
     * this set.
     */
    private static final String CHARS_PATTERN = "~`!@#$%^&*()-|<>+={}[]:;,./?|\\\"/'";
    public final static int DEFAULT_MAX_LENGTH = 128;
    private final int maxLength;
    private final String usedCharsPattern;

    public AlphaNumericalDocument(boolean allowDashAndDot) {
        this(allowDashAndDot, DEFAULT_MAX_LENGTH);
    }

    /**
     * When arg is true, "-" and "." are removed from the blocked set, so "a-b.c" is accepted; with
     * false it is refused.
     */
    public AlphaNumericalDocument(boolean arg, int maxLen) {
        this.maxLength = maxLen;
        if (arg) {
            this.usedCharsPattern = CHARS_PATTERN.replace("-", "").replace(".", "");
        } else {
            this.usedCharsPattern = CHARS_PATTERN;
        }
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null || str.length() == 0) {
            return;
        }
        // Length is checked first: with the default limit of 128, pasting 10 characters into 120
        // is refused whole, not cut down to 8.
        if (str.length() + getLength() > maxLength) {
            return;
        }

        // reject text starting with a digit or a blank at the beginning
        if (offs == 0 && (NUMERIC_PATTERN.contains(str.substring(offs, 1)) || str.startsWith(" "))) {
            return;
        }

        boolean invalid = false;

        // One blocked character anywhere rejects the whole string; for example "name@x" fails on
        // "@" even though the other characters are fine.
        for (int i = 0; i <= str.length() - 1; i++) {
            if (usedCharsPattern.contains(str.substring(i, i + 1))) {
                invalid = true;
                break;
            }
        }

        if (!invalid) {
            super.insertString(offs, str, a);
        }
    }
}
