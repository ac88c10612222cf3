/*
 * Shows configuration progress as a sortable two-column table of status and object name, with
 * model row 0 reserved for a summary 'ALL' row and each later row r showing configObjects entry
 * r-1. setObjList installs the list and the model once. Status callbacks through processCBData
 * replace the summary status, and updateStatus repaints all rows on the event thread. Row
 * selections are turned into a ConfigObjectSelectionInfo and pushed to listeners through
 * objSelSupport, with a pick of the 'ALL' row reported as an empty selection. The comparators keep
 * the 'ALL' row first in either sort direction and put higher status ordinals first.
 */
package com.renvaza.multiconfig.gui.configprogress;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.gui.confobjselinfoselection.ConfigObjectSelectionInfoSelectorView;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.confobjselinfo.ConfigObjectSelectionInfo;
import com.renvaza.multiconfig.model.confobjselinfo.ConfigObjectSelectionInfoSupport;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ProcedureCBData;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ConfigProgressTable extends JSortableTable
						   implements ConfigProgressListener, ConfigObjectSelectionInfoSelectorView {

	/**
	 * These are model column indices, and COL_LAST is the column count, so only columns 0 and 1
	 * exist.
	 */
	private static final int COL_STATUS = 0;
	private static final int COL_NAME = 1;
	private static final int COL_LAST = 2;

	/**
	 * This is true only while clearSelectionOnly runs, so the clear it triggers does not re-enter
	 * the selection listener and fire again.
	 */
	private boolean selectionChangesBlocked = false;
	private TranslationProvider translator;

	/**
	 * This is bound once by setObjList, and until then the model reports no rows.
	 */
	private List<? extends ObjectConfigStatus> configObjects;
	private ConfigProgressTableModel tableModel;

	private ConfigObjectSelectionInfoSupport objSelSupport = new ConfigObjectSelectionInfoSupport();

	// represents the summary status of all devices
	private ObjectConfigStatus allObjsStatus = new ProcedureCBData(null, ObjectConfigStatus.Action.ACTION_IDLE,
			ObjectConfigStatus.Status.STATUS_NEW);

	// this supplies the currently selected object(s)
	private ConfigObjectSelectionInfo selectionInfo = new ConfigObjectSelectionInfo();


	public ConfigProgressTable(TranslationProvider translator) {
		super();
		this.translator = translator;
		
		setAutoResizeMode(AUTO_RESIZE_OFF);

		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events are skipped so listeners get one notification per finished
				// selection change.
				if(!e.getValueIsAdjusting() && !selectionChangesBlocked) {

					int selRows[] = getSelectedModelRows();

					selectionInfo.selectedObjects.clear();

					for(int selRow : selRows) {
						// Model row 0 is the 'ALL' row: selecting it drops the visible selection
						// and reports an empty object list, which stands for every object.
						if(selRow == 0) {
							selectionInfo.selectedObjects.clear();
							clearSelectionOnly();
							break;	// the 'ALL' row stands for all objects
						} else {
							// Model row r maps to list index r-1, e.g. model row 3 reads
							// configObjects.get(2).
							ObjectConfigStatus selStat = (ObjectConfigStatus) configObjects.get(selRow-1);
							if(selStat != null)
								selectionInfo.selectedObjects.add( selStat.getConfigIdentity().configObj );
						}
					}

					// Listeners receive the same selectionInfo instance each time, refilled with
					// this change's objects.
					objSelSupport.fireCBData(selectionInfo);
				}
			}});

		// Renderers and comparators are keyed by the classes the model reports for the status and
		// name columns.
		setDefaultRenderer(ObjectConfigStatus.class, new ConfigProgressCellRenderer());
		setDefaultComparator(ObjectConfigStatus.class, new ObjectConfigStatusComparator());

		setDefaultRenderer(ConfigObject.class, new ConfigObjectCellRenderer());
		setDefaultComparator(ConfigObject.class, new ConfigObjectComparator());
	}

	public String getToolTipText(MouseEvent e) {
		// Tooltips are given only on the status column, taken from the summary status for row 0
		// and from the row's object otherwise.
		if(columnAtPoint(e.getPoint()) != COL_STATUS) return null;

		int row = convertRowIndexToModel0(rowAtPoint(e.getPoint()));
		List<String> messages;

		if(row == 0)
			messages = allObjsStatus.getMessages();
		else
			messages = configObjects.get(row-1).getMessages();

		// Any message holding a '${' placeholder is replaced by its translation inside the list
		// getMessages returned, so the translated text is written back into that list.
		for(int i=0; i<messages.size(); i++)
			if(messages.get(i).indexOf("${") >= 0)
				messages.set(i, translator.getTranslation(messages.get(i)));

		// make sure no empty stuff gets returned
		if(messages.size() > 0 && (messages.get(0).length() > 0 || messages.size() > 1))
			return StringUtilities.toHtmlString(messages);
		else
			return null;
	}

	public void setObjList(List<? extends ObjectConfigStatus> objList) {
		// Only the first call has effect; later lists are ignored and the model stays bound to the
		// first.
		if(configObjects != null) return;
		configObjects = objList;
		// The model is created here, and updateStatus reads tableModel, so updateStatus expects
		// this to have run first.
		setModel(tableModel = new ConfigProgressTableModel());

		SwingTableUtilities.setPreferredColumnSize(this, false, 200);

		// The initial sort is by name, ascending, and then the name column is widened to fit its
		// header.
		sortColumn(COL_NAME, true);
		SwingTableUtilities.increaseToPreferredWithForColumnFromHeader(this, COL_NAME);
	}

	public void updateStatus() {
		// Posting to the event queue lets status callbacks from any thread repaint the table;
		// every row, including 'ALL', is marked updated.
		EventQueue.invokeLater(new Runnable(){
			@Override
			public void run() {
				tableModel.fireTableRowsUpdated(0, tableModel.getRowCount() - 1);
			}
		});
	}

	@Override
	public Component getComponent() { return this; }

	@Override
	public void addCBDataListener(CBDataListener<ConfigObjectSelectionInfo> listener) {
		objSelSupport.addCBDataListener(listener);
	}

	@Override
	public void removeCBDataListener(CBDataListener<ConfigObjectSelectionInfo> listener) {
		objSelSupport.removeCBDataListener(listener);
	}

	@Override
	public void release(ReleaseContext context) {
		objSelSupport.release(context);
	}

	@Override
	public void clearSelectionOnly() {
		// The flag brackets clearSelection so the listener ignores the event it raises.
		selectionChangesBlocked = true;
		getSelectionModel().clearSelection();
		selectionChangesBlocked = false;
	}

	@Override
	public void setSelectable(boolean enable) {
		// Disabling the whole table is what blocks user selections.
		setEnabled(enable);	// allow or block selections
	}

	@Override
	public ConfigObjectSelectionInfo getSelectionInfo() { return selectionInfo; }

	@Override
	public void processCBData(ObjectConfigStatus cbData) {
		// Null callbacks are ignored, so the summary row keeps a non-null status object.
		if(cbData == null) return;

		allObjsStatus = cbData;

		updateStatus();
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	private class ConfigProgressTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			// There is one extra row for 'ALL', e.g. five objects give six rows, and zero rows
			// before setObjList.
			return configObjects != null ? configObjects.size()+1 : 0;
		}

		@Override
		public int getColumnCount() {
			return COL_LAST;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			if(configObjects != null) {
				ObjectConfigStatus rowObj;

				// the first row is reserved for the 'ALL' row
				if(rowIndex == 0)
					rowObj = allObjsStatus;
				else
					rowObj = configObjects.get(rowIndex-1);

				switch(columnIndex) {
				case COL_STATUS:
					return rowObj;
				case COL_NAME:
					return rowObj.getConfigIdentity().configObj;
				}
			}

			// This is reached for unknown columns or before the list is set.
			return "???";
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			switch(columnIndex) {
			case COL_STATUS:
				return ObjectConfigStatus.class;
			case COL_NAME:
				return ConfigObject.class;
			}

			return super.getColumnClass(columnIndex);
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch(columnIndex) {
			case COL_STATUS:
				return translator.getTranslation("STATUS");
			case COL_NAME:
				return translator.getTranslation("NAME");
			}

			return "???";
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	class ConfigObjectCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	
			JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The name column shows the translation of objName, while the ConfigObject itself
			// stays the cell value used for sorting.
			renderer.setText(translator.getTranslation(((ConfigObject)value).objName));

			return renderer;
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	private class ObjectConfigStatusComparator implements Comparator {
		
		@Override
		public int compare(Object o1, Object o2) {
			// deal with nulls
	        if (o1 == null && o2 == null) {
	            return 0;
	        } else if (o1 == null) {
	            return -1;
	        } else if (o2 == null) {
	            return 1;
	        }
	        
	        ObjectConfigStatus csa = (ObjectConfigStatus) o1;
	        ObjectConfigStatus csb = (ObjectConfigStatus) o2;
	        
	        // make sure that no operation is influenced by selecting the 'ALL' field
			if(csa != allObjsStatus && csb != allObjsStatus) {
				// on default compare the status
		        int ia = csa.getObjStatus().ordinal();
		        int ib = csb.getObjStatus().ordinal();
		        
	        	// A higher ordinal sorts first: ordinals 3 and 1 give -1, placing 3 before 1 when
	        	// ascending.
	        	if(ia > ib)
		        	return -1;

		        if(ia < ib)
		        	return 1;
		        
		        return 0;
			}

			// one of them is the all-object... make sure that it is always on the top
	        int ret = 0;
	        
	        if(csa == allObjsStatus)
	        	ret = -1;

	        if(csb == allObjsStatus)
	        	ret = 1;

	        // switch it around in case the sort is descending
	        try {
	        	// The sign is flipped when the column is not sorted ascending, so the 'ALL' row
	        	// stays on top in either direction; an exception from the query leaves the
	        	// ascending sign.
	        	if(!isAscendingSort(COL_STATUS))
	        		ret = -ret;
	        }
	        catch(Exception ex) {}

	        return ret;
		}
	};

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private class ConfigObjectComparator implements Comparator {
		// One AlphaNumericComparator is reused for every pair of names.
		final AlphaNumericComparator comparator = new AlphaNumericComparator();
		
		@Override
		public int compare(Object o1, Object o2) {
			// deal with nulls
	        if (o1 == null && o2 == null) {
	            return 0;
	        } else if (o1 == null) {
	            return -1;
	        } else if (o2 == null) {
	            return 1;
	        }
	        
	        ConfigObject coa = (ConfigObject) o1;
	        ConfigObject cob = (ConfigObject) o2;
	        
	        // make sure that no operation is influenced by selecting the 'ALL' field
			if(coa != allObjsStatus.getConfigIdentity().configObj && cob != allObjsStatus.getConfigIdentity().configObj) {
				// Names are compared through AlphaNumericCompareData wrappers of objName.
				return comparator.compare( new AlphaNumericCompareData(coa.objName), new AlphaNumericCompareData(cob.objName) );
			}

			// one of them is the all-object... make sure that it is always on the top
	        int ret = 0;
	        
	        if(coa == allObjsStatus.getConfigIdentity().configObj)
	        	ret = -1;

	        if(cob == allObjsStatus.getConfigIdentity().configObj)
	        	ret = 1;

	        // switch it around in case the sort is descending
	        try {
	        	// As in the status comparator, the sign flips for a descending name sort so 'ALL'
	        	// stays first, and an exception leaves it unchanged.
	        	if(!isAscendingSort(COL_NAME))
	        		ret = -ret;
	        }
	        catch(Exception ex) {}

	        return ret;
		}
	};

}
