/*
 * Edits an octet string as multi-line text inside a scroll pane and checks its length against a
 * range. setValue writes an object's text without any check. Only getValue compares the length
 * with minLength and maxLength and then converts the text, so bad input shows up when the value is
 * fetched.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.utils.OctetString;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A multi-line text editor for octet strings whose length must lie in a range.
 */
public class TextAreaEditor extends JScrollPane implements Editor {

    private final JTextArea textArea = new JTextArea();
    private final int minLength;
    private final int maxLength;

    public TextAreaEditor(final Dimension size, final int minLength, final int maxLength) {
        // Delegates with line wrap off, so long lines scroll sideways.
        this(size, minLength, maxLength, false);
    }

    /**
     * @param lineWrap true wraps long lines at word boundaries
     */
    public TextAreaEditor(final Dimension size, final int minLength, final int maxLength, final boolean lineWrap) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        textArea.setLineWrap(lineWrap);
        textArea.setWrapStyleWord(lineWrap);
        // The text area becomes the scroll pane's view and the preferred size applies to the pane,
        // so longer text scrolls inside it.
        setViewportView(textArea);
        setPreferredSize(size);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * @throws InvalidValueException if the text is shorter or longer than allowed
     */
    @Override
    public Object getValue() throws InvalidValueException {
        final String text = textArea.getText();
        // Both bounds are inclusive and count Java chars; with range 1..8, lengths 0 and 9 fail
        // while 1 and 8 pass.
        if (text.length() < minLength || text.length() > maxLength) {
            // The message names the failing length and range, for example "Length 9 not in 1..8".
            throw new InvalidValueException(new IllegalArgumentException(
                    "Length " + text.length() + " not in " + minLength + ".." + maxLength));
        }
        return OctetString.valueOf(text);
    }

    @Override
    public void setValue(final Object value) throws InvalidValueException {
        textArea.setText(value == null ? "" : value.toString());
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the scroll pane does not disable its view, so the text area is switched
        // explicitly.
        textArea.setEnabled(enabled);
    }
}
