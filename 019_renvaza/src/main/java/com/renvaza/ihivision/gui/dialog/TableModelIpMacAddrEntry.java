/*
 * Shows IP/MAC address entries as a table of up to eleven columns, where the device column can be
 * hidden at construction. When it is hidden, every column method shifts the view index up by one
 * before matching the COL_ constants, so view column 0 means COL_MAC_ADDR. Only the management
 * flag can be edited, and only with the device column hidden. Setting it clears the flag on every
 * entry first, so at most one entry holds it, and valueChanged records that such an edit happened.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.project.IpMacAddrInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table representation of IpMacAddrInfo objects.
 *
 */
public class TableModelIpMacAddrEntry extends AbstractTableModel
{
	public static final int COL_DEVICE = 0;
	public static final int COL_MAC_ADDR = 1;
	public static final int COL_IP_ADDR = 2;
	public static final int COL_NET_MASK = 3;
	public static final int COL_NAME = 4;
	public static final int COL_DNS_NAME = 5;
	public static final int COL_SNMP_PORT = 6;
	public static final int COL_PORT = 7;
	public static final int COL_MANAGEMENT = 8;
	public static final int COL_USER_GENERATED = 9;
	public static final int COL_ROUTER_ENTRY = 10;
	
	private boolean showDevice = false;
	
	/**
	 * Set by setValueAt after a management change and never reset in this class; read through
	 * getValueChanged.
	 */
	private boolean valueChanged = false;

	/**
	 * Replaced wholesale by setList, which keeps the caller's list and fires no change event.
	 */
	private List list = new Vector();
	
	private static final Translator translator = Translator.instance();


	public TableModelIpMacAddrEntry (boolean showDevice)
	{
		this.showDevice = showDevice;
	}
	
	public void setList(final List list)
	{
		this.list = list;
	}

	
	public int getColumnCount ()
	{
		// Eleven is the number of COL_ constants, 0 to 10.
		int value = 11;
		
		/* If the device column is hidden decrease internally the number of columns*/
		if(showDevice != true)
			value--;
		
		return value;
	}

	
	public String getColumnName (int column)
	{
		/* If the device column is hidden increase internally the column index*/
		if(showDevice != true)
			column++;

		switch (column) {
		
		case COL_DEVICE:
			return translator.getTranslation("DEVICE");
		
		case COL_MAC_ADDR:
			return translator.getTranslation("MAC_ADDRESS");

		case COL_IP_ADDR:
			return translator.getTranslation("IP_ADDRESS");
		
		case COL_NET_MASK:
			return translator.getTranslation("PSM_NET_MASK");

		case COL_NAME:
			return translator.getTranslation("HOST_NAME");

		case COL_DNS_NAME:
			return translator.getTranslation("DNS_NAME");
	
		case COL_SNMP_PORT:
			return translator.getTranslation("SNMPCONFIG_PORTNO");

		case COL_PORT:
			return translator.getTranslation("PORT");
		
		case COL_MANAGEMENT:
			return translator.getTranslation("MANAGEMENT");

		case COL_USER_GENERATED:
			return translator.getTranslation("USER_GENERATED");

		case COL_ROUTER_ENTRY:
			return translator.getTranslation("ROUTER_ENTRY");
		}

		return "";
	}
	
	public Class getColumnClass (int column)
	{
		/* If the device column is hidden increase internally the column index*/
		if(showDevice != true)
			column++;
		
		switch (column) {

		case COL_IP_ADDR:
			 
			// IP addresses are wrapped in AlphaNumericCompareData by getValueAt, so the column
			// reports that type rather than String.
			return AlphaNumericCompareData.class;

		case COL_SNMP_PORT:
			return Integer.class;
			
		case COL_USER_GENERATED:
			return Boolean.class;
			
		case COL_ROUTER_ENTRY:
			return Boolean.class;
			
		case COL_MANAGEMENT:
			return Boolean.class;
		}

		return String.class;
	}
	

	public int getRowCount ()
	{
		return this.list.size();
	}
	

	public Object getValueAt (final int row, int column)
	{
		/* If the device column is hidden increase internally the column index*/
		if(showDevice != true)
			column++;
		
		final IpMacAddrInfo entry = (IpMacAddrInfo)this.list.get(row);
		// A null slot in the list yields an empty cell in every column.
		if (entry == null) {
			return "";
		}
	
		switch (column) {
		case COL_DEVICE:
			return entry.device;
		
		case COL_MAC_ADDR:
			return entry.macAddr;

		case COL_IP_ADDR:
			return new AlphaNumericCompareData(entry.ipAddr);
		
		case COL_NET_MASK:
			return entry.netMask;

		case COL_NAME:
			return entry.name;

		case COL_DNS_NAME:
			return entry.dnsName;
		
		case COL_SNMP_PORT:
			return entry.snmpPort;

		case COL_PORT:
			return translator.getTranslation(entry.ifLabel);
		
		case COL_MANAGEMENT:
			return entry.management;

		case COL_USER_GENERATED:
			return entry.userGenerated;

		case COL_ROUTER_ENTRY:
			return entry.routerEntry;
	
		}
		return "";
	}
	
	public boolean isCellEditable(int row, int col) {
		/* If the device column is hidden increase internally the column index*/
		if(showDevice != true)
			col++;
		
		// The checkbox is offered only for router entries not yet marked as management, so a user
		// can move the flag onto another router but cannot clear it by unticking.
		if(col == TableModelIpMacAddrEntry.COL_MANAGEMENT && showDevice != true) {
			final IpMacAddrInfo entry = (IpMacAddrInfo)this.list.get(row);
			return entry.routerEntry && !entry.management;
		}
		return false;
	}

	public void setValueAt(Object value, int row, int col) {
		/* If the device column is hidden increase internally the column index*/
		if(showDevice != true)
			col++;
		
		if (list != null) {
			if(col == COL_MANAGEMENT) {
				// All entries are cleared first, so at most one entry ends up marked, much like a
				// radio button across the list.
				Iterator it = list.iterator();
				while (it.hasNext()) {
					IpMacAddrInfo entry = (IpMacAddrInfo) it.next();
					entry.management = false;					
				}
				IpMacAddrInfo entry = (IpMacAddrInfo)this.list.get(row);
				entry.management = (boolean) value;
				
				for (int i = 0; i < list.size(); i++) {
					// Every row's management cell is refreshed because the clearing loop may have
					// changed any of them; col - 1 undoes the shift made at the top, turning
					// internal index 8 back into view column 7.
					fireTableCellUpdated(i, col-1);
				}
				valueChanged = true;
			}
		}
	}
	
	public boolean getValueChanged() {
		return valueChanged;
	}
}
