package com.renvaza.common.components.table;

import java.util.List;

/**
 * Keeps the row order of a sortable table: maps view rows to model rows and keeps the map in
 * step when rows of the model change.
 */
interface TableSorter
{
    /** Sorts by the table's SortInfo list; an empty list restores the model order. */
    void sort(List sortList);

    void clear();

    int convertRowIndexToModel(int viewIndex);

    int convertRowIndexToView(int modelIndex);

    void insertRow(int row);

    void deleteRow(int row);

    void updateRow(int row, int col);
}
