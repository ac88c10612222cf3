/*
 * Swing table model presenting a list of SyslogServerConfiguration objects, one row per server,
 * with columns for enabled flag, name, IP address, port and transport type. The list passed to the
 * constructor is kept by reference, and each cell is read from it on demand.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.SyslogServerConfiguration;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableSyslogServers extends AbstractTableModel {

	private static final int COL_ENABLED = 0;
	private static final int COL_SERVER_NAME = 1;
	private static final int COL_SERVER_IP = 2;
	private static final int COL_PORT = 3;
	private static final int COL_TRANSPORT_TYPE = 4;

	/**
	 * Index of the last column; getColumnCount adds one, giving five columns.
	 */
	private int lastColumn = COL_TRANSPORT_TYPE;

	private List<SyslogServerConfiguration> servers;

	/**
	 * Create a new syslog servers table model.
	 */
	public TableSyslogServers(List<SyslogServerConfiguration> actions) {
		super();
		servers = actions;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return lastColumn + 1;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column) {

		switch (column) {
			case COL_ENABLED:
				// Boolean and Integer classes let JTable pick its check-box and number renderers
				// for these columns.
				return Boolean.class;
			case COL_PORT:
				return Integer.class;
			default:
				return String.class;
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		Translator tl = Translator.instance();
		switch (column) {
			case COL_ENABLED:
				return tl.getTranslation("ENABLED");
			case COL_SERVER_NAME:
				return tl.getTranslation("SERVER");
			case COL_SERVER_IP:
				return tl.getTranslation("IP_ADDRESS");
			case COL_PORT:
				return tl.getTranslation("PORT");
			case COL_TRANSPORT_TYPE:
				return tl.getTranslation("SYSLOG_TRANSPORT_TYPE");
			default:
				return ""; //$NON-NLS-1$
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// Row count follows the current size of the held list.
		return servers.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 *
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {

		SyslogServerConfiguration ssc = servers.get(rowIndex);
		Translator tl = Translator.instance();

		switch (columnIndex) {
			case COL_ENABLED:
				return ssc.isEnabled();
			case COL_SERVER_NAME:
				return ssc.getServerName();
			case COL_SERVER_IP:
				return ssc.getServerIpAddress();
			case COL_PORT:
				return ssc.getPort();
			case COL_TRANSPORT_TYPE:
				// Transport code 0 shows the UDP label and 1 the TLS label; any other code also
				// falls back to the UDP label.
				switch (ssc.getTransportType()) {
					case 0:
						return tl.getTranslation("SYSLOG_TRANSPORT_UDP");
					case 1:
						return tl.getTranslation("SYSLOG_TRANSPORT_TLS");
					default:
						return tl.getTranslation("SYSLOG_TRANSPORT_UDP");
				}
			default:
				return ""; //$NON-NLS-1$
		}
	}
}
