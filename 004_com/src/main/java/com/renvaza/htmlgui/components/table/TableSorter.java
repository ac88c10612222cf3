/*
 * Computes a sorted order of a table's rows by one column without changing the model. sort reads
 * each row's value once into a cache, then sorts the list of row indices with an inner comparator.
 * That comparator looks up the cached values and uses the table's default comparator for the
 * column class.
 */
package com.renvaza.htmlgui.components.table;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.htmlgui.components.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class TableSorter {

    private final Table table;

    public TableSorter(Table table) {
        this.table = table;
    }

    /**
     * Returns model row indices in display order, e.g. values [b, a, c] sorted ascending give [1,
     * 0, 2]. Collections.sort is stable, so equal values keep their model order.
     */
    public List<Integer> sort(int column, boolean descending) {
        TableModel model = table.getTableModel();
        Map<Integer, Object> localizedCache;
        Class c = model.getColumnClass(column);
        Comparator comparator = table.getDefaultComparator(c);
        Comparator stringComparator = table.getDefaultComparator(String.class);

        int rowCount = model.getRowCount();
        List<Integer> row = new ArrayList<Integer>();

        localizedCache = new HashMap<Integer, Object>(); // Cache of the column values per row

        // Collect the row indices and cache the column values
        for (int i = 0; i < rowCount; ++i) {
            row.add(i);
            Object obj = model.getValueAt(i, column);
            localizedCache.put(i, obj);
        }
        // Sort the row indices by the cached column values
        Collections.sort(row, new TableColumnComparator(comparator, stringComparator,
                localizedCache, descending));
        return row;
    }

    class TableColumnComparator implements Comparator<Integer> {

        private final Comparator columnComparator;
        private final Comparator stringComparator;
        private final Map<Integer, Object> localizedCache;
        private final boolean descending;

        TableColumnComparator(Comparator columnComparator,
                Comparator stringComparator,
                Map<Integer, Object> localizedCache,
                boolean descending) {
            this.columnComparator = columnComparator;
            this.localizedCache = localizedCache;
            this.descending = descending;
            this.stringComparator = stringComparator;
        }

        @Override
        public int compare(Integer row1, Integer row2) {
            Object o1 = localizedCache.get(row1);
            Object o2 = localizedCache.get(row2);
            Comparator cmp = columnComparator;

            // With no comparator for the column class, both values are compared as their
            // String.valueOf text, wrapped in AlphaNumericCompareData, using the String
            // comparator.
            if (cmp == null) {
                o1 = new AlphaNumericCompareData(String.valueOf(o1));
                o2 = new AlphaNumericCompareData(String.valueOf(o2));
                cmp = stringComparator;
            } else if (cmp == stringComparator) {
                o1 = new AlphaNumericCompareData((String) o1);
                o2 = new AlphaNumericCompareData((String) o2);
            }
            int compResult = cmp.compare(o1, o2);
            // Descending order just negates the ascending result.
            if (descending) {
                compResult *= -1;
            }
            return compResult;
        }
    }
}
