package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Instances of this class provide a {@link TextFieldFormat} editor for a table.
 * This implements essentially {@link JTextField}, but with a {@link TextFieldFormat}
 * for validation and conversion.
 *
 * @param <V>
 *            the value type of the {@link TextFieldFormat} object
 */
public class TextCellEditor<V> extends DefaultCellEditor {

    /** The format. */
    private TextFieldFormat<V> format;

    /**
     * Class constructor. Initializes the {@link TextFieldFormat}
     * and the underlying {@link JTextField}.
     */
    public TextCellEditor(final TextFieldFormat<V> fieldFormat) {
        // DefaultCellEditor stores this field as editorComponent, which lets getComponent() cast
        // it back to JTextField.
        super(new JTextField());
        // The constructor goes through setFormat, so a null format is rejected when the editor is
        // created.
        setFormat(fieldFormat);
    }


    /*
     * (non-Javadoc)
     *
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.
     * swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(
            final JTable table, final Object value, final boolean isSelected,
            final int row, final int column) {

        // The cast to V is unchecked, so a value of the wrong type only fails inside the format.
        format.setValue(getComponent(), (V) value);
        return editorComponent;
    }


    /*
     * (non-Javadoc)
     *
     * @see javax.swing.DefaultCellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue()
            throws Editor.InvalidValueException {

        // Text that cannot be converted surfaces here as Editor.InvalidValueException, not as a
        // returned value.
        return format.getValue(getComponent());
    }

    /**
     * Cast for editorcomponent.
     *
     * @return the cast for editorcomponent
     */
    @Override
    public JTextField getComponent() {
        return (JTextField) editorComponent;
    }

    /**
     * Sets the format.
     *
     * @param format the format to set
     */
    public void setFormat(final TextFieldFormat<V> format) {
        // Rejecting null here lets the editing methods use format without checks.
        if (format == null) {
            throw new IllegalArgumentException(
                    "TextFieldFormat cannot be NULL");
        }
        this.format = format;
    }

    /**
     * Gets the format.
     *
     * @return the format
     */
    public TextFieldFormat<V> getFormat() {
        return format;
    }
}
