/*
 * Holds one optional TableFilterColumn per column of a table model and decides, per column,
 * whether a value passes. An empty slot means the column is not filtered: matches accepts every
 * value there and the text summaries skip it. The number of slots is fixed to the model's column
 * count at construction. setFilters copies values and match methods from another filter column by
 * column.
 */
package com.renvaza.common.utils.tablefilter;

import javax.swing.table.AbstractTableModel;

/**
 * Basic class for a named TableFilter.
 * 
 */
public class TableFilter {
    private final String name;
    private final TableFilterColumn[] columnFilters;
    private final AbstractTableModel tableModel;
    
    public TableFilter(String name, AbstractTableModel tableModel) {
        this.tableModel = tableModel;
        this.name = name;
        this.columnFilters = new TableFilterColumn[tableModel.getColumnCount()];
    }

    public String getName() {
        return name;
    }
    
    /**
     * Set filters of this TableFilter from another Filter. Both filters must
     * be compatible, i.e. have the same column contents and classes.
     * 
     * @param masterFilter the filter to copy the column filters from
     */
    public void setFilters(TableFilter masterFilter) {
        if (this.getNumColumns() != masterFilter.getNumColumns()) {
            throw new IllegalArgumentException("Anzahl der Spalten nicht gleich");
        }
        int numColumns = this.getNumColumns();
        for (int i = 0; i < numColumns; i++) {
            TableFilterColumn column = this.getFilter(i);
            TableFilterColumn masterColumn = masterFilter.getFilter(i);
            // The master's value is taken in its converted-back form and parsed again by this
            // column's setFilter. A parse failure is printed and the loop goes on, so the match
            // method is still copied.
            try {
                if (masterColumn == null) {
                    column.setFilter(null);
                } else {
                    column.setFilter(masterColumn.getFilter());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // An empty master slot clears this column's value and resets its match method to this
            // column's own default.
            if (masterColumn == null) {
                column.getFilterMatcher().setMatchMethod(column.getFilterMatcher().getDefaultMatchMethod());
            } else {
                column.getFilterMatcher().setMatchMethod(masterColumn.getFilterMatcher().getMatchMethod());
            }
        }
    }
    
    /**
     * updateOptions and reset call into every slot, so each column must have a filter set before
     * either is used.
     */
    public void updateOptions() {
        for (TableFilterColumn column : columnFilters) {
            column.updateOptions();
        }
    }
    public void reset() {
        for (TableFilterColumn column : columnFilters) {
            column.reset();
        }
        
    }
    public int getNumColumns() {
        return columnFilters.length;
    }
    
    public void setFilter(int col, TableFilterColumn filter) {
        columnFilters[col] = filter;
    }

    public AbstractTableModel getTableModel() {
        return tableModel;
    }

    public TableFilterColumn getFilter(int col) {
        return columnFilters[col];
    }
    
    public boolean hasFilter(int col) {
        return columnFilters[col] != null;
    }


    public boolean matches(int col, Object value) {
        if (columnFilters[col] == null) {
            return true;
        } else {
            return columnFilters[col].matches(value);
        }
    }
    /**
     * A row is added only for columns whose filter toString is non-null, that is, columns holding
     * a value. When there are none, the empty string is returned instead of an empty table.
     */
    public String toHtml() {
        String html = "";
        for (int i = 0; i < columnFilters.length; i++) {
            if (columnFilters[i] != null) {
                String filter = columnFilters[i].toString();
                if (filter != null) {
                    html += "<tr><td align=right>";
                    html += "<b>" + tableModel.getColumnName(i) + "</b></td><td>" + filter;
                    html += "</td></tr>";
                }
            }
        }
        if (html.length() == 0) {
            return "";
        }
        return "<html><table>" + html + "</table></html>";
    }

    /**
     * Entries are joined with ', ', e.g. "Name ${FILTER_EQUALS} 'a*', Id ${FILTER_INCLUDES}
     * '1-3'", with the method labels left untranslated.
     */
    public String toFilterString() {
        String filter = "";
        for (int i = 0; i < columnFilters.length; i++) {
            if (columnFilters[i] != null) {
                String colFilter = columnFilters[i].toString();
                if (colFilter != null) {
                    if (filter.length() > 0) {
                        filter += ", ";
                    }
                    filter += tableModel.getColumnName(i) + " " + colFilter;
                }
            }
        }
        return filter;
    }
    
    @Override
    public String toString() {
        return this.name;
    }

}
