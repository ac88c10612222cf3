/*
 * Presents a Vector of DeviceCredentials as an eight-column table: address and port, SNMP version
 * and parameters, then web and command-line user names and passwords. Cells that carry passwords
 * are produced by the credentials object together with the model's hidePasswords flag, so toggling
 * that flag changes what the same rows show. No cell is editable, since isCellEditable is
 * inherited from AbstractTableModel, which returns false.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.DeviceCredentials;

import java.net.InetSocketAddress;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model class providing a list of device credentials
 */
public class TableModelDeviceCredentials extends AbstractTableModel {

    private static final int COL_IP_ADDR = 0;
    private static final int COL_SNMP_VERSION = 1;
    private static final int COL_ACCESS_PARAMS = 2;
    private static final int COL_ADVANCED_PARAMS = 3;
    private static final int COL_WEB_USERNAME = 4;
    private static final int COL_WEB_PASSWORD = 5;
    private static final int COL_CLI_USERNAME = 6;
    private static final int COL_CLI_PASSWORD = 7;
    private static final int COL_LAST = COL_CLI_PASSWORD;
    private Vector snmpConfigList;
    /**
     * Never changed after construction, so the table always reports all eight columns.
     */
    private int lastColumn = COL_LAST;
    /**
     * Passed to every getter that carries a password; it starts with the value given to the
     * constructor and can be changed later with setHidePasswords.
     */
    private boolean hidePasswords = false;

    /**Constructor
     * @param snmpConfigList Vector with device credentials (DeviceCredentials instances)
     * @param hidePasswords true to hide passwords in the table
     */
    public TableModelDeviceCredentials(Vector snmpConfigList, boolean hidePasswords) {
        super();
        this.snmpConfigList = snmpConfigList;
        this.hidePasswords = hidePasswords;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return lastColumn + 1;
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int col) {
        // The address column reports InetSocketAddress, matching the object that getValueAt builds
        // from the IP and the port.
        if (col == COL_IP_ADDR) {
            return InetSocketAddress.class;
        }
        else {
            return String.class;
        }
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int col) {
        Translator trans = Translator.instance();
        switch(col) {
          case COL_IP_ADDR:
              return trans.getTranslation("SNMPCONFIG_IP_ADDR");
          case COL_SNMP_VERSION:
              return trans.getTranslation("SNMPCONFIG_VERSION");
          case COL_ACCESS_PARAMS:
              return trans.getTranslation("SNMPCONFIG_ACCESS_PARAMS");
          case COL_ADVANCED_PARAMS:
              return trans.getTranslation("SNMPCONFIG_ADVANCED_PARAMS");
          case COL_WEB_USERNAME:
              return trans.getTranslation("DEVICE_CREDENTIALS_WEB_USERNAME");
          case COL_WEB_PASSWORD:
              return trans.getTranslation("DEVICE_CREDENTIALS_WEB_PASSWORD");
          case COL_CLI_USERNAME:
              return trans.getTranslation("DEVICE_CREDENTIALS_CLI_USERNAME");
          case COL_CLI_PASSWORD:
              return trans.getTranslation("DEVICE_CREDENTIALS_CLI_PASSWORD");
      default:
        return "";
        }
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return snmpConfigList.size();

    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        DeviceCredentials sc = (DeviceCredentials) snmpConfigList.elementAt(row);
        switch(col) {
          case COL_IP_ADDR:
              // A new InetSocketAddress is built on each call from the stored IP address and port
              // number.
              return new InetSocketAddress(sc.getIpAddr(), sc.getPortNo());
          case COL_SNMP_VERSION:
              return sc.getSnmpVersionStr();
          case COL_ACCESS_PARAMS:
              // The SNMP access parameters, like both passwords below, are formatted by the
              // credentials object, which receives the hidePasswords flag.
              return sc.getSnmpAccessParams(hidePasswords);
          case COL_ADVANCED_PARAMS:
              return sc.getSnmpAdvancedParams();
          case COL_WEB_USERNAME:
              // An empty user name is shown as a single dash, so "" becomes "-"; the CLI user name
              // column below does the same.
              return (sc.getWebUserName().isEmpty() ? "-" : sc.getWebUserName());
          case COL_WEB_PASSWORD:
              return sc.getWebOrCliPassword(sc.getWebPassword().getPassword(), hidePasswords);
          case COL_CLI_USERNAME:
              return (sc.getCliUserName().isEmpty() ? "-" : sc.getCliUserName());
          case COL_CLI_PASSWORD:
              return sc.getWebOrCliPassword(sc.getCliPassword().getPassword(), hidePasswords);
          default:
              return "";
        }
    }

    /**
     * Only updates the flag and fires no table event, so a table already on screen shows the
     * change only after it repaints or the caller fires a change event.
     */
    public void setHidePasswords(boolean hidePasswords) {
        this.hidePasswords = hidePasswords;
    }
}
