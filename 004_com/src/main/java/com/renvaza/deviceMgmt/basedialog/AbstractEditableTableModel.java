package com.renvaza.deviceMgmt.basedialog;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that keeps user edits apart from the loaded values until they are written. Each
 * edited cell is held as a {@link CValue}; getValueAt prefers it over getOriginalValueAt. A
 * {@link CellEnabledModel} decides which cells are editable.
 */
public abstract class AbstractEditableTableModel extends AbstractTableModel {

    /**
     * At most one entry per cell: setValueAt updates an existing entry instead of adding another.
     */
    protected final List<CValue> modifiedValues = new Vector<CValue>();

    private CellEnabledModel cellEnabledModel;

    /**
     * @return the value before any edit
     */
    public abstract Object getOriginalValueAt(int row, int column);

    public List<CValue> getModifiedValues() {
        return modifiedValues;
    }

    public void setCellEnabledModel(final CellEnabledModel cellEnabledModel) {
        this.cellEnabledModel = cellEnabledModel;
    }

    public CellEnabledModel getCellEnabledModel() {
        return cellEnabledModel;
    }

    /**
     * A cell is editable only if the cell enabled model says so; no model or no answer means
     * read only.
     */
    @Override
    public boolean isCellEditable(final int row, final int column) {
        if (cellEnabledModel == null) {
            return false;
        }
        final Boolean editable = cellEnabledModel.isCellEditable(this, row, column);
        return editable != null && editable.booleanValue();
    }

    /**
     * A masked cell has no meaning in its row; by default no cell is masked.
     */
    public boolean isCellMasked(final int row, final int column) {
        return false;
    }

    protected CValue getModifiedCellAt(final int row, final int column) {
        for (final CValue cv : modifiedValues) {
            if (cv.getRow() == row && cv.getCol() == column) {
                return cv;
            }
        }
        return null;
    }

    /**
     * @return the pending edit of the cell, null if the cell is not edited
     */
    protected Object getModifiedValueAt(final int row, final int column) {
        final CValue cv = getModifiedCellAt(row, column);
        return cv == null ? null : cv.getValue();
    }

    /**
     * Drops the pending edit of the cell, so it shows its loaded value again.
     */
    protected void removeModifiedValueAt(final int row, final int column) {
        final CValue cv = getModifiedCellAt(row, column);
        if (cv != null) {
            modifiedValues.remove(cv);
            fireTableCellUpdated(row, column);
        }
    }

    public boolean isCellModified(final int row, final int column) {
        return getModifiedCellAt(row, column) != null;
    }

    /**
     * Drops every pending edit of the row.
     */
    protected void removeModifiedValues(final int row) {
        final Iterator<CValue> it = modifiedValues.iterator();
        while (it.hasNext()) {
            if (it.next().getRow() == row) {
                it.remove();
            }
        }
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        final Object modified = getModifiedValueAt(row, column);
        return modified != null ? modified : getOriginalValueAt(row, column);
    }

    /**
     * Null values are ignored. A value equal to the original removes a pending edit of the cell
     * instead of storing one.
     */
    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        if (value == null) {
            return;
        }
        final Object original = getOriginalValueAt(row, column);
        final CValue cv = getModifiedCellAt(row, column);
        if (original != null && original.equals(value)) {
            if (cv != null) {
                modifiedValues.remove(cv);
            }
        } else if (cv != null) {
            cv.setValue(value);
        } else {
            addModifiedValue(row, column, value);
        }
        fireTableCellUpdated(row, column);
    }

    protected void addModifiedValue(final int row, final int column, final Object value) {
        modifiedValues.add(new CValue(row, column, value));
    }

    /**
     * One edited cell: its position and the pending value.
     */
    public static class CValue {
        private final int row;
        private final int col;
        private Object value;

        public CValue(final int row, final int column, final Object value) {
            this.row = row;
            this.col = column;
            this.value = value;
        }

        public int getRow() {
            return row;
        }

        public int getCol() {
            return col;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(final Object value) {
            this.value = value;
        }
    }
}
