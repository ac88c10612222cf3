/*
 * Read-only Swing table model that lists report files by name, upper-case extension and creation
 * date. On each getValueAt call it splits the file's path again into name and extension, and it
 * formats the creation time with the model's own date format. A null list yields zero rows.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.table.AbstractTableModel;

/**
 * Shows the report files
 */
public class TableModelReportEntries extends AbstractTableModel {

	private static final int COL_NAME     = 0;
	private static final int COL_TYPE     = 1;
	private static final int COL_DATE     = 2;
	private static final int COL_LAST     = COL_DATE;
	
	private int lastColumn = COL_LAST;
	
	private final List<ReportFile> data;
	/**
	 * Both date and time use DateFormat.FULL. The instance belongs to this model and is reused for
	 * every date cell.
	 */
	private DateFormat format = DateTimeFormatter.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
	
	public TableModelReportEntries(List<ReportFile> data) {
		this.data = data;
	}
	
	private String[] getNameExtension(ReportFile file) {
		String name      = "";
		String extension = "";
		
		String path      = file.path;
		
		// Dots are the only delimiter, and StringTokenizer skips empty tokens.
		StringTokenizer st = new StringTokenizer(path, ".");
		
		// Every token except the last is appended to the name without its dot, and the last
		// becomes the extension in upper case. For example, "q1.sales.pdf" gives name "q1sales"
		// and type "PDF", while a path with no dot, such as "report", gives name "" and type
		// "REPORT".
		while(st.hasMoreTokens()) {
			extension = st.nextToken();
			
			if(st.hasMoreTokens())
				name += extension;
			else
				extension = extension.toUpperCase();
		}
		
		return new String[] { name, extension };
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return lastColumn + 1;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		if(data == null) return 0;
		return data.size();
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int col) {
		Translator tl = Translator.instance();
		switch(col) {
		case COL_NAME:     return tl.getTranslation("NAME");
		case COL_TYPE:     return tl.getTranslation("TYPE");
		case COL_DATE:     return tl.getTranslation("DATE");
		}
		
		return "";
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int col) {
		ReportFile entry = data.get(row);
		String[] fields  = getNameExtension(entry);
		
		switch(col) {
		case COL_NAME:     return fields[0];
		case COL_TYPE:     return fields[1];
		// creationTime is taken as milliseconds since the epoch, as the Date(long) constructor
		// expects.
		case COL_DATE:     return format.format(new Date(entry.creationTime));
		}
		
		return "";
	}
	
    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int column) {
        switch (column) {
            case COL_NAME:
                return String.class;
            case COL_TYPE:
                return String.class;
            case COL_DATE:
                return String.class;
            default:
                return null;
        }
    }
}
