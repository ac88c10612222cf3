/*
 * Computes a sorted display order of a table's rows by one column without changing the model. sort
 * reads each row's value once into a map keyed by row index, then orders the list of indices with
 * the nested comparator. That comparator uses the table's default comparator for the column class,
 * and falls back to alphanumeric string comparison.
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

public class TableSorter
{
    private final Table table;

    public TableSorter(Table table)
    {
        this.table = table;
    }

    public List<Integer> sort(int column, boolean descending)
    {
        TableModel tableModel = table.getTableModel();

        Class columnClass = tableModel.getColumnClass(column);
        Comparator classComparator = table.getDefaultComparator(columnClass);
        Comparator stringComparator = table.getDefaultComparator(String.class);
        
        // Indices run from 0 to rowCount-1, so an empty model yields an empty list.
        int l = tableModel.getRowCount();
        List<Integer> rows = new ArrayList<>();
        Map<Integer, Object> localizedCache = new HashMap<>();
        for (int i = 0; i < l; i++)
        {
            rows.add(Integer.valueOf(i));
            Object o = tableModel.getValueAt(i, column);
            localizedCache.put(i, o);
        }

        TableColumnComparator columnComparator = new TableColumnComparator(classComparator, stringComparator, localizedCache, descending);
        // Collections.sort is stable, and negating 0 still gives 0, so rows with equal values keep
        // model order in both directions. Example: values b, a, c give the order 1, 0, 2 ascending
        // and 2, 0, 1 descending.
        Collections.sort(rows, columnComparator);
        return rows;
    }

    class TableColumnComparator implements Comparator<Integer>
    {
        private final Comparator columnComparator;
        private final Comparator stringComparator;
        private final Map<Integer, Object> localizedCache;
        private final boolean descending;

        TableColumnComparator(Comparator columnComparator, Comparator stringComparator, Map<Integer, Object> localizedCache, boolean descending)
        {
            this.columnComparator = columnComparator;
            this.localizedCache = localizedCache;
            this.descending = descending;
            this.stringComparator = stringComparator;
        }

        @Override
        public int compare(Integer r1, Integer r2)
        {
            Object o1 = localizedCache.get(r1);
            Object o2 = localizedCache.get(r2);

            Comparator comparator = columnComparator;
            // With no comparator for the column class, each value is compared by its
            // String.valueOf text, so null sorts as "null".
            if (comparator == null)
            {
                o1 = new AlphaNumericCompareData(String.valueOf(o1));
                o2 = new AlphaNumericCompareData(String.valueOf(o2));
                comparator = stringComparator;
            }
            else if (comparator == stringComparator)
            {
                // The column uses the String comparator, so its values are cast straight to String
                // before wrapping.
                o1 = new AlphaNumericCompareData((String)o1);
                o2 = new AlphaNumericCompareData((String)o2);
            }

            int result = comparator.compare(o1, o2);
            // Flips the sign of the comparison for descending order.
            if (descending) result *= -1;
            return result;
        }
    }
}
