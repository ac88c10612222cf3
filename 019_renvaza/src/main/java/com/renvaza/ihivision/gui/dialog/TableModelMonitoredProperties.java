package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.reporting.MonitoredPropertyInfo;
import com.renvaza.ihivision.model.corba.reporting.PropertyValueType;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for holding the monitored properties to be displayed.
 */
public class TableModelMonitoredProperties extends AbstractTableModel {

    /**
     * The index of the first column in the table.
     */
    private static final int COL_INDEX = 0;

    /**
     * The index of the second column in the table.
     */
    private static final int COL_CONTAINER = 1;

    /**
     * The index of the third column in the table.
     */
    private static final int COL_PROPERTY = 2;

    /**
     * The index of the forth column in the table.
     */
    private static final int COL_PERSISTED = 3;

    /**
     * The index of the fifth column in the table.
     */
    private static final int COL_VALID = 4;

    /**
     * The index of the sixth column in the table.
     */
    private static final int COL_MONITORED = 5;

    /**
     * The index of the seventh column in the table.
     */
    private static final int COL_START = 6;

    /**
     * The index of the eighth column in the table.
     */
    private static final int COL_STOP = 7;

    /**
     * The index of the ninth column in the table.
     */
    private static final int COL_RATE = 8;

    /**
     * The index of the last column in the table.
     */
    private static final int COL_LAST = 8;

    /**
     * The indication in this model of what is the last index of a column.
     * <br>
     * If no monitored property should be visible, this should be equal to COL_INDEX - 1;
     * otherwise it should be equal to whatever column index is the last one to be visible.
     */
    private int lastColumn = COL_RATE;

    /**
     * The date used to signal that sampling should continue indefinitely.
     */
    private Date indefiniteDate = new Date(8099, 1, 1);

    /**
     * The corresponding source monitored properties being displayed.
     */
    private final List<MonitoredPropertyInfo> data;

    /**
     * The format to use when formatting dates and times.
     */
    private DateFormat format;

    /**
     * Constructs a model for the given monitored properties.
     */
    public TableModelMonitoredProperties(List<MonitoredPropertyInfo> data) {
        // At the moment the format is only created but not modified!
        format = DateTimeFormatter.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);

        // The list is kept by reference, not copied, so the model always shows its current
        // contents.
        this.data = data;
    }

    /*
    * (non-Javadoc)
    *
    * @see javax.swing.table.TableModel#getColumnCount()
    */
    /** {@inheritDoc} */
    @Override
    public int getColumnCount() {
        // With lastColumn at COL_RATE (8) the table has 9 columns; set to COL_INDEX - 1 (-1) it
        // has none.
        return this.lastColumn + 1; // incremented by one to convert from an
                                    // index to the number of n indexed columns
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getRowCount()
     */
    /** {@inheritDoc} */
    @Override
    public int getRowCount() {
        // A null list gives an empty table instead of an exception.
        if (this.data == null) {
            return 0;
        }
        return this.data.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    /** {@inheritDoc} */
    @Override
    public String getColumnName(int col) {
        Translator tl = Translator.instance();

        // Any index outside 0..8 gets an empty header.
        switch (col) {
        case COL_INDEX:
            return tl.getTranslation("INDEX");
        case COL_CONTAINER:
            return tl.getTranslation("CONTAINER");
        case COL_PROPERTY:
            return tl.getTranslation("PROPERTY");
        case COL_PERSISTED:
            return tl.getTranslation("RECORD");
        case COL_VALID:
            return tl.getTranslation("VALID");
        case COL_MONITORED:
            return tl.getTranslation("ACTIVE");
        case COL_START:
            return tl.getTranslation("START_DATE");
        case COL_STOP:
            return tl.getTranslation("STOP_DATE");
        case COL_RATE:
            return tl.getTranslation("POLLING_INTERVAL");
        default:
            return "";
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    /** {@inheritDoc} */
    @Override
    public Object getValueAt(int row, int col) {
        // Only called for rows below getRowCount, so data is non-null here.
        final MonitoredPropertyInfo prop = this.data.get(row);
        switch (col) {
        case COL_INDEX:
            return row;
        case COL_CONTAINER:
            return Translator.instance().getTranslation(prop.getContainer());
        case COL_PROPERTY:
            return Translator.instance().getTranslation(prop.getKey());
        case COL_PERSISTED:
            // Every type other than VT_VALUE is shown as STATUS.
            if (prop.getType().equals(PropertyValueType.VT_VALUE)) {
                return Translator.instance().getTranslation("VALUE");
            } else {
                return Translator.instance().getTranslation("STATUS");
            }
        case COL_VALID:
            return prop.isValid();
        case COL_MONITORED:
            return prop.isActive();
        case COL_START:
            // Start and stop times are millisecond timestamps, turned into text with the FULL date
            // and time format.
            return this.format.format(new Date(prop.getStartTime()));
        case COL_STOP:
            // new Date(8099, 1, 1) is 1 February 9999 at local midnight, since the year is offset
            // by 1900 and months start at 0. It depends on the JVM's default time zone, and only
            // an exact millisecond match shows "-".
            if (prop.getStopTime() == this.indefiniteDate.getTime()) {
                return "-";
            }
            return this.format.format(new Date(prop.getStopTime()));
        case COL_RATE:
            return prop.getInterval();
        default:
            return "";
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    /** {@inheritDoc} */
    @Override
    public Class getColumnClass(int column) {
        // These classes must match what getValueAt returns. Boolean columns render as check boxes,
        // and the date columns are String because they hold formatted text.
        switch (column) {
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
            return null;
        }
    }
}
