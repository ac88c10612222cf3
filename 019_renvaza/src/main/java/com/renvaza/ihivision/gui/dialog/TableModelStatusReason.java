/*
 * Swing table model that shows one row per PollingInfo entry, with columns for component,
 * property, category, value and status. Callers may first narrow a list with getFilteredList and
 * then hand it to setList, which replaces the backing list and tells attached tables to redraw.
 * Each cell is built on demand in getValueAt, with text passed through the shared Translator, and
 * no cell is editable.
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
 * Class description: for each component, the reason leading to its
 * current status state is displayed. <P>
 *
 */
public class TableModelStatusReason extends AbstractTableModel {

	/**
	 * Column indices 0 to 4 as used by getColumnName and getValueAt; COL_LAST is one past the last
	 * and serves as the column count.
	 */
	public static final int COL_COMPONENT = 0;
	public static final int COL_PROPERTY = 1;
	public static final int COL_CATEGORY = 2;
	public static final int COL_VALUE = 3;
	public static final int COL_STATUS = 4;
	public static final int COL_LAST = 5;

	/**
	 * Holds the rows; it starts as an empty list, so the table shows no rows until setList is
	 * called.
	 */
	private List list = new ArrayList();
	private final Translator translator = Translator.instance();

	/**
	 * Create a new StatusReasonInfo table model.
	 */
	public TableModelStatusReason(EditModeInfoSender editModeSender) {}

    /**
     * Returns a filtered list containing all aggregated information about properties and status.
     * @param list
     * @param monitoredPropertiesOnly
     * @return
     */
    public static List<PollingInfo> getFilteredList(List<PollingInfo> list, boolean monitoredPropertiesOnly){
    	// With the flag set, a new Vector keeps only entries whose polling is enabled, in their
    	// original order; e.g. three entries flagged true, false, true give a two-entry list.
    	// Without the flag, the same list object passed in is returned.
    	if(monitoredPropertiesOnly){
    		List<PollingInfo> l = new Vector<PollingInfo>();
	    	PollingInfo entry;
	    	for(int i=0; i < list.size(); i++){
	    		entry = list.get(i);
	    		if(entry.isPollingEnabled){
	    			l.add(entry);
	    		}
	    	}
	    	return l;
    	}
    	else{
    		return list;
    	}
    }

	/**
	 * The list of polling infos.
	 * @param list
	 */
	public void setList(List list) {
		this.list = list;
		// Tells attached tables that all rows may have changed, so they query the row count and
		// cells again.
		fireTableDataChanged();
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
	public String getColumnName(int column) {
		switch (column) {
			case COL_COMPONENT:
				return translator.getTranslation("COMPONENT"); //$NON-NLS-1$
			case COL_PROPERTY:
				return translator.getTranslation("PROPERTY"); //$NON-NLS-1$
			case COL_CATEGORY:
				return translator.getTranslation("CATEGORY_SELECTION"); //$NON-NLS-1$
			case COL_VALUE:
				return translator.getTranslation("VALUE"); //$NON-NLS-1$
			case COL_STATUS:
				return translator.getTranslation("STATUS"); //$NON-NLS-1$
			default:
				return ""; //$NON-NLS-1$
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column) {
		switch (column) {
			default:
				return String.class;
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return list.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column) {
		if (list == null){
			return ""; //$NON-NLS-1$
		}
		// The row must be within the list's size; a null entry yields a null cell.
		PollingInfo entry = (PollingInfo) list.get(row);
		if (entry == null){
			return null;
		}
		switch (column) {
			case COL_COMPONENT:
				return translator.getTranslation(entry.componentLabel);
			case COL_PROPERTY:
				return translator.getTranslation(entry.propertyLabel);
			case COL_CATEGORY:
				// A category of 0 gives an empty cell; any other value is used as an index into
				// CATEGORY_LABEL, and the label found there is translated.
				return entry.category == 0 ?
					"" : translator.getTranslation(PropertyTypeConstants.CATEGORY_LABEL[entry.category]); //$NON-NLS-1$
			case COL_VALUE:
				return translator.getTranslation(entry.value);
			case COL_STATUS:
				// The numeric status is first mapped to a label key by ModelStatusUtils and then
				// translated.
				return translator.getTranslation(ModelStatusUtils.getStatusLabel(entry.status));
			default:
				return ""; //$NON-NLS-1$
		}
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
