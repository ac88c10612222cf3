package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.network.snmp.table.MibTable;

/**
 * An {@link MtTableModel} shown turned by 90 degrees: each attribute is a row and each table entry
 * a column. Column 0 holds the names of the attributes; the other columns are named by a
 * {@link ColumnNamingModel}. Every cell belongs to another entry, so edits are written cell by
 * cell.
 */
public class HorizontalTableModel extends MtTableModel {

    /**
     * Names the column of a table entry.
     */
    public interface ColumnNamingModel {
        /**
         * @param column index of the entry in the table
         */
        String getName(MibTable table, int column);
    }

    private final String firstColumnName;
    private final ColumnNamingModel columnNamingModel;

    public HorizontalTableModel(final String firstColumnName, final ColumnNamingModel columnNamingModel) {
        this.firstColumnName = firstColumnName;
        this.columnNamingModel = columnNamingModel;
        setEntryModel(null, new CellBasedWrite());
    }

    @Override
    public int getRowCount() {
        return getTable() == null ? 0 : getElements().size();
    }

    @Override
    public int getColumnCount() {
        return getTable() == null ? 1 : getTable().getNoOfEntries() + 1;
    }

    @Override
    public String getColumnName(final int column) {
        return column == 0 ? firstColumnName : columnNamingModel.getName(getTable(), column - 1);
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return column == 0 ? String.class : Object.class;
    }

    /**
     * A column holds the values of all attributes of one entry, so no column has one element.
     */
    @Override
    public MtElement getMtElement(final int column) {
        return null;
    }

    @Override
    public Object getOriginalValueAt(final int row, final int column) {
        final MtElement element = getElements().get(row);
        return column == 0 ? element.getText() : element.getValue(getEntryAtIndex(column - 1), row, column);
    }

    @Override
    protected void addModifiedValue(final int row, final int column, final Object value) {
        getModifiedValues().add(new CellValue(row, column, getEntryAtIndex(column - 1), getElements().get(row), value));
    }

    /**
     * The columns are the entries, so new data changes the columns.
     */
    @Override
    public void fireTableDataChanged() {
        fireTableStructureChanged();
    }
}
