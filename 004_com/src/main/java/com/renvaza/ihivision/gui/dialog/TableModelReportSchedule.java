/*
 * Shows a list of ReportScheduleInfo objects as a read-only four-column table of schedule id,
 * report name, start time and repeat interval. Each cell is read on demand from the schedule, its
 * data definition or its scheduling trigger. The start time goes through one full-style date and
 * time formatter created per model, and the interval and the headers are translated through
 * Translator. A null list gives zero rows.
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

/**
 * A {@link AbstractTableModel} implementation containing report schedules in its rows.
 */
public class TableModelReportSchedule extends AbstractTableModel {

    private static final int COL_INDEX = 0;
    private static final int COL_NAME = 1;
    private static final int COL_START = 2;
    private static final int COL_INTERVAL = 3;

    private static final int COL_LAST = COL_INTERVAL; // this is the last column index

	private int lastColumn = COL_LAST;
    private final List<ReportScheduleInfo> data;
    /**
     * Kept per model instance and reused for every start-time cell, turning the trigger's
     * millisecond start time into a full date and time string.
     */
    private DateFormat format = DateTimeFormatter.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);


    /**
     * Create new instance with the given data.
	 * @param data List of {@link ReportScheduleInfo} objects.
     */
    public TableModelReportSchedule(List<ReportScheduleInfo> data){
    	this.data = data;
    }


	@Override
	public int getColumnCount() {
		return lastColumn + 1;
	}

	@Override
	public int getRowCount() {
		if(data == null){
			return 0;
		}
		return data.size();
	}

	@Override
	public String getColumnName(int column) {
		Translator translator = Translator.instance();
		switch (column) {
			case COL_INDEX:
				return translator.getTranslation("INDEX");
			case COL_NAME:
				return translator.getTranslation("NAME");
			case COL_START:
			    return translator.getTranslation("START_DATE");
		    case COL_INTERVAL:
		        return translator.getTranslation("INTERVAL");
		}

		return "";
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		ReportScheduleInfo info = data.get(rowIndex);

		switch (columnIndex) {

		case COL_INDEX:
			return info.getScheduleID();

		case COL_NAME:
			return info.getDataDefinition().getReportName();

		case COL_START:
		    return format.format(new Date(info.getSchedulingTrigger().getStartTime()));

		case COL_INTERVAL:
		    TimeIntervalInfo ti = info.getSchedulingTrigger().getInterval();
		    Translator translator = Translator.instance();
		    // The interval's toString result is used as the translation key, so that text must
		    // match a key in the translations to appear localized.
		    return translator.getTranslation(ti.toString());
		}

		return "";
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(int column) {
		switch(column){
			case COL_INDEX:
				// The id column is declared Integer so the table renders it as a number, while
				// every other column is text.
				return Integer.class;
			case COL_NAME:
			    return String.class;
            case COL_START:
                return String.class;
            case COL_INTERVAL:
                return String.class;
		}
		return null;
	}
}
