package com.renvaza.common.components.table.editable;

/**
 * A table model that keeps the user's changes apart from the loaded values, so a renderer can mark
 * the changed cells and those that mean nothing in their row.
 */
public interface EditableTableModel {

    /** True when the cell holds a change that is not written yet (model indices). */
    boolean isCellModified(int rowIndex, int columnIndex);

    /** True when the cell has no meaning in its row (model indices). */
    boolean isCellMasked(int rowIndex, int columnIndex);
}
