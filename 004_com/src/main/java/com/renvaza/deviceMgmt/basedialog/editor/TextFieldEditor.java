package com.renvaza.deviceMgmt.basedialog.editor;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A text field editor; its {@link TextFieldFormat} converts between the text and the value.
 *
 * @param <V> the value type
 */
public class TextFieldEditor<V> extends JTextField implements Editor {

    /**
     * Raw, because formats of a wider value type (such as the MIB format) serve narrower editors.
     */
    @SuppressWarnings("rawtypes")
    private final TextFieldFormat format;

    @SuppressWarnings("rawtypes")
    public TextFieldEditor(final TextFieldFormat format) {
        this.format = format;
        format.init(this);
    }

    /**
     * An editor for octet strings of the given length range.
     */
    public static TextFieldEditor<?> createOctetStringTextEditor(final int minSize, final int maxSize) {
        return new TextFieldEditor<>(new TextFieldFormat.OctetStringFormat(minSize, maxSize));
    }

    @SuppressWarnings("rawtypes")
    public TextFieldFormat getFormat() {
        return format;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getValue() throws InvalidValueException {
        return (V) format.getValue(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValue(final Object value) throws InvalidValueException {
        format.setValue(this, value);
    }
}
