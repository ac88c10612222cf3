/*
 * Lists subdomains that lease license nodes in a three-column table of name, IP address and node
 * count. The order of the Column enum fixes both the column indices and the order of
 * getColumnWidths. Any failure while building a cell shows "???".
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class TableModelLeasedNodes extends AbstractTableModel {
	private List<SubdomainInfoCorba> domains;

	enum Column {
		Name, IP, Nodes
	}

	public TableModelLeasedNodes(List<SubdomainInfoCorba> domains, int totalKeyNodes) {
		super();

		this.domains = domains;
	}

	public int getColumnCount() {
		return Column.values().length;
	}

	public static int[] getColumnWidths() {
		// Widths are collected per column and then laid out in enum order, giving {137, 100, 100}.
		Map<Column, Integer> cw = new HashMap<>();
		cw.put(Column.Name, 137);
		cw.put(Column.IP, 100);
		cw.put(Column.Nodes, 100);

		int[] cws = new int[cw.size()];
		for (int i = 0; i < cws.length; i++)
			cws[i] = cw.get(Column.values()[i]);

		return cws;
	}

	public int getRowCount() {
		return domains.size();
	}

	public Class getColumnClass(int col) {
		Column c = Column.values()[col];

		switch (c) {
		case Name:
			return String.class;

		case IP:
			return InetAddress.class;

		case Nodes:
			return Integer.class;

		default:
			return String.class;
		}
	}

	public String getColumnName(int col) {
		Translator tl = Translator.instance();
		Column c = Column.values()[col];
		switch (c) {
		case Name:
			return tl.getTranslation("SLAVE_LABEL");

		case IP:
			return tl.getTranslation("IP_ADDRESS");

		case Nodes:
			return tl.getTranslation("SHARED_LICENSE_NODES");

		default:
			return "???";
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			SubdomainInfoCorba domain = domains.get(rowIndex);
			Column c = Column.values()[columnIndex];

			switch (c) {
			case Name:
				// A blank label falls back to the resolved address text; if resolution fails,
				// getIp returns null, the call throws and the catch below shows "???".
				return domain.userLabel.trim().isEmpty() ? getIp(domain.address).getHostAddress() : domain.userLabel;

			case IP:
				return getIp(domain.address);

			case Nodes:
				return domain.leasedNodesNo;

			default:
				return "???";
			}
		} catch (Exception e) {
			return "???";
		}
	}

	private InetAddress getIp(String ip) {
		try {
			// getByName accepts an address literal or a host name, and a host name may need a DNS
			// lookup.
			return InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
