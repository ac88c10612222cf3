/*
 * Backs an eleven-column table of polling settings for component properties, with one PollingInfo
 * per row. getFilteredList can narrow a list to entries with polling enabled before it is passed
 * to setList, which replaces the rows and notifies listeners. getValueAt turns each PollingInfo
 * field into a translated label, a Boolean or an Integer. setValueAt writes the boolean columns
 * back into the entry, but only while the data from the EditModeInfoSender reports edit mode.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.PollingInfo;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModelMonitorProperty extends AbstractTableModel {
	public static final int COL_COMPONENT = 0;
	public static final int COL_PROPERTY = 1;
	public static final int COL_VALUE = 2;
	public static final int COL_CHANGE_AFTER_TRAP = 3;
	public static final int COL_MONITOR = 4;
	public static final int COL_POLLING_INTERVAL = 5;
	public static final int COL_RECORD = 6;
	public static final int COL_RECORD_BUFFER_SIZE = 7;
	public static final int COL_STATUS = 8;
	public static final int COL_DETERMINE = 9;
	public static final int COL_FORWARD_STATUS_UP = 10;
	/**
	 * One past the last column index and used as the column count, so COL_FORWARD_STATUS_UP must
	 * stay the highest index.
	 */
	public static final int COL_LAST = 11;
	private List list = new Vector();

	private static Translator translator = Translator.instance();

	/**
	 * Queried on every setValueAt call for the current edit mode; its current callback data must
	 * be an EditModeInfo, or the cast fails.
	 */
	private EditModeInfoSender editModeSender;

	public TableModelMonitorProperty(final EditModeInfoSender editModeSender) {
		this.editModeSender = editModeSender;
	}

	/**
	 * Returns a new Vector of the entries whose isPollingEnabled is set, keeping their order, or
	 * the given list itself when filtering is off, so later changes to that list show through.
	 */
	public static List<PollingInfo> getFilteredList(final List<PollingInfo> list, final boolean monitoredPropertiesOnly) {
		if (monitoredPropertiesOnly) {
			List<PollingInfo> l = new Vector<>();

			for (int i = 0; i < list.size(); i++) {
				PollingInfo entry = list.get(i);
				if (entry.isPollingEnabled) {
					l.add(entry);
				}
			}

			return l;
		} else {
			return list;
		}
	}

	public void setList(final List list) {
		this.list = list;
		// Listeners are told that all data changed, since the new list may differ in both size and
		// content.
		this.fireTableDataChanged();
	}

	public int getColumnCount() {
		return COL_LAST;
	}

	public String getColumnName(final int column) {
		switch (column) {
		case COL_COMPONENT:
			return translator.getTranslation("COMPONENT");
		case COL_PROPERTY:
			return translator.getTranslation("PROPERTY");
		case COL_VALUE:
			return translator.getTranslation("VALUE");
		case COL_CHANGE_AFTER_TRAP:
			return translator.getTranslation("CHANGE_AFTER_TRAP");
		case COL_MONITOR:
			return translator.getTranslation("POLL");
		case COL_POLLING_INTERVAL:
			return translator.getTranslation("POLLING_INTERVAL");
		case COL_RECORD:
			return translator.getTranslation("RECORD");
		case COL_RECORD_BUFFER_SIZE:
			return translator.getTranslation("BUFFERSIZE");
		case COL_STATUS:
			return translator.getTranslation("STATUS");
		case COL_DETERMINE:
			return translator.getTranslation("DETERMINE");
		case COL_FORWARD_STATUS_UP:
			return translator.getTranslation("FORWARD_STATUS_UP");
		}

		return "";
	}

	public Class getColumnClass(final int column) {
		switch (column) {

		case COL_CHANGE_AFTER_TRAP:
		case COL_MONITOR:
		case COL_RECORD:
		case COL_DETERMINE:
		case COL_FORWARD_STATUS_UP:
			return Boolean.class;

		case COL_RECORD_BUFFER_SIZE:
			return Integer.class;

		default:
			return String.class;
		}
	}

	public int getRowCount() {
		return this.list.size();
	}

	public Object getValueAt(final int row, int column) {
		if (this.list == null) {
			return "";
		}

		final PollingInfo entry = (PollingInfo) this.list.get(row);
		if (entry == null) {
			return null;
		}

		switch (column) {
		case COL_COMPONENT:
			return translator.getTranslation(entry.componentLabel);

		case COL_PROPERTY:
			return translator.getTranslation(entry.propertyLabel);

		case COL_VALUE:
			return translator.getTranslation(entry.value);

		case COL_CHANGE_AFTER_TRAP:
			return new Boolean(entry.adjustTrap);

		case COL_MONITOR:
			return new Boolean(entry.polling);

		case COL_POLLING_INTERVAL:
			// The interval label is shown only while polling is on; otherwise the cell is empty.
			return entry.polling ? translator.getTranslation(BeanTimeIntervalEditor.getPollingIntervalLabel(entry.pollingInterval))
					: "";

		case COL_RECORD:
			// Recording has no flag of its own: it counts as on whenever the ring buffer size is
			// positive.
			return new Boolean(entry.recordHistoryRingbufferSize > 0);

		case COL_RECORD_BUFFER_SIZE:
			return new Integer(entry.recordHistoryRingbufferSize);

		case COL_STATUS:
			return translator.getTranslation(ModelStatusUtils.getStatusLabel(entry.status));

		case COL_DETERMINE:
			return new Boolean(entry.determineStatus);

		case COL_FORWARD_STATUS_UP:
			return new Boolean(entry.forwardStatus);
		}

		return "";
	}

	public void setValueAt(final Object value, final int row, final int column) {
		// Outside edit mode every write is ignored without notice, and this method fires no change
		// event in either case.
		if (this.list == null || !((EditModeInfo) this.editModeSender.getCurrentCBData()).editMode) {
			return;
		}

		final PollingInfo entry = (PollingInfo) this.list.get(row);
		if (entry == null) {
			return;
		}

		switch (column) {
		case COL_CHANGE_AFTER_TRAP:
			entry.adjustTrap = ((Boolean) value).booleanValue();
			break;

		case COL_MONITOR:
			entry.polling = ((Boolean) value).booleanValue();

			// TODO: set Polling Interval now to invalid value so change the cell color to red in order to indicate
			// that the user has to change/set the polling interval

			break;

		case COL_RECORD:
			// Turning recording on sets a buffer of 100 entries and turning it off sets 0, which
			// getValueAt reads back as true and false in COL_RECORD.
			entry.recordHistoryRingbufferSize = ((Boolean) value).booleanValue() ? 100 : 0;

			// TODO: set Record Buffer Size now to invalid value so change the cell color to red in order to indicate
			// that the user has to change/set the buffer size

			break;

		case COL_DETERMINE:
			entry.determineStatus = ((Boolean) value).booleanValue();
			break;

		case COL_FORWARD_STATUS_UP:
			entry.forwardStatus = ((Boolean) value).booleanValue();
			break;
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int) */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// cells are never edited in place
		return false;
	}

}
