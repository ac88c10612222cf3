/*
 * Displays a list of PollingInfo records as a five-column read-only table of component, property,
 * category, value and status. Each cell's label goes through a Translator captured when the model
 * is built. setList replaces the whole list and fires a data-changed event so an attached table
 * redraws. getFilteredList is a static helper that can narrow a list to entries with polling
 * enabled before it is passed to setList.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.PropertyTypeConstants;
import com.renvaza.ihivision.model.corba.project.PollingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for a status reason overview table.
 * It displays the status reason of all snmp attributes of a device, at which
 * the logical status is critical.
 */
public class TableModelStatusReason extends AbstractTableModel {

	public static final int COL_COMPONENT = 0;
	public static final int COL_PROPERTY = 1;
	public static final int COL_CATEGORY = 2;
	public static final int COL_VALUE = 3;
	public static final int COL_STATUS = 4;
	/**
	 * Unlike the indexes above, this is the column count, one past COL_STATUS, and getColumnCount
	 * returns it directly.
	 */
	public static final int COL_LAST = 5; // number of columns

	private List list = new ArrayList();
	private final Translator translator = Translator.instance();


	public TableModelStatusReason(EditModeInfoSender sender) {}


	public static List<PollingInfo> getFilteredList(List<PollingInfo> list, boolean showEnabledPollingOnly) {
		// With filtering off, the caller's own list is returned, not a copy; with it on, a new
		// Vector holds only the enabled entries, in their original order.
		if (!showEnabledPollingOnly) return list;
		List<PollingInfo> l = new Vector<PollingInfo>();
		for (int i=0; i < list.size();i++) {
			PollingInfo info = (PollingInfo)list.get(i);
			if (info.isPollingEnabled) l.add(info);
		}
		return l;
	}


	/**
	 * Set the status reason list to be displayed in this table.
	 * @param list The status reason list.
	 */
	public void setList(List list) {
		this.list = list;
		this.fireTableDataChanged();
	}


	public int getColumnCount() {
		return COL_LAST;
	}

	public String getColumnName (int column) {

		switch (column) {
		case COL_COMPONENT:
			return translator.getTranslation("COMPONENT");
		case COL_PROPERTY:
			return translator.getTranslation("PROPERTY");
		case COL_CATEGORY:
			return translator.getTranslation("CATEGORY_SELECTION");
		case COL_VALUE:
			return translator.getTranslation("VALUE");
		case COL_STATUS:
			return translator.getTranslation("STATUS");
		default:
			return "";
		}
	}
	public Class getColumnClass(int column ) {
		 switch(column) {
		 default:
			 return String.class;
		 }
	}
	public int getRowCount() {
		return list.size();
	}
	public Object getValueAt (int rowIndex, int columnIndex) {

		if (list == null)return "";
		PollingInfo info = (PollingInfo)list.get(rowIndex);
		// A null entry in the list yields a null cell rather than an empty string.
		if (info == null) return null;

		switch (columnIndex) {
		case COL_COMPONENT:
			return translator.getTranslation(info.componentLabel);
		case COL_PROPERTY:
			return translator.getTranslation(info.propertyLabel);
		case COL_CATEGORY:
			// Category 0 is shown blank. Any other value indexes CATEGORY_LABEL to get a
			// translation key, so category values must stay within that array's bounds.
			if (info.category == 0) {
				return "";
			}
			return translator.getTranslation(PropertyTypeConstants.CATEGORY_LABEL[info.category]);
		case COL_VALUE:
			return translator.getTranslation(info.value);
		case COL_STATUS:
			// The numeric status is first mapped to a label by ModelStatusUtils and then
			// translated.
			return translator.getTranslation(ModelStatusUtils.getStatusLabel(info.status));
		default:
			return "";
		}
	}
	
	public boolean isCellEditable(int row, int col) {

		return false;
	}
	
}
