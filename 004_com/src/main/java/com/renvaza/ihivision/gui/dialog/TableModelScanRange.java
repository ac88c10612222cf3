package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.components.table.DelayedTableModel;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * A {@link AbstractTableModel} implementation containing scan ranges in its
 * rows.
 */
public class TableModelScanRange extends AbstractTableModel implements DelayedTableModel {

	private static final int COL_FIRST_IP_ADDR = 0;
	private static final int COL_LAST_IP_ADDR = 1;
	private static final int COL_NETMASK = 2;
	private static final int COL_ACTIVE = 3;
	private static final int COL_NAME = 4;
	/**
	 * Protected so that subclasses can address the default map column.
	 */
	protected static final int COL_DEF_MAP = 5;
	private static final int COL_LAST = COL_DEF_MAP; // this is the last column
														// index

	private int lastColumn = COL_LAST;
	protected List<ScanRange> scanRangeList;
	private DialogTableEditorListener listener;
	/**
	 * Translated folder labels keyed by default map id. The constructor fills -1 and the new
	 * devices map id, and getValueAtDelayed adds further ids as they are resolved.
	 */
	private Map<Long, String> folderNameById = new HashMap<Long, String>();
	private final int undoMapId;
	private Locale currentLocale;


	/**
	 * Create new instance with the given data.
	 *
	 * @param dataVector
	 *            List containing {@link ScanRange} objects.
	 * @param listener
	 *            Listener to get informed when user modifies the scan range
	 *            activation.
	 * @param currentLocale
	 *            Locale used for translations, the default locale if null.
	 */
	public TableModelScanRange(List<ScanRange> dataVector, DialogTableEditorListener listener, Locale currentLocale) {

		this.scanRangeList = dataVector;
		this.listener = listener;
		// A null locale falls back to the JVM default locale.
		if (currentLocale != null) {
			this.currentLocale = currentLocale;
		} else {
			this.currentLocale = Locale.getDefault();
		}

		// prepare the map of folder names by id
		int newDevicesMapid = ProjectCache.instance().getNewDevicesMap();
		undoMapId = ProjectCache.instance().getRemoteProject().getUndoMap();

		GuiContainerAttributes newDevicesMapInfo;
		String newDevicesMapLabel = null;
		// If the new devices map is not found, its label stays null and is passed to the
		// translator as is.
		try {
			newDevicesMapInfo = ProjectCache.instance().getInfo(newDevicesMapid);
			newDevicesMapLabel = newDevicesMapInfo.label;
		} catch (NoSuchGuiContainerException e) {
		}
		String newDevicesMapLabelTr = Translator.instance().getTranslation(newDevicesMapLabel, this.currentLocale);

		// a default map id of -1 is shown with the label of the new devices map
		folderNameById.put(new Long(-1), newDevicesMapLabelTr);
		// Both -1 and the real new devices map id resolve to the same label.
		folderNameById.put(new Long(newDevicesMapid), newDevicesMapLabelTr);
	}

	public int getColumnCount() {
		return lastColumn + 1;
	}

	public Class getColumnClass(int column) {
		switch (column) {
		case COL_FIRST_IP_ADDR:
		case COL_LAST_IP_ADDR:
		case COL_NETMASK:
			return InetAddress.class;
		case COL_ACTIVE:
			return Boolean.class;
		default:
			return String.class;
		}
	}

	public String getColumnName(int column) {
		Translator translator = Translator.instance();
		switch (column) {
		case COL_FIRST_IP_ADDR:
			return translator.getTranslation("SCANRANGE_FIRST_IP_ADDR", this.currentLocale);
		case COL_LAST_IP_ADDR:
			return translator.getTranslation("SCANRANGE_LAST_IP_ADDR", this.currentLocale);
		case COL_NETMASK:
			return translator.getTranslation("SCANRANGE_NETMASK", this.currentLocale);
		case COL_ACTIVE:
			return translator.getTranslation("SCANRANGE_ACTIVE", this.currentLocale);
		case COL_NAME:
			return translator.getTranslation("SCANRANGE_NAME", this.currentLocale);
		case COL_DEF_MAP:
			return translator.getTranslation("DEFAULT_MAP", this.currentLocale);
		}
		return "";
	}

