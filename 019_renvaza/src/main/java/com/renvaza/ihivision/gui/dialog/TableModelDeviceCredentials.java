/*
 * Shows a Vector of DeviceCredentials as a table with one row per device: address and port, SNMP
 * version and parameter summaries, and web and command-line credentials. Rows are cast from the
 * Vector on each call, so it must hold only DeviceCredentials. The hidePasswords flag, given at
 * construction or later through setHidePasswords, is passed into each getter that formats secret
 * values, so the credentials objects decide how masking looks.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.DeviceCredentials;

import java.net.InetSocketAddress;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModelDeviceCredentials extends AbstractTableModel {

    private static final int COL_IP_ADDR = 0;
    private static final int COL_SNMP_VERSION = 1;
    private static final int COL_ACCESS_PARAMS = 2;
    private static final int COL_ADVANCED_PARAMS = 3;
    private static final int COL_SNMP_V3_TRAP_PARAMS = 4;
    private static final int COL_WEB_USERNAME = 5;
    private static final int COL_WEB_PASSWORD = 6;
    private static final int COL_CLI_USERNAME = 7;
    private static final int COL_CLI_PASSWORD = 8;
    private static final int COL_LAST = COL_CLI_PASSWORD;

    private Vector snmpConfigList;
    /**
     * Never lowered in this class, so all nine columns are shown.
     */
    private int lastColumn = COL_LAST;
    private boolean hidePasswords = false;

    public TableModelDeviceCredentials(Vector snmpConfigList, boolean hidePasswords) {
        this.snmpConfigList = snmpConfigList;
        this.hidePasswords = hidePasswords;
    }

    public int getColumnCount() {
        return lastColumn + 1;
    }

    public Class getColumnClass(final int column) {
        // Keeps address and port together as one object value instead of a preformatted string.
        if (column == COL_IP_ADDR)
            return InetSocketAddress.class;
        else
            return String.class;
    }

    public String getColumnName(final int column) {
        final Translator tl = Translator.instance();

        switch (column) {
            case COL_IP_ADDR:
                return tl.getTranslation("SNMPCONFIG_IP_ADDR");
            case COL_SNMP_VERSION:
                return tl.getTranslation("SNMPCONFIG_VERSION");
            case COL_ACCESS_PARAMS:
                return tl.getTranslation("SNMPCONFIG_ACCESS_PARAMS");
            case COL_ADVANCED_PARAMS:
                return tl.getTranslation("SNMPCONFIG_ADVANCED_PARAMS");
            case COL_SNMP_V3_TRAP_PARAMS:
                return tl.getTranslation("SNMPCONFIG_V3_TRAP_PARAMS");
            case COL_WEB_USERNAME:
                return tl.getTranslation("DEVICE_CREDENTIALS_WEB_USERNAME");
            case COL_WEB_PASSWORD:
                return tl.getTranslation("DEVICE_CREDENTIALS_WEB_PASSWORD");
            case COL_CLI_USERNAME:
                return tl.getTranslation("DEVICE_CREDENTIALS_CLI_USERNAME");
            case COL_CLI_PASSWORD:
                return tl.getTranslation("DEVICE_CREDENTIALS_CLI_PASSWORD");
            default:
                return "";
        }
    }

    public int getRowCount() {
        return snmpConfigList.size();
    }

    public Object getValueAt(int row, int column) {
        DeviceCredentials snmpConfig = (DeviceCredentials) snmpConfigList.elementAt(row);

        switch (column) {
            case COL_IP_ADDR:
                // A new socket address is built on every call from the stored address and port.
                InetSocketAddress sa = new InetSocketAddress(snmpConfig.getIpAddr(), snmpConfig.getPortNo());
                return sa;
            case COL_SNMP_VERSION:
                return snmpConfig.getSnmpVersionStr();
            case COL_ACCESS_PARAMS:
                // The SNMP summaries that may contain secrets receive the hide flag; the advanced
                // parameters are shown as they are.
                return snmpConfig.getSnmpAccessParams(hidePasswords);
            case COL_ADVANCED_PARAMS:
                return snmpConfig.getSnmpAdvancedParams();
            case COL_SNMP_V3_TRAP_PARAMS:
                return snmpConfig.getSnmpV3TrapParams(hidePasswords);
            case COL_WEB_USERNAME:
                // An empty user name shows as "-" so the cell is never blank.
                return snmpConfig.getWebUserName().isEmpty() ? "-" : snmpConfig.getWebUserName();
            case COL_WEB_PASSWORD:
                // The password text is taken from its holder and formatted by the credentials
                // object according to the hide flag.
                return snmpConfig.getWebOrCliPassword(snmpConfig.getWebPassword().getPassword(), hidePasswords);
            case COL_CLI_USERNAME:
                return snmpConfig.getCliUserName().isEmpty() ? "-" : snmpConfig.getCliUserName();
            case COL_CLI_PASSWORD:
                return snmpConfig.getWebOrCliPassword(snmpConfig.getCliPassword().getPassword(), hidePasswords);
            default:
                return "";
        }
    }

    public void setHidePasswords(boolean hidePasswords) {
        // getValueAt reads this flag on every call, so cells painted afterwards follow the new
        // setting.
        this.hidePasswords = hidePasswords;
    }
}
