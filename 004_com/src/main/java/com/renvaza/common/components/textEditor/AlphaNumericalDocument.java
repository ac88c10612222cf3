package com.renvaza.common.components.textEditor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document that rejects any insertion containing one of the listed special characters, and
 * refuses a digit or a space at the very start.
 */
public class AlphaNumericalDocument extends PlainDocument {

    // Ziffern
    private static final String NUMERIC_PATTERN = "0123456789";

    // sonderzeichen
    private static final String CHARS_PATTERN = "~`!@#$%^&*()-|<>+={}[]:;,./?|\\\"/'";

    // container of used patterns
    private final String usedCharsPattern;

    /**
     * @param excludeSeparators minus and dot excluded
     */
    public AlphaNumericalDocument(boolean excludeSeparators) {
        // With excludeSeparators, '-' and '.' are taken out of the rejected set, so they can be
        // typed.
        if (excludeSeparators)
            usedCharsPattern = CHARS_PATTERN.replace("-", "").replace(".", "");
        else
            usedCharsPattern = CHARS_PATTERN;
    }

    /**
     * 
     * @param offset the starting offset >= 0
     * @param str the string to insert; does nothing with null/empty strings
     * @param attr the attributes for the inserted content
     * @exception BadLocationException the given insert position is not a valid
     *            position within the document
     */
    public void insertString(int offset, String str, AttributeSet attr)
            throws BadLocationException {

        boolean match = false;

        // return, wenn falsche Übergabewerte
        if (str == null || str.length() == 0)
            return;

        // eingabe ablehnen, wenn am anfang eine zahl ist
        // oder leerzeichen gedrückt wurde
        if (offset == 0
                && (NUMERIC_PATTERN.contains(str.substring(offset, 1)) || str
                        .startsWith(" "))) {
            // Only the first character of the inserted string is checked, and only at offset 0. A
            // digit typed after existing text is accepted.
            return;
        }

        // eingabe mit sonderzeichen ablehnen
        for (int i = 0; i <= str.length() - 1; i++) {
            // One listed character rejects the whole string, e.g. pasting "ab,c" inserts nothing.
            if (usedCharsPattern.contains(str.substring(i, i + 1))) {
                match = true;
                break;
            }
        }

        if (!match)
            super.insertString(offset, str, attr);

    }

}
