/*
 * Document for one part of an IP address field that drops every inserted character except digits
 * and dots. Filtering happens in insertString, so typing and pasting are treated alike.
 */
package com.renvaza.common.components.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IpAddrPartDocument extends PlainDocument {

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }

        // Bad characters are dropped one by one rather than the whole insert being refused, so
        // pasting "192.168.a1" inserts "192.168.1".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isDigit(c) || c == '.') {
                s.append(c);
            }
        }
        super.insertString(offs, s.toString(), a);
    }
}
