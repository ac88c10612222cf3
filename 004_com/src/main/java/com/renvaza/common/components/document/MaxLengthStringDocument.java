package com.renvaza.common.components.document;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * a document used to limit the input characters of a string based document
 * the default number is DEFAULT_MAX_LENGTH = 64
 */

public class MaxLengthStringDocument extends PlainDocument {
    public static final int DEFAULT_MAX_LENGTH = 64;
    private final int maxLength;


    public MaxLengthStringDocument() {
        this(DEFAULT_MAX_LENGTH);
    }

    public MaxLengthStringDocument(int maxLength) {
        this.maxLength = maxLength;
    }

    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        // The whole insert is rejected, never truncated. With maxLength 64 and 60 characters
        // present, pasting 5 characters beeps and inserts nothing.
        if (str.length() + this.getLength() > maxLength) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            super.insertString(offset, str, attributes);
        }
    }
}
