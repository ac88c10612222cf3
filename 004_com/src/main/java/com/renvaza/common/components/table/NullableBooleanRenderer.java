/*
 * Renders Boolean cells as a disabled, centered checkbox and null cells as an empty label, so a
 * missing value looks different from false.
 */
package com.renvaza.common.components.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class NullableBooleanRenderer extends DefaultTableCellRenderer
{
    /**
     * One checkbox serves every non-null cell, since a renderer only paints.
     */
    private JCheckBox checkbox;

    public NullableBooleanRenderer()
    {
        checkbox = new JCheckBox();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        // Called first so the label takes the selection and focus colors, which the checkbox then
        // copies.
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value == null)
        {
            setText(null);
        }
        else
        {
            setComponentOrientation(table.getComponentOrientation());

            // Non-null values must be Boolean, or this cast fails.
            Boolean bool = (Boolean)value;
            checkbox.setSelected(bool.booleanValue());

            checkbox.setBackground(getBackground());
            checkbox.setForeground(getForeground());
            checkbox.setHorizontalAlignment(SwingConstants.CENTER);
            checkbox.setEnabled(false);

            return checkbox;
        }
        return c;
    }
}
