/*
 * Shows IpMacAddrInfo entries as a table whose first column, the device, is optional. When
 * showDevice is false, every column-based method shifts the incoming view index up by one. The
 * COL_ constants therefore always describe the full eleven-column layout, and view column 0 maps
 * to COL_MAC_ADDR. The only editable data is the management flag. setValueAt keeps that flag on a
 * single row and records the edit in valueChanged, which callers read through getValueChanged.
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
 * Model to show MAC addresses and IP addresses and their properties.
 */
public class TableModelIpMacAddrEntry extends AbstractTableModel
{
    // not to be changed !!!!
    public static final int COL_DEVICE     = 0;
    /**
     * These are indices in the full layout that includes the device column. When the device column
     * is hidden, the matching view index is one less.
     */
    public static final int COL_MAC_ADDR   = 1;
    public static final int COL_IP_ADDR    = 2;
    public static final int COL_NET_MASK   = 3;
    public static final int COL_NAME       = 4;
    public static final int COL_DNS_NAME   = 5;
    public static final int COL_SNMP_PORT  = 6;
    public static final int COL_PORT       = 7;
    public static final int COL_MANAGEMENT = 8;
    public static final int COL_USER_GENERATED = 9;
    public static final int COL_ROUTER_ENTRY   = 10;

    private boolean showDevice = false;
    /**
     * A management edit sets this and nothing here clears it, so once true it stays true for the
     * life of the model.
     */
    private boolean valueChanged  = false;
    /**
     * Starts as an empty Vector, so the row count is zero until setList is called.
     */
    private List list = new Vector();

    private static final Translator translator = Translator.instance();

    public TableModelIpMacAddrEntry(boolean showDevice)
    {
        super();
        this.showDevice = showDevice;
    }

    /**
     * Replaces the backing list without firing a table event. The caller must notify listeners,
     * for example with fireTableDataChanged, before a visible table shows the new rows.
     */
    public void setList(List list)
    {
        this.list = list;
    }

    public int getColumnCount()
    {
        // The table has eleven columns with the device column and ten without it.
        return showDevice ? 11 : 10;
    }

    public String getColumnName(int col)
    {
        // Shifts the view index into the full layout. With the device column hidden, view column 0
        // becomes COL_MAC_ADDR and view column 1 becomes COL_IP_ADDR.
        if (!showDevice)
            col++;
        switch (col)
        {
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
            default:
                return "";
        }
    }

    public Class getColumnClass(int col)
    {
        if (!showDevice)
            col++;
        switch (col)
        {

            // The IP column reports AlphaNumericCompareData, the type getValueAt wraps it in. The
            // SNMP port is Integer and the three flags are Boolean.
            case COL_IP_ADDR:
                return AlphaNumericCompareData.class;
            case COL_SNMP_PORT:
                return Integer.class;
            case COL_MANAGEMENT:
                return Boolean.class;
            case COL_USER_GENERATED:
                return Boolean.class;
            case COL_ROUTER_ENTRY:
                return Boolean.class;

            default:
                return String.class;
        }
    }

    public int getRowCount()
    {
        return list.size();
    }

    public Object getValueAt(int row, int col)
    {
        if (!showDevice)
            col++;
        IpMacAddrInfo ipMacAddrInfo = (IpMacAddrInfo) list.get(row);
        // A null element in the list yields an empty string in every column.
        if (ipMacAddrInfo == null)
            return "";
        switch (col)
        {
            case COL_DEVICE:
                return ipMacAddrInfo.device;
            case COL_MAC_ADDR:
                return ipMacAddrInfo.macAddr;
            case COL_IP_ADDR:
                return new AlphaNumericCompareData(ipMacAddrInfo.ipAddr);
            case COL_NET_MASK:
                return ipMacAddrInfo.netMask;
            case COL_NAME:
                return ipMacAddrInfo.name;
            case COL_DNS_NAME:
                return ipMacAddrInfo.dnsName;
            case COL_SNMP_PORT:
                return ipMacAddrInfo.snmpPort;
            case COL_PORT:
                // The interface label is used as a translation key.
                return translator.getTranslation(ipMacAddrInfo.ifLabel);
            case COL_MANAGEMENT:
                return ipMacAddrInfo.management;
            case COL_USER_GENERATED:
                return ipMacAddrInfo.userGenerated;
            case COL_ROUTER_ENTRY:
                return ipMacAddrInfo.routerEntry;
            default:
                return "";
        }
    }

    public boolean isCellEditable(int row, int col)
    {
        if (!showDevice)
            col++;
        // A cell is editable only in the management column and only when the device column is
        // hidden. It must also belong to a router entry that is not already the management entry.
        // Example: with the device hidden, view column 7 shifts to 8, which is COL_MANAGEMENT.
        if (col == COL_MANAGEMENT)
        {
            if (!showDevice)
            {
                IpMacAddrInfo ipMacAddrInfo = (IpMacAddrInfo) list.get(row);
                return (ipMacAddrInfo.routerEntry && !ipMacAddrInfo.management);
            }
        }
        return false;
    }

    public void setValueAt(Object val, int row, int col)
    {
        if (!showDevice)
            col++;
        if (list == null)
            return;
        if (col == COL_MANAGEMENT)
        {
            // Clearing every row before setting the chosen one leaves at most one management entry
            // after the edit. Ticking a different row therefore moves the flag to that row.
            Iterator it = list.iterator();
            while (it.hasNext())
                ((IpMacAddrInfo) it.next()).management = false;
            ((IpMacAddrInfo) list.get(row)).management = ((Boolean) val)
                    .booleanValue();
            // Every row of the column is redrawn because the clearing step may have changed any of
            // them. col - 1 undoes the earlier shift. This matches the view index because the
            // column can only be edited while the device column is hidden.
            for (int r = 0; r < list.size(); ++r)
                fireTableCellUpdated(r, col - 1);
            valueChanged = true;
        }
    }

    public boolean getValueChanged()
    {
        return valueChanged;
    }

}