	public int getRowCount() {
		// The list must be non-null. There is no empty fallback here.
		return scanRangeList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) throws DataUnavailableException {

		ScanRange scanRange = scanRangeList.get(rowIndex);
		switch (columnIndex) {

		case COL_FIRST_IP_ADDR:
			return getIp(scanRange.getFirstIpAddr());

		case COL_LAST_IP_ADDR:
			return getIp(scanRange.getLastIpAddr());

		case COL_NETMASK:
			return getIp(scanRange.getNetMask());

		case COL_ACTIVE:
			return scanRange.isActive();

		case COL_NAME:
			return scanRange.getName();

		case COL_DEF_MAP:

			// a -1 as default map id resolves to the label of the new
			// devices map
			Long mapId = new Long(scanRange.getDefaultMapId());

			// On a cache miss, a DataUnavailableException carries the ScanRange. getValueAtDelayed
			// expects that ScanRange as its value argument.
			String folderName = (String) folderNameById.get(mapId);
			if (folderName == null) {
				// throw exception to indicate that we must retrieve the
				// information later, we pass the scanrange object which has
				// the
				// needed informations
				throw new DataUnavailableException(scanRange);
			} else {
				return folderName;
			}

		default:
			return "";
		}
	}

	private InetAddress getIp(String hostName) {

		try {
			// A literal address is parsed directly, while a host name may need a DNS lookup. An
			// unresolvable value shows as a null cell.
			return InetAddress.getByName(hostName);
		} catch (UnknownHostException e) {
			return null;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == COL_ACTIVE) {
			return true;
		}
		return false;
	}

	public void setValueAt(Object value, int row, int col) {
		if (col != COL_ACTIVE) {
			return;
		}

		ScanRange scanRange = scanRangeList.get(row);
		// The value must be a Boolean, which matches the Boolean column class of this column.
		scanRange.setActive(((Boolean) value).booleanValue());
		// The table is updated before the listener is told about the modification.
		fireTableCellUpdated(row, col);
		// notify listener
		if (listener != null) {
			listener.dataModified();
		}
	}

	/*******************************************************************************************************************
	 * ***************************************************************
	 * DelayedTableModel Implementation
	 ******************************************************************************************************************/
	public Object getValueAtDelayed(int row, int column, Object value) {
		if (column == COL_DEF_MAP) {
			// return the folder based on the default map
			ScanRange scanRange = (ScanRange) value;
			ProjectCache instance = ProjectCache.instance();
			// The default map id is first mapped to a GUI container id, and that container is then
			// looked up.
			int id = instance.getRemoteProject().getGuiContainerId(scanRange.getDefaultMapId());
			GuiContainerAttributes info = null;
			try {

				info = instance.getInfo(id);
			} catch (NoSuchGuiContainerException ngce) {
			}
			if (info != null) {
				// a default map inside the undo map is shown with the label
				// of the new devices map

				boolean isInsideUndo = false;
				// A container whose second path element is the undo map shows the new devices map
				// label. The path must have at least two elements for this test.
				if (info.path.length > 1) {
					if (info.path[1] == undoMapId) {
						isInsideUndo = true;
					}
				}

				String s = Translator.instance().getTranslation(info.label, this.currentLocale);

				if (isInsideUndo) {
					s = (String) folderNameById.get(new Long(-1));
				}

				// Caching under the default map id lets the next getValueAt for this id return
				// directly instead of throwing.
				folderNameById.put(new Long(scanRange.getDefaultMapId()), s);

				return s;
			}
			// "??" is not cached, so every later read of this id goes through the delayed path
			// again.
			return "??";
		}

		return "";
	}

	public Locale getCurrentLocale() {
		return currentLocale;
	}
}
