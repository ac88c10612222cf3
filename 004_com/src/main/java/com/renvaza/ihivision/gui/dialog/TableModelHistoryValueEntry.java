package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.components.table.DelayedTableModel;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.corba.project.HistoryValueEntry;

import java.text.DateFormat;

import javax.swing.table.AbstractTableModel;

/**
 * Table model class providing historic time/value pairs
 */
public class TableModelHistoryValueEntry extends AbstractTableModel implements DelayedTableModel {

    private static final int COL_TIMESTAMP = 0;
    private static final int COL_VALUE = 1;
    /**
     * Unlike the other models, this value is the column count (2), not the last column index.
     */
    private static final int COL_LAST = 2;

    /**
     * Number of entries fetched from the project in each remote request.
     */
    private static final int NUM_ROWS_PREFETCH = 10;

    /**
     * Starts empty, so the table has no rows until setNumRows is called.
     */
    private HistoryRow[] historyValues = new HistoryRow[0];
    private String columnTitle[];
    private int guiContainer;

    /**Constructor
     * @param guiContainer GuiContainer handle of the history value to retrieve
     */
    public TableModelHistoryValueEntry(int guiContainer) {
        this.guiContainer = guiContainer;
    }

    /**Set the number of history values
     * @param numRows Number of rows
     */
    public synchronized void setNumRows(int numRows) {
        // Replacing the array drops every cached row, so all rows are fetched again.
        historyValues = new HistoryRow[numRows];
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return COL_LAST;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        // Titles are translated once, on the first call, and then reused.
        if (columnTitle == null) {
            columnTitle = new String[getColumnCount()];
            columnTitle[COL_TIMESTAMP] = Translator.instance().getTranslation("TIMESTAMP");
            columnTitle[COL_VALUE] = Translator.instance().getTranslation("VALUE");
        }
        return columnTitle[columnIndex];
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int col) {
        return String.class;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public synchronized int getRowCount() {
        return historyValues.length;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public synchronized Object getValueAt(int row, int col) {
        // On the first read of a missing row, an empty placeholder is stored and
        // DataUnavailableException is thrown. A second read before the data arrives returns the
        // placeholder's empty strings and does not throw again.
        HistoryRow historyRow = historyValues[row];
        if (historyRow == null) {
            historyValues[row] = new HistoryRow();
            throw new DataUnavailableException();
        }
        return getValueAt(historyRow, col);
    }

    /**Get cell data for the given historyRow
     * @param historyRow HistoryRow instance to get the data from
     * @param col Column index
     * @return Cell value
     */
    private Object getValueAt(HistoryRow historyRow, int col) {
        switch(col) {
        case COL_TIMESTAMP:
            return historyRow.time;
        case COL_VALUE:
            return historyRow.value;
        default:
            return null;
        }
    }

    /**Get data to be displayed in a cell of the table.
     * If the data is not yet available, a DataUnavailableException shall be thrown
     *   Called by the TableModel interface of swing.
     * @param row Row number
     * @param col Column number
     * @param requiredSize Required size for the cell (must be supported by the table cell renderer).
     *  May be used to determine the amount of data to be retrieved
     * @return Cell value
     */
    public Object getValueAtDelayed(int row, int col, Object requiredSize) {
        // One remote call fetches up to NUM_ROWS_PREFETCH entries starting at row.
        HistoryValueEntry[] historyValueEntries = ProjectCache.instance().getRemoteProject()
                .getHistoryValueEntries(guiContainer, row, NUM_ROWS_PREFETCH);

        try {
            // The first exception ends the loop, for example when fewer entries return or row + x
            // passes the end of the array. Rows already filled are kept.
            for (int x = 0; x < NUM_ROWS_PREFETCH; x++) {
                HistoryRow historyRow = new HistoryRow();
                // The row is stored before it is filled, so a failure while formatting leaves it
                // with empty strings.
                historyValues[row + x] = historyRow;
                // A Number passed to DateFormat.format counts as milliseconds and is shown in the
                // default locale's date and time style.
                historyRow.time = DateFormat.getDateTimeInstance().format(new Long(historyValueEntries[x].timestamp));
                historyRow.value = Translator.instance().getTranslation(historyValueEntries[x].value);
            }
        }
        catch (Exception e) {
            // do nothing
        }
        return getValueAt(historyValues[row], col);
    }

    /**Class HistoryRow: Container class for faster access
     */
    class HistoryRow {
        /**
         * Empty defaults let a placeholder row show as blank cells.
         */
        String time = "";
        String value = "";
    }
}
