/*
 * Keeps a sorted view of a JSortableTable's rows as a list mapping each view position to a model
 * row index, sorting that index list rather than the model. sort builds the list 0..n-1 and orders
 * it with a comparator that reads cells through getUnsortedValueAt for each SortInfo in turn;
 * deleteRow, insertRow and updateRow then patch the list in place so one change needs no full
 * resort. A null list means unsorted, and the conversion methods then return their argument. The
 * public mutators are synchronized on the sorter.
 */
package com.renvaza.common.components.table;

import com.renvaza.common.utils.logging14.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

class HeapSorter implements TableSorter
{
    private static Logger LOGGER = LogHelper.getLogger(HeapSorter.class.getName());
    
    private boolean sortWithTableCache = false;
    private JSortableTable table;

    /**
     * View position i holds the model row shown there, e.g. [2, 0, 1] shows model row 2 first;
     * null when no sort is active.
     */
    private List map;

    /**
     * Comparator built from the sort info list which was passed to sort last.
     */
    private SortInfoComparator sortInfoComparator;

    
    public HeapSorter(JSortableTable jSortableTable)
    {
        this.table = jSortableTable;
    }

    

    public synchronized void updateRow(int row, int col)
    {
        // With no comparator, or when the changed column is a sort key, the row is placed again by
        // removing and reinserting it; changes to other columns keep its position.
        if (sortInfoComparator == null || sortInfoComparator.sortFromColumn(col))
        {
            // we have a null sortInfoList or only want to sort on col if updated
            deleteRow(row);
            insertRow(row);
        }
    }

    public synchronized void deleteRow(int row)
    {
        if (isSorted() && map.size() > 0)
        {
            LOGGER.fine("Model deleteRow: " + row);
            dumpMap("deleteRow");
            // Removes by value, not position, since the argument is an Integer object; indexes
            // above the row then drop by one, e.g. deleting row 0 from [2, 0, 1] gives [2, 1],
            // then [1, 0].
            map.remove(new Integer(row));
            for (int i = 0; i < map.size(); i++)
            {
                int val = ((Integer) map.get(i)).intValue();
                if (val > row)
                {
                    map.set(i, new Integer(val - 1));
                }
            }
            dumpMap("deleteRow");
        }
    }

    public synchronized void insertRow(int row)
    {
        // row may equal the list size, which adds a new last model row.
        if (isSorted() && row < map.size() + 1)
        {
            LOGGER.fine("Model insertRow: " + row);

            dumpMap("insertRow");

            for (int i = 0; i < map.size(); i++)
            {
                int val = ((Integer) map.get(i)).intValue();
                // Makes room for the new model index first, e.g. inserting row 1 into [1, 0] gives
                // [2, 0] before the search places 1; the comparator reads the new row's cells, so
                // the model must already hold it.
                if (val >= row)
                {
                    map.set(i, new Integer(val + 1));
                }
            }
            Integer irow = new Integer(row);
            int index = Collections.binarySearch(map, irow, sortInfoComparator);

            // if index < 0 it means the row is not found, and -index-1 is the
            // insertion point
            if (index < 0)
            {
                map.add((-index) - 1, irow);
            }
            else
            {
                // A found index inserts the row just before the matching entry.
                map.add(index, irow);
            }
            dumpMap("insertRow");
        }
    }

    public synchronized void clear()
    {
        LOGGER.fine("");
        // Only the index list is dropped; the last comparator stays, so updateRow still checks its
        // sort columns.
        map = null;
    }


    private void init()
    {
        int rowCount = table.getRowCount();
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("Rows: " + rowCount);
        }

