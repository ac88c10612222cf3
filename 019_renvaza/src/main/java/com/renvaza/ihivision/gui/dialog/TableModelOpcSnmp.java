package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.opc.OpcServiceUtils;
import com.renvaza.ihivision.model.opc.OpcSnmpEntry;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only model listing OPC SNMP entries in three text columns: name, OID and data type.
 */
public class TableModelOpcSnmp extends AbstractTableModel {

    /**
     * Constant holding the index of the column where "Name" will be displayed.
     */
    private static final int COL_NAME = 0;

    /**
     * Constant holding the index of the column where "OID" will be displayed.
     */
    private static final int COL_OID = 1;

    /**
     * Constant holding the index of the column where "Datatype" will be displayed.
     */
    private static final int COL_DATATYPE = 2;

    /**
     * Constant holding the index of the last column.
     */
    private static final int COL_LAST = COL_DATATYPE;

    /**
     * Raw list: each element is cast to OpcSnmpEntry when read, so any other element type throws
     * ClassCastException in getValueAt.
     */
    private List opcSnmpEntries;

    public TableModelOpcSnmp(List opcSnmpEntries) {
        this.opcSnmpEntries = opcSnmpEntries;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    /** {@inheritDoc} */
    @Override
    public int getColumnCount() {
        // COL_LAST is an index, so this gives 3 columns.
        return COL_LAST + 1;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    /** {@inheritDoc} */
    @Override
    public Class getColumnClass(int column) {
        return String.class;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    /** {@inheritDoc} */
    @Override
    public String getColumnName(int column) {
        Translator tl = Translator.instance();
        switch (column) {
            case COL_NAME:
                return tl.getTranslation("NAME");
            case COL_OID:
                return tl.getTranslation("SNMP_OID");
            case COL_DATATYPE:
                return tl.getTranslation("DATATYPE");
            default:
                return "";
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    /** {@inheritDoc} */
    @Override
    public int getRowCount() {
        // The list must not be null; its size is read with no check.
        return this.opcSnmpEntries.size();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    /** {@inheritDoc} */
    @Override
    public Object getValueAt(int row, int column) {
        final OpcSnmpEntry opcSnmp = (OpcSnmpEntry) this.opcSnmpEntries.get(row);
        Translator tl = Translator.instance();
        switch (column) {
            case COL_NAME:
                return opcSnmp.getName();
            case COL_OID:
                // The OID is turned into text so the cell matches the String class declared for
                // every column.
                return opcSnmp.getOid().toString();
            case COL_DATATYPE:
                return OpcServiceUtils.getDataTypeString(opcSnmp.getDataType());
            default:
                return "???";
        }
    }
}
