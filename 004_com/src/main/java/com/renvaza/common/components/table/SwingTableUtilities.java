/*
 * Sizes JTable columns to fit their header and cells, and moves a contiguous block of rows within
 * a TableModel. A column's width comes from asking its renderers for their preferred sizes, taking
 * the widest, and adding fixed padding. setPreferredColumnSize applies this to every column on the
 * event dispatch thread and can stretch the last column to fill the viewport. moveData first
 * copies the block aside, then shifts the rows between the block and the destination by the
 * block's length, then writes the copy back at the destination. A column filter decides which
 * cells get written.
 */
package com.renvaza.common.components.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SwingTableUtilities
{

    /**
     * Padding in pixels added to every header width. It is public and not final, so changing it
     * affects all later header measurements.
     */
    public static int ADD_HEADER_DISTANCE = 15;
    /**
     * Padding added once to a column's widest cell, so a column with no rows or only null values
     * still measures 10.
     */
    private static final int ADD_COL_DISTANCE = 10;

    static
    {
        String osName = System.getProperty("os.name");
        // The match is exact and case-sensitive; any other value, or a missing property, keeps the
        // padding at 15.
        if (osName != null && osName.equals("Windows 7"))
        {
            ADD_HEADER_DISTANCE = 0;
        }
    }

    /**
     * All members are static, and the private constructor keeps the class from being instantiated
     * elsewhere.
     */
    private SwingTableUtilities()
    {
    }

    /**
     * calculates the preferred with of the header of a table column
     * 
     * @param table
     *            Table Object
     * @param tc
     *            The TableColumn coming from the table model
     * @param modelColIndex
     *            The number of the column
     * @return
     */
    public static int getColumnHeaderWidth(JTable table, TableColumn tc, int modelColIndex)
    {
        // A column without its own header renderer falls back to the table header's default
        // renderer, so the measurement uses the renderer that paints the header.
        TableCellRenderer renderer = tc.getHeaderRenderer();
        if ( renderer == null )
        {
            renderer = table.getTableHeader().getDefaultRenderer();
        }
        // Row -1 marks the header row; the column index is passed on unchanged.
        Component comp = renderer.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1,
            modelColIndex);
        // For example, a renderer preferring 60 pixels gives 75, or 60 when the padding is 0.
        return comp.getPreferredSize().width + ADD_HEADER_DISTANCE; // extra header space
    }

    /**
     * get the preferred with of a column
     * 
     * @param table
     *            Table Object
     * @param modelColIndex
     *            The number of the column
     * @return
     */
    public static int getActualPreferredColumnWidth(JTable table, int modelColIndex)
    {
        // The index is looked up in the column model, so it acts as a view position; after columns
        // are reordered it need not equal the model index.
        TableColumn tc = table.getColumnModel().getColumn(modelColIndex);
        int headerWidth = getColumnHeaderWidth(table, tc, modelColIndex);
        int cellWidth = getWidestCellInColumn(table, tc);
        // The larger width wins; for example, a header of 75 and a widest cell of 62 yield 75.
        return headerWidth > cellWidth ? headerWidth : cellWidth;
    }

    /**
     * @param table
     *            Table Object
     * @param tc
     *            The TableColum Object coming from the table model
     * @return
     */
    public static int getWidestCellInColumn(JTable table, TableColumn tc)
    {
        int modelIndex = tc.getModelIndex();
        int width = 0;
        int col = 0;

        // Converts the model index back to a view position by counting columns until one carries
        // that model index; if none does, col ends at the column count.
        Enumeration<TableColumn> enumTC = table.getColumnModel().getColumns();
        while (enumTC.hasMoreElements())
        {
            TableColumn tColumn = enumTC.nextElement();
            if ( tColumn.getModelIndex() == modelIndex )
            {
                break;
            }
            col++;
        }
        // Every row is rendered, so the cost grows with the row count; values and renderers are
        // fetched in view coordinates.
        for (int row = 0; row < table.getRowCount(); row++)
        {
            TableCellRenderer renderer = table.getCellRenderer(row, col);
            Object value = table.getValueAt(row, col);
            // Null cells are skipped and add nothing to the width.
            if ( value == null )
            {
                continue;
            }
            Component comp = renderer.getTableCellRendererComponent(table, value, false, false, row, col);
            int mw = comp.getPreferredSize().width;
            // For example, a cell preferring 50 becomes 52, and adding ADD_COL_DISTANCE at the end
            // gives 62.
            mw += 2; // extra space on left and right
            width = mw > width ? mw : width;
        }
        return width + ADD_COL_DISTANCE;
    }

    /**
     * increase the column width if the header is broader than the current column size
     * 
     * @param table
     * @param columnModelIndex
     */
    public static void increaseToPreferredWithForColumnFromHeader(JTable table, int columnModelIndex)
    {
        TableColumn col = table.getColumnModel().getColumn(columnModelIndex);
        int prefWidth = getColumnHeaderWidth(table, col, columnModelIndex);
        // Compares against the column's current actual width, and only ever grows the preferred
        // width; cell contents are ignored.
        if ( col.getWidth() < prefWidth )
        {
            col.setPreferredWidth(prefWidth);
        }
    }

    /**
     * calculates and set the preferred wight of the column depending on the header and cell contents
     * 
     * @param table
     * @param columnModelIndex
     */
    public static void setPreferredWithForColumnFromHeaderAndContent(JTable table, int columnModelIndex)
    {
        // Unlike the header-only variant, this always overwrites, so it can also shrink a column
        // to fit its content.
        int prefWidth = getActualPreferredColumnWidth(table, columnModelIndex);
        TableColumn col = table.getColumnModel().getColumn(columnModelIndex);
        col.setPreferredWidth(prefWidth);
    }

    /**
     * None leaves each column at its measured width; ExpandLastColumn lets the last column take up
     * the viewport width that is left over.
     */
    public enum ColExpandMode { None, ExpandLastColumn }

    /**
     * Set's the column size in a table to it's Header and the widest Cell's content
     * 
     * @param table
     */
    public static void setPreferredColumnSize(JTable table)
    {
        // In these overloads, an addSpace of -1 means no extra space, a maxSize of -1 means no
        // cap, and true maps to ExpandLastColumn.
        setPreferredColumnSize(table, -1, ColExpandMode.None, -1);
    }

    public static void setPreferredColumnSize(JTable table, boolean expandLastColumn)
    {
        setPreferredColumnSize(table, -1, expandLastColumn ? ColExpandMode.ExpandLastColumn : ColExpandMode.None, -1);
    }

    public static void setPreferredColumnSize(JTable table, ColExpandMode  expandMode)
    {
        setPreferredColumnSize(table, -1, expandMode, -1);
    }

    public static void setPreferredColumnSize(JTable table, int addSpace)
    {
        setPreferredColumnSize(table, addSpace, ColExpandMode.None, -1);
    }

    public static void setPreferredColumnSize(JTable table, int addSpace, boolean expandLastColumn)
    {
        setPreferredColumnSize(table, addSpace, expandLastColumn ? ColExpandMode.ExpandLastColumn : ColExpandMode.None, -1);
    }

    public static void setPreferredColumnSize(JTable table, int addSpace, ColExpandMode  expandMode)
    {
        setPreferredColumnSize(table, addSpace, expandMode, -1);
    }

    public static void setPreferredColumnSize(JTable table, boolean expandLastColumn, int maxSize)
    {
        setPreferredColumnSize(table, -1, expandLastColumn ? ColExpandMode.ExpandLastColumn : ColExpandMode.None, maxSize);
    }

    public static void setPreferredColumnSize(JTable table, ColExpandMode  expandMode, int maxSize)
    {
        setPreferredColumnSize(table, -1, expandMode, maxSize);
    }

    /**
     * Set's the column size in a table to it's Header and the widest Cell's content
     * 
     * @param table
     */
    public static void setPreferredColumnSize(final JTable table, final int addSpace, final ColExpandMode expandMode, final int maxSize)
    {
        // Sizing touches Swing components, so it runs on the event dispatch thread. It runs
        // directly when already there; otherwise invokeAndWait blocks the caller until the sizing
        // is done.
        if ( EventQueue.isDispatchThread() )
        {
            setPreferredColumnSizeIntern(table, addSpace, expandMode, maxSize);
        }
        else
        {
            // An interrupt, or an exception thrown by the sizing, is caught here and not passed
            // on. A caller off the dispatch thread then gets no signal, and the columns may keep
            // their old widths.
            try
            {
                EventQueue.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setPreferredColumnSizeIntern(table, addSpace, expandMode, maxSize);
                    }
                });
            }
            catch (Exception ex)
            {
                // ignore
            }
        }
    }


    public static Dimension getPreferredSize(JTable table)
    {
        int width = 0;
        TableColumnModel tcm = table.getColumnModel();
        // Sums the preferred widths of the columns in view order.
        for (int i = 0; i < table.getColumnCount(); i++)
        {
            width += tcm.getColumn(i).getPreferredWidth();

        }
        // The height assumes every row has the table's default row height. It adds the header's
        // current height, which is 0 before the header has been laid out.
        return new Dimension(width, table.getRowHeight() * table.getRowCount() + table.getTableHeader().getHeight());
    }

    private static void setPreferredColumnSizeIntern(JTable table, int addSpace, ColExpandMode  expandMode, int maxSize)
    {
        int sumPrefColWidths = 0;
        // The parent is cast to JViewport, so the table must sit directly in a viewport or have no
        // parent. Copying the background makes the empty area below the rows match the table.
        JViewport vi = (JViewport) table.getParent();
        if ( vi != null )
        {
            vi.setBackground(table.getBackground());
        }

        // A negative addSpace, including the -1 passed by the overloads, becomes 0.
        if ( addSpace < 0 )
        {
            addSpace = 0;
        }

        for (int col = 0; col < table.getColumnCount(); col++)
        {
            TableColumn tc = table.getColumnModel().getColumn(col);
            // The extra space is added on top of the measured width; for example, a measured 75
            // plus an addSpace of 5 gives 80.
            int preferredColumnWidth = addSpace + getActualPreferredColumnWidth(table, col);


            // maxSize and the running sum are used only in ExpandLastColumn mode; in None mode
            // every column keeps addSpace plus its measured width, uncapped.
            if ( expandMode.equals(ColExpandMode.ExpandLastColumn) )
            {
                if ( col + 1 == table.getColumnCount() )
                {
                    // last column: widen it to fill the remaining viewport extent
                    Dimension d = vi.getExtentSize();
                    // Example: with an extent of 500 and earlier columns summing to 100, the last
                    // column gets 400 if it measured less. With an extent of 200, the gap of 100
                    // is smaller than a measured 120, so 120 stays. The last column is never
                    // capped by maxSize.
                    if ( (int) d.getWidth() - sumPrefColWidths > preferredColumnWidth )
                    {
                        preferredColumnWidth = (int) d.getWidth() - sumPrefColWidths;
                    }
                }
                else
                {
                    // The cap is applied before summing, so the last column fills the gap left by
                    // the capped widths.
                    if ( maxSize > 0 && preferredColumnWidth > maxSize )
                    {
                        preferredColumnWidth = Math.min(preferredColumnWidth, maxSize);
                    }
                    sumPrefColWidths += preferredColumnWidth;
                }
            }
            // Only the preferred width is set; actual widths follow from the table's layout and
            // auto-resize mode.
            tc.setPreferredWidth(preferredColumnWidth);
        }
    }

    public static boolean isTableStructureChanged(TableModelEvent e)
    {
        // A null event counts as a structure change. TableModelEvent.ALL_COLUMNS shares the value
        // -1 with HEADER_ROW, which an event for a changed structure carries as its first row, so
        // such events match.
        return e == null || e.getFirstRow() == TableModelEvent.ALL_COLUMNS;
    }

    /**
     * With a null filter, the model's isCellEditable for each target cell decides which cells are
     * written.
     */
    public static void moveEditableData(TableModel model, int[] rows, int destRow) throws IllegalArgumentException
    {
        moveData(model, rows, destRow, null);
    }


    /**
     * With an empty filter, every column of every affected row is written, whether or not the
     * model reports it as editable.
     */
    public static void moveAllData(TableModel model, int[] rows, int destRow) throws IllegalArgumentException
    {
        moveData(model, rows, destRow, new int[0]);
    }

    /**
     * moves a block of continuous rows to the destination row
     * 
     * @param model
     * @param rows
     * @param destRow
     * @param noCellEditableAtCols
     *            columns to leave untouched; if null, the model's editable cells are moved
     */
    public static void moveData(TableModel model, int[] rows, int destRow, int[] noCellEditableAtCols) throws IllegalArgumentException
    {
        // rows must hold at least one index, because rows[0] is read before any check.
        boolean bMoveUp = false;
        if ( rows[0] > destRow )
        {
            bMoveUp = true;
        }
        // destRow must be an existing row; moving down, the block's last row lands on it, and
        // moving up, its first row does.
        if ( destRow < 0 || destRow >= model.getRowCount() )
        {
            throw new IllegalArgumentException("DestinationRow is out of Range");
        }
        int toProve = rows[0];
        toProve++;
        // rows must ascend by exactly one, as in {3,4,5}; {3,5}, {4,3} or a duplicate index is
        // rejected.
        for (int row = 1; row < rows.length; row++)
        {
            if ( row > 0 )
            {
                if ( rows[row] != toProve )
                {
                    throw new IllegalArgumentException("Can only move continous rows");
                }
                toProve++;
            }
        }
        // A destination inside the block is rejected, so every move shifts at least one row past
        // the block.
        if ( destRow >= rows[0] && destRow <= rows[rows.length - 1] )
        {
            throw new IllegalArgumentException("Cannot move in own Range");
        }

        /* First: store value and move others */
        Object[][] shiftedRows = new Object[rows.length][model.getColumnCount()];

        // The whole block is copied first, across all columns, because shifting overwrites the
        // block's rows before the copy is written back.
        for (int idx = 0; idx < rows.length; idx++) // store rows to swap
        {
            for (int col = 0; col < model.getColumnCount(); col++)
            {
                shiftedRows[idx][col] = model.getValueAt(rows[idx], col);
            }
        }
        if ( bMoveUp )
        {
            // Moving up, rows destRow to rows[0]-1 shift down by the block's length, and the block
            // then starts at destRow.
            int fromRow = rows[0] - 1;
            int[] actRows = Arrays.copyOf(rows, rows.length);
            // Each pass copies row fromRow into every row of the window actRows just below it.
            // Only the window's bottom row, fromRow + rows.length, keeps that value; the other
            // rows are overwritten later. Each row is read before any pass writes it.
            while (fromRow >= destRow)
            {
                // Trace: rows {3,4} and destRow 1 over rows 0 to 4. fromRow 2 fills rows 3 and 4,
                // then fromRow 1 fills rows 2 and 3. Writing the block back to rows 1 and 2 gives
                // the order 0,3,4,1,2.
                for (int row = rows.length - 1; row >= 0; row--) // move up
                {
                    for (int col = 0; col < model.getColumnCount(); col++)
                    {
                        boolean isCellEditable = true;
                        if ( noCellEditableAtCols != null )
                        {
                            for (int col_prove : noCellEditableAtCols)
                            {
                                if ( col == col_prove )
                                {
                                    isCellEditable = false;
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // With no filter, editability is asked of the target row, not the
                            // source row.
                            isCellEditable = model.isCellEditable(actRows[row], col);
                        }
                        if ( isCellEditable )
                        {
                            model.setValueAt(model.getValueAt(fromRow, col), actRows[row], col);
                        }
                    }
                }
                // move rows up one position
                for (int i = 0; i < actRows.length; i++)
                {
                    // Slides the window up one row, so the next pass targets the row just read.
                    actRows[i]--;
                }
                fromRow--;
            }
        }
        else
        {
            // Moving down mirrors this: rows after the block up to destRow shift up by the block's
            // length, and the block ends at destRow.
            int fromRow = rows[rows.length - 1] + 1;
            int[] actRows = Arrays.copyOf(rows, rows.length);
            // Trace: rows {1,2} and destRow 4. fromRow 3 and 4 leave old row 3 in row 1 and old
            // row 4 in row 2. Writing the block to rows 3 and 4 gives 0,3,4,1,2.
            while (fromRow <= destRow)
            {
                for (int row = 0; row < rows.length; row++) // move down
                {
                    for (int col = 0; col < model.getColumnCount(); col++)
                    {
                        boolean isCellEditable = true;
                        if ( noCellEditableAtCols != null )
                        {
                            for (int col_prove : noCellEditableAtCols)
                            {
                                if ( col == col_prove )
                                {
                                    isCellEditable = false;
                                    break;
                                }
                            }
                        }
                        else
                        {
                            isCellEditable = model.isCellEditable(actRows[row], col);
                        }
                        if ( isCellEditable )
                        {
                            model.setValueAt(model.getValueAt(fromRow, col), actRows[row], col);
                        }
                    }
                }
                for (int i = 0; i < actRows.length; i++)
                {
                    actRows[i]++;
                }
                fromRow++;
            }
        }
        // stored values to destination
        int positionDest = destRow;
        if ( !bMoveUp )
        {
            // Moving down, the write-back starts rows.length - 1 rows before destRow; for example,
            // destRow 4 with two rows starts at 3.
            positionDest -= rows.length - 1;
        }
        for (int row = 0; row < rows.length; row++)
        {
            for (int col = 0; col < model.getColumnCount(); col++)
            {
                boolean isCellEditable = true;
                if ( noCellEditableAtCols != null )
                {
                    for (int col_prove : noCellEditableAtCols)
                    {
                        if ( col == col_prove )
                        {
                            isCellEditable = false;
                            break;
                        }
                    }
                }
                else
                {
                    // Filtered-out columns are never written by either phase, so their values stay
                    // in their original rows while the other columns move.
                    isCellEditable = model.isCellEditable(positionDest, col);
                }
                if ( isCellEditable )
                {
                    model.setValueAt(shiftedRows[row][col], positionDest, col);
                }
            }
            positionDest++;
        }

    }

}
