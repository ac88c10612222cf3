package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.corba.project.ProtocolInfo;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the protocol entry.
 */
public class TableModelProtocolEntry extends AbstractTableModel {

    /**
     * The index for the protocol column.
     */
    public static final int COL_PROTOCOL = 0;

    /**
     * The index for the protocol discovered column.
     */
    public static final int COL_PROTOCOL_DISCOVERED = 1;

    /**
     * The index for the access column.
     */
    public static final int COL_ACCESS = 2;

    /**
     * The index for the configuration column.
     */
    public static final int COL_CONFIGURATION = 3;

    /**
     * The index for the editable column.
     */
    public static final int COL_EDITABLE = 4;

    /**
     * The list containing the protocol info structures.
     */
    private List<ProtocolInfo> list = new Vector<ProtocolInfo>();

    /**
     * The translator.
     */
    private static Translator translator = Translator.instance();

    /**
     * The device credentials
     */
    private DeviceCredentials deviceCredentials = null;

    /**
     * The flag if passwords are hidden or not
     */
    private boolean hidePasswords = false;

    /**
     * Sets the device credentials
     * @param snmpConfig
     */
    public void setDeviceCredentials(DeviceCredentials snmpConfig) {
        // May stay null; the configuration column then shows "-" through the catch below.
        deviceCredentials = snmpConfig;
    }

    /**
     * Sets the list.
     * 
     * @param list
     *            The list.
     */
    public void setList(List<ProtocolInfo> list) {
        // No change event is fired, so the caller has to tell the table to refresh.
        this.list = list;
    }

    /**
     * Sets the hidePasswords flag
     * @param hidePasswords
     */
    public void setHidePasswords(boolean hidePasswords) {
        this.hidePasswords = hidePasswords;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount() {
        // Only indices 0..3 are shown; COL_EDITABLE (4) lies outside this count.
        return 4;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(int column) {
        switch (column) {
        case COL_PROTOCOL:
            return translator.getTranslation("PROTOCOL");
        case COL_PROTOCOL_DISCOVERED:
            return translator.getTranslation("PROTOCOL_DISCOVERED");
        case COL_ACCESS:
            return translator.getTranslation("ACCESS");
        case COL_CONFIGURATION:
            return translator.getTranslation("CONFIGURATION");
        default:
            return "";
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getColumnClass(int column) {
        // The discovered flag renders as a check box; every other column is text.
        if (column == COL_PROTOCOL_DISCOVERED) {
            return Boolean.class;
        }
        return String.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount() {
        return this.list.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int row, int column) {
        ProtocolInfo entry = list.get(row);
        if (entry == null) {
            return "";
        }
        switch (column) {
        case COL_PROTOCOL:
            return translator.getTranslation(entry.protocolLabel);
        case COL_PROTOCOL_DISCOVERED:
            return new Boolean(entry.supported);
        case COL_ACCESS:
            return translator.getTranslation(entry.access);
        case COL_CONFIGURATION:
            // Any exception while building the access parameters, including missing credentials,
            // shows as "-".
            try
            {
                // Matched by exact label: "SNMP V1" and "SNMP V3" get parameters, every other
                // protocol gets "-".
                if (entry.protocolLabel.equals("SNMP V1")) {
                    // hidePasswords is read each time the cell is drawn, so a change applies the
                    // next time the cell is read.
                    return   deviceCredentials.getSnmpV1AccessParams(hidePasswords) ;
                }
                else if (!entry.protocolLabel.equals("SNMP V3")) {
                    return "-"; // Must be no snmp
                }
                return deviceCredentials.getSnmpV3AccessParams(hidePasswords);
            }
            catch (Exception e) { return "-"; }
        case COL_EDITABLE:
            return new Boolean(entry.editable);
        default:
            return null;
        }
    }
}