        map = new ArrayList();
        for (int i = 0; i < rowCount; i++)
        {
            map.add(new Integer(i));
        }

    }


    private boolean isSorted()
    {
        return map != null;
    }

    public synchronized int convertRowIndexToModel(int viewIndex)
    {
        try
        {
            return isSorted() ? ((Integer) map.get(viewIndex)).intValue() : viewIndex;
        }
        catch (Exception e)
        {
            // A view index outside the list is returned unchanged.
            return viewIndex;
        }
    }

    public int convertRowIndexToView(int modelIndex)
    {
        int viewIndex = modelIndex;
        if (isSorted())
        {
            // Linear search; a model index not in the list is returned unchanged.
            int index = map.indexOf(new Integer(modelIndex));
            if (index >= 0)
            {
                viewIndex = index;
            }
        }
        return viewIndex;
    }

    public synchronized void sort(List sortList)
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("");
        }

        if (sortList.size() == 0)
        {
            LOGGER.fine("Clear sort, sortList has 0 elements");
            clear();
        }
        else
        {

            int rowCount = table.getRowCount();
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.fine("Rows: " + rowCount);
            }

            map = new ArrayList();
            for (int i = 0; i < rowCount; i++)
            {
                map.add(new Integer(i));
            }

            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.fine("SortList has " + sortList.size() + " elements");
            }

            // sort the list of indexes rather than the model values
            // itself.
            sortInfoComparator = new SortInfoComparator(sortList);
            Collections.sort(map, sortInfoComparator);
            dumpMap("sort: ");
        }
    }

    private void dumpMap(String where)
    {
        // The dump is built only at FINER, since it walks the whole list.
        if (LOGGER.isLoggable(Level.FINER))
        {
            if (isSorted())
            {
                int count = 0;
                StringBuffer buf = new StringBuffer(where + "\n");
                for (Iterator iterator = map.iterator(); iterator.hasNext();)
                {
                    Integer integer = (Integer) iterator.next();
                    buf.append("View " + count + " = Model " + integer + "\n");
                    count++;
                }
                LOGGER.finer(buf.toString());
            }
        }
    }

    private class SortInfoComparator implements Comparator
    {
        private List sortInfoList;

        SortInfoComparator(List sortInfoList)
        {
            this.sortInfoList = sortInfoList;
        }

        /**
         * Tells updateRow whether a column is one of the sort keys.
         */
        public boolean sortFromColumn(int col)
        {
            for (Iterator iterator = sortInfoList.iterator(); iterator.hasNext();)
            {
                JSortableTable.SortInfo sortInfo = (JSortableTable.SortInfo) iterator.next();
                if (sortInfo.col == col)
                {
                    return true;
                }
            }
            return false;
        }

        public int compare(Object o1, Object o2)
        {
            int val;
            try
            {
                int o1i = ((Integer) o1).intValue();
                int o2i = ((Integer) o2).intValue();
                // Keys are tried in list order and the first non-zero result decides; if all are
                // equal, the fallback uses Integer.hashCode, which is the int value, so tied rows
                // come in descending model order, e.g. row 5 before row 3.
                for (Iterator iterator = sortInfoList.iterator(); iterator.hasNext();)
                {
                    JSortableTable.SortInfo sortInfo = (JSortableTable.SortInfo) iterator.next();
                    Object val1 = table.getUnsortedValueAt(o1i, sortInfo.col);
                    Object val2 = table.getUnsortedValueAt(o2i, sortInfo.col);

                    val = sortInfo.comparator.compare(val1, val2);

                    // Descending keys negate the key comparator's result.
                    if (!sortInfo.ascending)
                    {
                        val = -val;
                    }
                    if (LOGGER.isLoggable(Level.FINEST))
                    {
                        LOGGER.finest("Col: " + sortInfo.col + ", Value of " + o1i + ": <" + val1 + "> Value of " + o2i + ": <" + val2 + "> returns " + val);
                    }
                    if (val != 0)
                    {
                        return val;
                    }
                }
                // all sort columns are equal: fall back to the row indexes
                val = ((Integer) o2).hashCode() - ((Integer) o1).hashCode();
            }
            catch (Exception e)
            {
                // exceptions during the comparison are treated as 'equal'
                val = 0;
            }
            return val;
        }
    }
}
