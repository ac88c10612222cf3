/*
 * Shows OpcSnmpEntry objects as a read-only three-column table of name, SNMP OID and data type.
 * Each getValueAt call casts the list element to OpcSnmpEntry. The data type is converted into
 * display text through OpcServiceUtils.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.opc.OpcServiceUtils;
import com.renvaza.ihivision.model.opc.OpcSnmpEntry;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model to show OPC SNMP entries.
 * 
 */
public class TableModelOpcSnmp extends AbstractTableModel
{

    // not to be changed
    private static final int COL_NAME = 0;
    private static final int COL_OID = 1;
    private static final int COL_DATATYPE = 2;
    /**
     * COL_LAST is the highest index; getColumnCount adds one, giving three columns.
     */
    private static final int COL_LAST = COL_DATATYPE;

    private List opcSnmpEntries;

    public TableModelOpcSnmp(List opcSnmpEntries)
    {
        super();

        this.opcSnmpEntries = opcSnmpEntries;

    }

    public int getColumnCount()
    {
        return COL_LAST + 1;
    }

    public Class getColumnClass(int col)
    {
        // Every column, the OID and data type included, is reported as plain text.
        return String.class;
    }

    public String getColumnName(int col)
    {
        Translator translator = Translator.instance();

        switch (col)
        {
            case COL_NAME:
                return translator.getTranslation("NAME");
            case COL_OID:
                return translator.getTranslation("SNMP_OID");
            case COL_DATATYPE:
                return translator.getTranslation("DATATYPE");
            default:
                return "";
        }
    }

    public int getRowCount()
    {
        return opcSnmpEntries.size();
    }

    public Object getValueAt(int row, int col)
    {
        OpcSnmpEntry entry = (OpcSnmpEntry) opcSnmpEntries.get(row);

        Translator.instance();

        switch (col)
        {
            case COL_NAME:
                return entry.getName();
            case COL_OID:
                // The OID object is shown in its toString form.
                return entry.getOid().toString();
            case COL_DATATYPE:
                return OpcServiceUtils.getDataTypeString(entry.getDataType());
            default:
                // Unknown columns show ???, unlike unknown headers, which are empty.
                return "???";
        }
    }
    
}
