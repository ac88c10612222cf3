package com.renvaza.common.components.textEditor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain doc which only takes ints (unsigned ones up to 4294967295 if not
 * signed). Usage: JTextField integerField = new JTextField(new
 * IntegerDocument(), "0", 10);
 */

public class IntegerDocument extends PlainDocument {

    /**
     * Defaults are signed input and no length limit (fixedLength 0).
     */
    private boolean signed = true;

    private int fixedLength = 0;

    public IntegerDocument() {
    }

    public IntegerDocument(boolean signed) {
        this.signed = signed;
    }

    public void setFixedLength(int length) {
        fixedLength = length;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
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

        if (str != null && str.length() != 0) {
            // if fixedLength == 0 the length check will be ignored
            if (fixedLength > 0) {
                // fixedLength counts digits only. For example, with fixedLength 3 and signed
                // input, "-123" (4 characters) is allowed.
                int length = fixedLength;
                // a leading minus sign does not count towards the length
                if (signed
                        && ((getLength() > 0 && getText(0, 1).equals("-")) || str.substring(0, 1)
                                .equals("-")))
                    length = length + 1;
                // An insertion that would exceed the limit is refused whole with a beep, not
                // truncated.
                if (getLength() + str.length() > length) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
            // Inserts first, then validates the resulting text. Invalid input is removed again by
            // offset and length.
            super.insertString(offset, str, attr);
            String text;
            try {
                text = getText(0, getLength());
                // Unsigned mode rejects a leading minus. Signed mode lets a lone "-" stand so a
                // negative number can still be typed.
                if (!signed && text.substring(0, 1).equals("-")) {
                    super.remove(offset, str.length());
                    return;
                } else if (signed && text.equals("-"))
                    return;
                if (signed) {
                    // Signed text must fit in an int: "2147483648" fails to parse and the
                    // insertion is undone.
                    Integer.parseInt(text);
                } else {
                    if (Long.parseLong(text) <= 4294967295L) {
                        return;
                    } else {
                        super.remove(offset, str.length());
                        return;
                    }
                }
            } catch (Exception e) {
                // Any parse failure, e.g. a letter, undoes only this insertion.
                super.remove(offset, str.length());
            }
            return;
        }
    }
}
