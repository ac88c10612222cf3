/*
 * Document for a MAC address field that turns input into upper case and spaces into colons, then
 * keeps only hex digits and colons. Typed and pasted text go through the same filter.
 */
package com.renvaza.common.components.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class MacAddrPartDocument extends PlainDocument {

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        
        // Upper-casing comes first, so lower-case hex survives the A to F test; for example "aa
        // bb-cc" becomes "AA:BB-CC" and then "AA:BBCC".
        String s = str.toUpperCase();
        s = s.replaceAll(" ", ":");
        
        StringBuilder s1 = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || c == ':' || (c >= 'A' && c <= 'F')) {
                s1.append(c);
            }
        }
        super.insertString(offs, s1.toString(), a);
    }
}
