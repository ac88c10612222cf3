/*
 * Shows MonitoredPropertyInfo entries as a read-only nine-column table. The columns are index,
 * container, property, what is recorded, validity, activity, start time, stop time and polling
 * interval. Container and property keys are translated. Start and stop times use one full-style
 * date-time format created per model instance. A stop time equal to a far-future sentinel shows as
 * a dash instead of a date.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.reporting.MonitoredPropertyInfo;
import com.renvaza.ihivision.model.corba.reporting.PropertyValueType;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelMonitoredProperties extends AbstractTableModel
{

    // not to be changed !!!!
    private static final int COL_INDEX = 0;
    private static final int COL_CONTAINER = 1;
    private static final int COL_PROPERTY = 2;
    private static final int COL_PERSISTED = 3;
    private static final int COL_VALID = 4;
    private static final int COL_MONITORED = 5;
    private static final int COL_START = 6;
    private static final int COL_STOP = 7;
    private static final int COL_RATE = 8;

    /**
     * COL_LAST is the highest index; getColumnCount adds one, giving nine columns.
     */
    private static final int COL_LAST = COL_RATE;

    private int lastColumn = COL_LAST;

    /**
     * Marks a stop time with no end. The deprecated constructor counts the year from 1900 and the
     * month from zero, and builds the instant in the default time zone. getValueAt compares stop
     * times to it with exact millisecond equality, so any other far-future time is still formatted
     * as a date.
     */
    private Date indefiniteDate = new Date(8099, 1, 1);

    private final List<MonitoredPropertyInfo> data;

    /**
     * Full-style date and time format, obtained from DateTimeFormatter and used for both time
     * columns.
     */
    private DateFormat format = DateTimeFormatter.getDateTimeInstance(DateFormat.FULL,
            DateFormat.FULL);

    public TableModelMonitoredProperties(List<MonitoredPropertyInfo> data)
    {
        super();
        this.data = data;
    }

    @Override
    public int getColumnCount()
    {
        return lastColumn + 1;
    }

    @Override
    public int getRowCount()
    {
        // A null list counts as zero rows.
        if (data == null)
        {
            return 0;
        }
        else
        {
            return data.size();
        }
    }

    public String getColumnName(int col)
    {
        Translator translator = Translator.instance();

        switch (col)
        {
            case COL_INDEX:
                return translator.getTranslation("INDEX");
            case COL_CONTAINER:
                return translator.getTranslation("CONTAINER");
            case COL_PROPERTY:
                return translator.getTranslation("PROPERTY");
            case COL_PERSISTED:
                return translator.getTranslation("RECORD");
            case COL_VALID:
                return translator.getTranslation("VALID");
            case COL_MONITORED:
                return translator.getTranslation("ACTIVE");
            case COL_START:
                return translator.getTranslation("START_DATE");
            case COL_STOP:
                return translator.getTranslation("STOP_DATE");
            case COL_RATE:
                return translator.getTranslation("POLLING_INTERVAL");
            default:
                return "";
        }
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        MonitoredPropertyInfo info = data.get(row);
        switch (col)
        {
            case COL_INDEX:
                // The index column shows the model row position, which follows list order even
                // when a view sorts the rows.
                return row;
            case COL_CONTAINER:
                return Translator.instance().getTranslation(info.getContainer());
            case COL_PROPERTY:
                return Translator.instance().getTranslation(info.getKey());
            case COL_PERSISTED:
                // Value-type properties show the translated word VALUE, and every other type shows
                // STATUS.
                if (info.getType().equals(PropertyValueType.VT_VALUE))
                {
                    return Translator.instance().getTranslation("VALUE");
                }
                return Translator.instance().getTranslation("STATUS");
            case COL_VALID:
                return info.isValid();
            case COL_MONITORED:
                return info.isActive();
            case COL_START:
                // Start and stop times are read as milliseconds since the epoch.
                return format.format(new Date(info.getStartTime()));
            case COL_STOP:
                if (info.getStopTime() == indefiniteDate.getTime())
                {
                    return "-";
                }
                return format.format(new Date(info.getStopTime()));
            case COL_RATE:
                return info.getInterval();
            default:
                return "";
        }
    }

    @Override
    public Class getColumnClass(int col)
    {
        switch (col)
        {
            case COL_INDEX:
                return Integer.class;
            case COL_CONTAINER:
                return String.class;
            case COL_PROPERTY:
                return String.class;
            case COL_PERSISTED:
                return String.class;
            case COL_VALID:
                return Boolean.class;
            case COL_MONITORED:
                return Boolean.class;
            case COL_START:
                return String.class;
            case COL_STOP:
                return String.class;
            case COL_RATE:
                return Integer.class;
            default:
                // An unknown column has no class here, while getValueAt returns an empty string
                // for it.
                return null;
        }
    }

}
