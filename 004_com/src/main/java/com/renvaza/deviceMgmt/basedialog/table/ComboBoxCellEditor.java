package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.network.mib.ObjectType;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Table cell editor with a combo box; the selected item is the cell value.
 *
 * @param <V> the item type
 */
public class ComboBoxCellEditor<V> extends DefaultCellEditor {

    public ComboBoxCellEditor() {
        super(new JComboBox());
    }

    public ComboBoxCellEditor(final List<V> items) {
        this();
        for (final V item : items) {
            getComponent().addItem(item);
        }
    }

    /**
     * Offers the numbers of the attribute's enumeration, shown by their names.
     */
    public ComboBoxCellEditor(final ObjectType attribute) {
        this();
        final List<Entry<Integer, String>> entries = EditorUtilities.convertMibEnumToEntryList(attribute.getSyntax().getEnum());
        for (final Entry<Integer, String> entry : entries) {
            getComponent().addItem(entry.getValue());
        }
        getComponent().setRenderer(new MapRenderer<Integer, String>(entries));
    }

    @Override
    public JComboBox getComponent() {
        return (JComboBox) editorComponent;
    }

    /**
     * The items are shown and edited in another form than the cell value; the converter translates
     * between them.
     *
     * @param <V> the item type
     * @param <I> the cell value type
     */
    public static class ComboBoxCellEditor2<V, I> extends ComboBoxCellEditor<V> {

        private final ComboBoxConverter<I> converter;

        public ComboBoxCellEditor2(final List<V> items, final ComboBoxConverter<I> converter) {
            super(items);
            this.converter = converter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
                final int row, final int column) {
            converter.setSelectedItem(getComponent(), (I) value);
            return getComponent();
        }

        @Override
        public Object getCellEditorValue() {
            return converter.getSelectedItem(getComponent());
        }
    }
}
