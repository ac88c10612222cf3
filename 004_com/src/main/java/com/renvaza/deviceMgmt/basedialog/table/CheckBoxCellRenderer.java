package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.utils.ShadedIcon;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for a {@link JCheckBox}.
 *
 * @param <V>
 *            The value type for the CheckBox
 */
public class CheckBoxCellRenderer<V> extends JCheckBox implements
        TableCellRenderer {

    /**
     * The masked treatment.
     */
    private static final ShadedIcon icon = new ShadedIcon();

    /**
     * The selectedValue.
     */
    private final V selectedValue;

    /**
     * Instantiation of a Checkbox to be used as a generic cell renderer.
     */
    private static final CheckBoxCellRenderer<Integer> STATIC_INSTANCE =
        new CheckBoxCellRenderer<Integer>(1);

    /**
     * Creates a new CheckBoxRenderer.
     *
     * @param selectedValue
     *            the value that makes the Checkbox checked
     */
    public CheckBoxCellRenderer(final V selectedValue) {
        // Centers the box within the cell.
        setHorizontalAlignment(JLabel.CENTER);
        this.selectedValue = selectedValue;
    }

    /**
     * @return the static instance of the {@link CheckBoxCellRenderer} for a
     *         table using the enabled value 1.
     */
    public static CheckBoxCellRenderer<Integer> getEnabledStatusInstance() {
        // One instance is shared by every table using it. Each render call resets the enabled
        // state, background, selection and icon.
        return STATIC_INSTANCE;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax
     * .swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {

        // The cast requires an AbstractEditableTableModel. Any other model throws
        // ClassCastException.
        final AbstractEditableTableModel tableModel =
                (AbstractEditableTableModel) table.getModel();
        // The model queries below take model indices, while isCellEditable on the JTable takes
        // view indices.
        final int columnInModel = table.convertColumnIndexToModel(column);
        final int rowInModel = table.convertRowIndexToModel(row);

        this.setEnabled(table.isCellEditable(row, column));

        // Set background color base on status of cell
        if (tableModel.isCellModified(rowInModel, columnInModel)) {
            setBackground(
                    UIManager.getColor("Table.unselectedModifiedBackgroundColor"));
        } else {
            setBackground(table.getBackground());
        }

        // A null value is checked only when selectedValue is also null. Otherwise equals decides,
        // so Integer 1 matches the shared instance but Long 1 does not.
        final boolean isSelectedValue;
        if (value == null) {
            isSelectedValue = (this.selectedValue == null);
        } else {
            isSelectedValue = value.equals(this.selectedValue);
        }
        this.setSelected(isSelectedValue);

        // The selection colour overrides the modified background set above.
        if (isSelected) {
            this.setBackground(
                    UIManager.getColor("Table.selectionBackground"));
        }

        // The icon must also be cleared for unmasked cells, because this one component is reused
        // for every cell.
        if (tableModel.isCellMasked(rowInModel, columnInModel)) {
            this.setIcon(icon);
        } else {
            this.setIcon(null);

            // Unmasked cells get cell modified background instead
            if (isSelected
                    && tableModel.isCellModified(rowInModel, columnInModel)) {
                // A selected, modified, unmasked cell gets its own colour, replacing the plain
                // selection colour. Masked cells keep the selection colour.
                setBackground(UIManager
                    .getColor("Table.selectedModifiedBackgroundColor"));
            }
        }

        // The same reused component is returned on every call.
        return this;

    }
}
