package com.renvaza.deviceMgmt.basedialog.editor;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A text field editor; its {@link TextFieldFormat} converts between the text and the value.
 *
 * @param <V> the value type
 */
public class TextFieldEditor<V> extends JTextField implements Editor {

    private final TextFieldFormat<V> format;

    public TextFieldEditor(final TextFieldFormat<V> format) {
        this.format = format;
        format.init(this);
    }

    /**
     * An editor for octet strings of the given length range.
     */
    public static TextFieldEditor<?> createOctetStringTextEditor(final int minSize, final int maxSize) {
        return new TextFieldEditor<>(new TextFieldFormat.OctetStringFormat(minSize, maxSize));
    }

    public TextFieldFormat<V> getFormat() {
        return format;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Object getValue() throws InvalidValueException {
        return format.getValue(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValue(final Object value) throws InvalidValueException {
        format.setValue(this, (V) value);
    }
}
