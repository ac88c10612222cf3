package com.renvaza.common.components.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * FloatDocument is used if a float value can be edited in a text field.
 */
public class FloatDocument extends PlainDocument {
    /**
     * Defaults to true, so a leading '-' is accepted until setSigned(false) is called.
     */
    private boolean signed = true;

    /**
     * Sets whether negative values are allowed.
     */
    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    /**
     * Only numbers and a single '-' (if signed) can be inserted.<br>
     */
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        // remove "f" or "d" at the end (possible because of editing float values)
        // Attention: The suffix must not be saved!
        String lowerStr = str.toLowerCase();
        // A "f" or "d" type suffix is cut off before inserting, so "1.5f" is stored as "1.5".
        if (lowerStr.endsWith("f") || lowerStr.endsWith("d"))
            str = str.substring(0, str.length()-1);

        // insert character (string)
        super.insertString(offset, str, attributes);

        // check whether the inserted character was a valid one
        // if not remove it
        try {
            // The whole text is checked after the insert, not just the inserted part, because a
            // piece is only valid in context.
            String newString = getText(0, getLength());

            // substring(0, 1) throws on empty text; the catch below then removes the insert.
            if (!signed && newString.substring(0, 1).equals("-")) {
                // if a "-" is not allowed as first character but
                // there was a character inserted, remove it
                super.remove(offset, str.length());
            } else if (!signed || !newString.equals("-")) {
                // if only a "-" was inserted, check not possible
                Double.parseDouble(newString);
            }
        } catch (Exception e) {
            // Any failure, including a parse error, removes exactly the inserted text and leaves
            // the earlier text unchanged.
            super.remove(offset, str.length());
        }
    }
}
