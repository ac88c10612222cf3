/*
 * Shows a table cell by replacing a matching key with its paired display value before setting the
 * text.
 */
package com.renvaza.common.components.table.editable;

public class EnumCellRenderer extends TableCellChangedRenderer {

    private Object[][] enums;

    public EnumCellRenderer(Object[][] enums) {
        super();
        this.enums = enums;
    }

    protected void setValue(Object value) {
        for (int i = 0; i < enums.length; i++) {
            // No break, so the value may be replaced again if it equals a later row's key.
            if (enums[i][0].equals(value))
                value = enums[i][1];
        }
        if (value != null)
            setText(value.toString());
    }

}
