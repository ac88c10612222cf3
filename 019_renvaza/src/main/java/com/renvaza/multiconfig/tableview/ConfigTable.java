/*
 * Shows configuration progress as a sortable two-column Swing table in which model row 0 is a root
 * status and each later row N is element N-1 of the list given to setObjList. Status callbacks
 * reach updateStatus, setRootItem and processCBData, which post a redraw of every row to the event
 * thread. A single-selection listener turns the chosen row into the shared
 * ConfigObjectSelectionInfo and broadcasts it to registered listeners, and choosing the root row
 * acts as a deselect. Custom comparators order the status and name columns while handling the root
 * row apart, and tooltips on the status column list that row's translated messages.
 */
package com.renvaza.multiconfig.tableview;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.gui.configprogress.ConfigProgressCellRenderer;
import com.renvaza.multiconfig.gui.configprogress.ConfigProgressListener;
import com.renvaza.multiconfig.gui.confobjselinfoselection.ConfigObjectSelectionInfoSelectorView;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.confobjselinfo.ConfigObjectSelectionInfo;
import com.renvaza.multiconfig.model.confobjselinfo.ConfigObjectSelectionInfoSupport;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ProcedureCBData;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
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

public class ConfigTable
	extends JSortableTable
	implements
	ConfigProgressListener, ConfigObjectSelectionInfoSelectorView
	{
	
	private static final int	COLUMN_STATUS	= 0;
	private static final int	COLUMN_NAME		= 1;
	private static final int	COLUMN_VALUE	= 2;

	/**
	 * Set only while clearSelectionOnly clears the selection model, so the listener drops the
	 * events that clearing raises instead of broadcasting them.
	 */
	private boolean								suppressSelection		= false;

	private TranslationProvider					translator;
	private List<? extends ObjectConfigStatus>	items;
	private ConfigTableModel					model;
	private ConfigObjectSelectionInfoSupport	selectionBroadcaster	= new ConfigObjectSelectionInfoSupport();
	/**
	 * Status shown in model row 0 until setRootItem supplies a non-null replacement; the
	 * comparators, the model and the tooltip all read this field at call time.
	 */
	private ObjectConfigStatus					rootItem				= new ProcedureCBData(null,
																				ObjectConfigStatus.Action.ACTION_IDLE,
																				ObjectConfigStatus.Status.STATUS_NEW);
	/**
	 * One selection record reused for every broadcast; the listener clears and refills its
	 * selectedObjects each time.
	 */
	private ConfigObjectSelectionInfo			s						= new ConfigObjectSelectionInfo();

	public ConfigTable(TranslationProvider tp) {
		this.translator = tp;

		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				if (suppressSelection)
					return;

				// These are model rows, so row 0 is the root and row N maps to items.get(N - 1)
				// whatever the current sort order.
				int[] rows = getSelectedModelRows();
				s.selectedObjects.clear();
				for (int row : rows) {
					if (row == 0) {
						// Unselect root item => we can't do this with a single select model
						s.selectedObjects.clear();
						// The event raised here is dropped because suppressSelection is set, so
						// this pass still broadcasts once, with an empty selectedObjects.
						clearSelectionOnly();
						break;
					} else {
						// A null list element is skipped and so is left out of the broadcast
						// selection.
						ObjectConfigStatus i = items.get(row - 1);
						if (i != null) {
							s.selectedObjects.add(i.getConfigIdentity().configObj);
						}
					}
				}

				// The same ConfigObjectSelectionInfo instance goes out every time and is what
				// getSelectionInfo returns, so holders see later changes to it.
				selectionBroadcaster.fireCBData(s);
			}
		});

		// Renderers and comparators are picked by column class, matching getColumnClass:
		// ObjectConfigStatus for status, ConfigObject for name.
		setDefaultRenderer(ObjectConfigStatus.class, new ConfigProgressCellRenderer());
		setDefaultComparator(ObjectConfigStatus.class, new StatusComparator());
		setDefaultRenderer(ConfigObject.class, new TranslatedCellRenderer());
		// Names sort by raw objName while TranslatedCellRenderer shows the translated name, so the
		// visible order need not be alphabetical in the displayed text.
		setDefaultComparator(ConfigObject.class, new NameComparator());
	}

	@Override
	public String getToolTipText(MouseEvent me) {
		Point p = me.getPoint();
		int col = columnAtPoint(p);
		final int COL_STATUS = 0;
		// show only for status column
		if (col != COL_STATUS) {
			return null;
		}

		// The view row is mapped to a model row so the messages match the sorted row under the
		// pointer; model row 0 reads rootItem.
		int convertedRow = convertRowIndexToModel0(rowAtPoint(p));

		List details = (convertedRow == 0) ? rootItem.getMessages() : items.get(convertedRow - 1).getMessages();

		// Entries containing "${" are overwritten with their translation inside the list returned
		// by getMessages.
		for (int i = 0; i < details.size(); i++) {
			if (((String) details.get(i)).indexOf("${") >= 0) {
				details.set(i, translator.getTranslation((String) details.get(i)));
			}
		}

		// show nothing, if we have no details except the toplevel message
		if (details.size() > 0 && ((((String) details.get(0)).length() > 0) || (details.size() > 1))) {
			// For example, an empty list or [""] gives no tooltip, while ["", "step failed"] is
			// shown because it has a second entry.
			return StringUtilities.toHtmlString(details);
		}

		return null;
	}

	@Override
	public void setObjList(List<? extends ObjectConfigStatus> items) {
		// Only the first non-null list is accepted; later calls return early, so the model, column
		// widths and initial sort are set up once.
		if (this.items != null) {
			return;
		}
		this.items = items;

		model = new ConfigTableModel();
		setModel(model);

		SwingTableUtilities.setPreferredColumnSize(this, false, 200);
		// Starts sorted by name, ascending, before widening the name column to fit its header.
		sortColumn(COLUMN_NAME, true);
		SwingTableUtilities.increaseToPreferredWithForColumnFromHeader(this, 1);
	}

	@Override
	public void updateStatus() {

		// Model events are posted to the Swing event thread so status callbacks from other threads
		// can call this; setObjList must already have created the model.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				int count = model.getRowCount();
				// Asks the table to redraw every row, the root in row 0 included, so all status
				// cells show current values.
				model.fireTableRowsUpdated(0, count);
			}
		});
	}

	// interface functions
	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void addCBDataListener(CBDataListener<ConfigObjectSelectionInfo> listener) {
		selectionBroadcaster.addCBDataListener(listener);
	}

	@Override
	public void removeCBDataListener(CBDataListener<ConfigObjectSelectionInfo> listener) {
		selectionBroadcaster.removeCBDataListener(listener);
	}

	@Override
	public void release(ReleaseContext aReleaseContext) {
		selectionBroadcaster.release(aReleaseContext);
	}

	@Override
	public void clearSelectionOnly() {
		// The flag must be cleared again afterwards, or every later user selection would be
		// ignored by the listener.
		suppressSelection = true;
		getSelectionModel().clearSelection();
		suppressSelection = false;
	}

	@Override
	public void setSelectable(boolean aEnable) {
		// Enabling or disabling the whole table decides whether the user can select; the current
		// selection is kept.
		setEnabled(aEnable);
	}

	@Override
	public ConfigObjectSelectionInfo getSelectionInfo() {
		return s;
	}

	// end of interface functions

	public void setRootItem(ObjectConfigStatus i) {
		// A null root is ignored, so row 0 always has a status to show.
		if (i == null) {
			return;
		}

		rootItem = i;
		// Redraws so row 0 shows the new root's status at once.
		updateStatus();
	}

	@Override
	public void processCBData(ObjectConfigStatus data) {
		// null leaves the root unchanged.
		setRootItem(data);
	}

	private class ConfigTableModel
		extends AbstractTableModel
		{
		@Override
		public int getRowCount() {
			// One extra row for the root; before setObjList the table has no rows at all.
			return items != null ? items.size() + 1 : 0;
		}

		@Override
		public int getColumnCount() {
			// Only status and name are shown, so model columns 0 and 1 are the only valid indices.
			return 2;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (items == null) {
				// Placeholder for reads before setObjList; an unknown column gives the same text.
				return "???";
			}
			ObjectConfigStatus i = (rowIndex == 0) ? rootItem : items.get(rowIndex - 1);

			switch (columnIndex) {
			case COLUMN_STATUS:
				return i;
			case COLUMN_NAME:
				return i.getConfigIdentity().configObj;
			}

			return "???";
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case COLUMN_STATUS:
				return ObjectConfigStatus.class;
			case COLUMN_NAME:
				return ConfigObject.class;
			}
			return super.getColumnClass(columnIndex);
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case COLUMN_STATUS:
				// Headers are looked up through the translator on each call.
				return translator.getTranslation("STATUS");
			case COLUMN_NAME:
				return translator.getTranslation("NAME");
			}

			return "???";
		}
	}

	/**
	 * Orders rows by status ordinal, with null before non-null and the root row handled apart.
	 */
	private class StatusComparator
		implements
		Comparator
	{
		@Override
		public int compare(Object status0, Object status1) {
			if (status0 == null && status1 == null) {
				return 0;
			} else if (status0 == null && status1 != null) {
				return -1;
			} else if (status0 != null && status1 == null) {
				return 1;
			}

			ObjectConfigStatus i0 = (ObjectConfigStatus) status0;
			ObjectConfigStatus i1 = (ObjectConfigStatus) status1;

			// Poor man's floating point select elements from top or bottom of sorting order.
			// Higher status ordinals sort first.
			if (i0 != rootItem && i1 != rootItem) {
				// For example, ordinals 3 and 1 give -1, so the row with ordinal 3 comes first.
				int erank = i0.getObjStatus().ordinal();
				int frank = i1.getObjStatus().ordinal();

				if (erank > frank) {
					return -1;
				} else if (erank < frank) {
					return 1;
				} else {
					return 0;
				}
			} else {
				// i is -1 when the first argument is the root and 1 when the second is, so in an
				// ascending sort the root compares below every other row.
				int i = 0;
				if (i0 == rootItem) {
					i = -1;
				}
				if (i1 == rootItem) {
					i = 1;
				}
				try {
					// In a descending sort the sign is flipped; an exception from isAscendingSort
					// is swallowed and keeps the ascending sign.
					if (!isAscendingSort(COLUMN_STATUS)) {
						i = -i;
					}
				} catch (Exception exc) {
				}
				return i;
			}
		}
	}

	/**
	 * Orders config objects by name using the alphanumeric comparator, with null first and the
	 * root's object handled apart.
	 */
	private class NameComparator
		implements
		Comparator
	{

		final AlphaNumericComparator anc	= new AlphaNumericComparator();

		@Override
		public int compare(Object name0, Object name1) {
			if (name0 == null && name1 == null) {
				return 0;
			} else if (name0 == null && name1 != null) {
				return -1;
			} else if (name0 != null && name1 == null) {
				return 1;
			}

			ConfigObject k0 = (ConfigObject) name0;
			ConfigObject k1 = (ConfigObject) name1;

			// Poor man's floating point select elements from top or bottom of sorting order.
			// Use the Sorting order of the application.
			if (k0 != rootItem.getConfigIdentity().configObj && k1 != rootItem.getConfigIdentity().configObj) {

				// Both are ordinary rows, compared by AlphaNumericComparator on the untranslated
				// objName.
				AlphaNumericCompareData ancd0 = new AlphaNumericCompareData(k0.objName);
				AlphaNumericCompareData ancd1 = new AlphaNumericCompareData(k1.objName);

				int c = anc.compare(ancd0, ancd1);

				return c;
			} else {
				// The root is found by identity with the root's configObj and gets the same -1/1
				// rule and descending flip as in StatusComparator.
				int i = 0;
				if (k0 == rootItem.getConfigIdentity().configObj) {
					i = -1;
				}
				if (k1 == rootItem.getConfigIdentity().configObj) {
					i = 1;
				}
				try {
					boolean ascending = isAscendingSort(COLUMN_NAME);
					if (!ascending) {
						i = -i;
					}
				} catch (Exception exc) {
				}
				return i;
			}
		}
	}

	class TranslatedCellRenderer
		extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col) {
			// The superclass sets colors, border and selection look; only the label text is
			// replaced afterwards.
			JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

			// value must be a ConfigObject; the cell shows the translation of its name.
			l.setText(translator.getTranslation(((ConfigObject) value).objName));

			return l;
		}
	}
}
