/*
 * Document that accepts an insert only when the resulting whole text fully matches a regular
 * expression. With a null pattern every non-null insert is accepted.
 */
package com.renvaza.common.components.textEditor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PatternDocument extends PlainDocument {

    final Pattern pattern;

    public PatternDocument(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }

        boolean validEntry = true;
        if (pattern != null) {
            // Builds the text as it would read after the insert: the prefix up to offs, then the
            // new string, then whatever followed offs.
            String newText = super.getText(0, offs) + str + (super.getLength() > offs
                    ? super.getText(offs, super.getLength() - offs) : "");
            Matcher matcher = pattern.matcher(newText);
            // matches() needs the whole text to fit, not just a part of it. For example, with
            // "\\d{0,3}" and text "12", inserting "3" passes and inserting "34" fails. Because
            // each keystroke is checked, the pattern must also accept every partial state the user
            // types through.
            validEntry = matcher.matches();
        }
        if (validEntry) {
            super.insertString(offs, str, a);
        }

    }
}
