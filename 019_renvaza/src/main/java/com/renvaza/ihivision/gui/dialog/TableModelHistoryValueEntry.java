/*
 * Backs a two-column table of formatted timestamps and translated values for the history of the
 * property in one GUI container, loading rows lazily from the remote project. Until setNumRows is
 * called the row array is empty and the table has no rows; calling it again replaces the array and
 * drops every loaded row. getValueAt answers from rows already loaded, and for a missing row it
 * stores an empty placeholder and throws DataUnavailableException. getValueAtDelayed fetches a
 * block of entries starting at the requested row through ProjectCache and fills that block of the
 * array.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.components.table.DelayedTableModel;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.corba.project.HistoryValueEntry;

import java.text.DateFormat;

import javax.swing.table.AbstractTableModel;

/**
 * A table model for showing historical property values of one property of one device.
 * 
 */
public class TableModelHistoryValueEntry extends AbstractTableModel implements DelayedTableModel
{
	private static final int COL_TIMESTAMP = 0;
	private static final int COL_VALUE = 1;
	
	/**
	 * Used as the column count, so it must equal the number of COL_ constants above it.
	 */
	private static final int COL_LAST = 2;


	/** The number of rows fetched with one remote call. */
	private static final int NUM_ROWS_PREFETCH = 10;


	private HistoryRow[] historyValues = new HistoryRow[0];

	private String[] columnTitle;
	
	/** The container of the corresponding property */
	private int guiContainer;

	
	public TableModelHistoryValueEntry (int guiContainer)
	{
		this.guiContainer = guiContainer;		
	}
	

	public synchronized void setNumRows (int rows)
	{
		this.historyValues = new HistoryRow[rows];
	}
	
	public int getColumnCount ()
	{
		return COL_LAST;
	}

	public String getColumnName (int column)
	{		
		if (this.columnTitle == null) {			
			this.columnTitle = new String[this.getColumnCount()];
	
			this.columnTitle[COL_TIMESTAMP] = Translator.instance().getTranslation("TIMESTAMP");
			this.columnTitle[COL_VALUE] = Translator.instance().getTranslation("VALUE");
		}

		return this.columnTitle[column];
	}
	
	
	public Class getColumnClass (int column)
	{
		return String.class;
	}

	
	public synchronized int getRowCount ()
	{
		return this.historyValues.length;
	}	

	
	public synchronized Object getValueAt (final int row, final int column)
	{
		HistoryRow entry = this.historyValues[row]; 
		if (entry == null) {			
			// The placeholder means a repeated call for this row returns empty strings instead of
			// throwing again.
			this.historyValues[row] = new HistoryRow();
			
			throw new DataUnavailableException();
		}
		
		return this.getValueAt(entry, column);
	}

	
	private Object getValueAt (final HistoryRow entry, final int column)
	{
		switch (column) {
		case COL_TIMESTAMP:
			return entry.time;

		case COL_VALUE:
			return entry.value;
		}

		return null;
	}

	
	/* DelayedTableModel */
	
	public Object getValueAtDelayed (int rowIndex, int columnIndex, Object rowObject)
	{
		final HistoryValueEntry[] entries = ProjectCache.instance()
											.getRemoteProject().
											getHistoryValueEntries(this.guiContainer, rowIndex, NUM_ROWS_PREFETCH);
		try {
			// Example: with 25 rows and rowIndex 20, rows 20 to 24 are filled and index 25 throws,
			// which the catch swallows; a shorter reply from the server ends the loop the same
			// way, and a row whose formatting fails keeps its empty strings because it is stored
			// before being filled.
			for (int i = 0; i < NUM_ROWS_PREFETCH; i++) {		
				final HistoryRow row = new HistoryRow();
				this.historyValues[rowIndex + i] = row;  

				row.time = DateFormat.getDateTimeInstance().format(entries[i].timestamp);

				row.value = Translator.instance().getTranslation(entries[i].value);
			}
		} catch (Exception e) {
			// rows past the end of the table or of the returned entries stay unfilled
		}

		return this.getValueAt(this.historyValues[rowIndex], columnIndex);
	}
	
	
	class HistoryRow {
		String time = "", value = "";
	}

}
