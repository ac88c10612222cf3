/*
 * Read-only Swing table model that lists report schedules with id, report name, start date and
 * repeat interval columns. Values are read from each ReportScheduleInfo on request: the name
 * through its data definition, and the start and interval through its scheduling trigger. A null
 * list yields zero rows.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.reporting.ReportScheduleInfo;
import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelReportSchedule extends AbstractTableModel {
	
	private static final int COL_INDEX    = 0;
	private static final int COL_NAME     = 1;
	private static final int COL_START    = 2;
	private static final int COL_INTERVAL = 3;
	private static final int COL_LAST     = COL_INTERVAL;
	
	private int lastColumn = COL_LAST;
	
	private final List<ReportScheduleInfo> data;
	/**
	 * FULL date and FULL time style, shared by all start-date cells of this model.
	 */
	private DateFormat format = DateTimeFormatter.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
	
	public TableModelReportSchedule(List<ReportScheduleInfo> data) {
		this.data   = data;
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
		case COL_INDEX:    return tl.getTranslation("INDEX");
		case COL_NAME:     return tl.getTranslation("NAME");
		case COL_START:    return tl.getTranslation("START_DATE");
		case COL_INTERVAL: return tl.getTranslation("INTERVAL");
		}
		
		return "";
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int col) {
		ReportScheduleInfo schedule = data.get(row);
		
		switch(col) {
		// The schedule id is returned as is; getColumnClass declares this column Integer, which
		// lets the table use its number renderer.
		case COL_INDEX:    return schedule.getScheduleID();
		case COL_NAME:     return schedule.getDataDefinition().getReportName();
		// The trigger's start time is read as epoch milliseconds and formatted with the shared
		// format.
		case COL_START:    return format.format(new Date(schedule.getSchedulingTrigger().getStartTime()));
		case COL_INTERVAL: 
			// The interval's toString result is used as the translation key for the displayed
			// text.
			TimeIntervalInfo repInterval = schedule.getSchedulingTrigger().getInterval();
			return Translator.instance().getTranslation(repInterval.toString());
		}
		
		return "";
	}
	
    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int column) {
        // Column 0 is Integer, columns 1-3 are String, and any other index returns null.
        switch (column) {
        	case COL_INDEX:
        		return Integer.class;
            case COL_NAME:
                return String.class;
            case COL_START:
                return String.class;
            case COL_INTERVAL:
                return String.class;
            default:
                return null;
        }
    }
}
