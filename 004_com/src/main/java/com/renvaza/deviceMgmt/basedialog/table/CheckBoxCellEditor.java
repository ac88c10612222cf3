package com.renvaza.deviceMgmt.basedialog.table;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Table cell editor with a check box: checked stands for the selected value, unchecked for the
 * unselected one.
 *
 * @param <V> the value type
 */
public class CheckBoxCellEditor<V> extends DefaultCellEditor {

    private final V selectedValue;
    private final V unselectedValue;

    public CheckBoxCellEditor(final V selectedValue, final V unselectedValue) {
        super(new JCheckBox());
        ((JCheckBox) editorComponent).setHorizontalAlignment(SwingConstants.CENTER);
        this.selectedValue = selectedValue;
        this.unselectedValue = unselectedValue;
    }

    /**
     * @return an editor for enabled status and truth values: 1 is checked, 2 unchecked
     */
    public static CheckBoxCellEditor<Integer> getEnabledStatusInstance() {
        return new CheckBoxCellEditor<Integer>(1, 2);
    }

    public V getSelectedValue() {
        return selectedValue;
    }

    public V getUnselectedValue() {
        return unselectedValue;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
            final int row, final int column) {
        final JCheckBox checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        checkBox.setSelected(selectedValue.equals(value));
        return checkBox;
    }

    @Override
    public Object getCellEditorValue() {
        return ((JCheckBox) editorComponent).isSelected() ? selectedValue : unselectedValue;
    }
}
