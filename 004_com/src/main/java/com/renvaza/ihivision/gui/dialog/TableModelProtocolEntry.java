/*
 * Backs a Swing table of protocol entries for one device, showing each protocol's name, whether it
 * was discovered, its access mode and its configuration. For configuration cells it asks the
 * DeviceCredentials given through setDeviceCredentials for SNMP V1 or V3 access parameters and
 * passes along the hidePasswords flag. The list, the credentials and the flag are set separately
 * and none of these setters fires a table event, so the view picks up changes only on its next
 * read.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.corba.project.ProtocolInfo;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModelProtocolEntry extends AbstractTableModel
{
    public static final int COL_PROTOCOL = 0;
    public static final int COL_PROTOCOL_DISCOVERED = 1;
    public static final int COL_ACCESS = 2;
    public static final int COL_CONFIGURATION = 3;
    /**
     * This index is handled in getValueAt but lies outside the range counted by getColumnCount.
     */
    public static final int COL_EDITABLE = 4;

    private List<ProtocolInfo> list = new Vector<ProtocolInfo>();

    private static Translator translator = Translator.instance();

    /**
     * Only configuration cells of SNMP rows use this. While it is null, those cells show "-"
     * because the resulting exception is caught in getValueAt.
     */
    private DeviceCredentials deviceCredentials = null;

    private boolean hidePasswords = false;

    public void setDeviceCredentials(DeviceCredentials deviceCredentials)
    {
        this.deviceCredentials = deviceCredentials;
    }

    public void setList(List<ProtocolInfo> list)
    {
        // Replaces the row list without firing a table event.
        this.list = list;
    }

    public void setHidePasswords(boolean hidePasswords)
    {
        // Passed to the credential lookups so they can mask passwords in the configuration column.
        this.hidePasswords = hidePasswords;
    }

    public int getColumnCount()
    {
        // Counts columns 0 to 3, so the visible table has four columns.
        return COL_CONFIGURATION + 1;
    }

    public String getColumnName(int column)
    {
        String columnName = "";
        switch(column)
        {
            case COL_PROTOCOL:
                columnName = translator.getTranslation("PROTOCOL");
                break;
            case COL_PROTOCOL_DISCOVERED:
                columnName = translator.getTranslation("PROTOCOL_DISCOVERED");
                break;
            case COL_ACCESS:
                columnName = translator.getTranslation("ACCESS");
                break;
            case COL_CONFIGURATION:
                columnName = translator.getTranslation("CONFIGURATION");
                break;
            default:
                break;
        }
        return columnName;
    }

    public Class getColumnClass(int column)
    {
        Class columnClass = null;
        switch(column)
        {
        case COL_PROTOCOL:
        case COL_ACCESS:
        case COL_CONFIGURATION:
            columnClass = String.class;
            break;
        case COL_PROTOCOL_DISCOVERED:
            // A Boolean class lets the JTable draw the discovered flag with its default Boolean
            // renderer, which is a check box.
            columnClass = Boolean.class;
            break;
        default:
            columnClass = String.class;
            break;
        }
        return columnClass;
    }

    public int getRowCount()
    {
        return list.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object result = "";
        // A null element gives an empty cell.
        ProtocolInfo info = list.get(rowIndex);

        if(info == null)
        {
            return result;
        }

        switch(columnIndex)
        {
        case COL_PROTOCOL:
            result = translator.getTranslation(info.protocolLabel);
            break;
        case COL_PROTOCOL_DISCOVERED:
            // The supported flag fills the discovered column.
            result = new Boolean(info.supported);
            break;
        case COL_ACCESS:
            result = translator.getTranslation(info.access);
            break;
        case COL_EDITABLE:
            result = new Boolean(info.editable);
            break;
        case COL_CONFIGURATION:
        {
            try
            {
                // The protocol label is matched exactly, so any other spelling or case gets "-".
                // Only "SNMP V1" and "SNMP V3" have configuration text.
                if(info.protocolLabel.equals("SNMP V1"))
                {
                    result = deviceCredentials.getSnmpV1AccessParams(hidePasswords);
                }
                else if(info.protocolLabel.equals("SNMP V3"))
                {
                    result = deviceCredentials.getSnmpV3AccessParams(hidePasswords);
                }
                else
                {
                    result = "-";
                }
            }
            catch(Exception err)
            {
                result = "-";
            }
            break;
        }
        default:
            // Indexes with no case return null.
            result = null;
            break;
        }
        return result;
    }
}
