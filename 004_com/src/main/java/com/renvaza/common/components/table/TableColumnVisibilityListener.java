package com.renvaza.common.components.table;

/**
 * Told when the user hides or shows columns of a table, e.g. to store the hidden columns.
 */
public interface TableColumnVisibilityListener
{
    void columnVisibilityChanged(TableColumnVisibility visibility);

    /** The stored visibility of the table's columns, or null when none is stored. */
    TableColumnVisibility getColumnVisibility(String tableIdentifier);
}
