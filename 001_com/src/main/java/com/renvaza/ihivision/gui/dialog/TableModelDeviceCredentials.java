/*
 * Presents a Vector of DeviceCredentials as a read-only Swing table of eight columns: address and
 * port, SNMP version and parameters, and web and CLI logins. Every cell is computed from the
 * credentials object on each getValueAt call. The hidePasswords flag is passed into the calls that
 * render the SNMP access parameters and both passwords. The flag is set at construction and can be
 * changed through setHidePasswords, taking effect the next time cells are read.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.DeviceCredentials;

import java.net.InetSocketAddress;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModelDeviceCredentials extends AbstractTableModel
{
  private static final int COL_IP_ADDR = 0;
  private static final int COL_SNMP_VERSION = 1;
  private static final int COL_ACCESS_PARAMS = 2;
  private static final int COL_ADVANCED_PARAMS = 3;
  private static final int COL_WEB_USERNAME = 4;
  private static final int COL_WEB_PASSWORD = 5;
  private static final int COL_CLI_USERNAME = 6;
  private static final int COL_CLI_PASSWORD = 7;
  private static final int COL_LAST = 7;
  private Vector snmpConfigList;
  /**
   * Never reassigned, so all eight columns are always shown.
   */
  private int lastColumn = COL_LAST;
  private boolean hidePasswords = false;

  public TableModelDeviceCredentials(Vector snmpConfigList, boolean hidePasswords)
  {
    this.snmpConfigList = snmpConfigList;
    this.hidePasswords = hidePasswords;
  }

  @Override
  public int getColumnCount()
  {
    return lastColumn + 1;
  }

  @Override
  public Class getColumnClass(int column)
  {
    // InetSocketAddress has no dedicated default renderer, so JTable shows it through its
    // toString.
    if (column == COL_IP_ADDR)
      return InetSocketAddress.class;
    return String.class;
  }

  @Override
  public String getColumnName(int column)
  {
    Translator tl = Translator.instance();
    switch (column)
    {
      case COL_IP_ADDR:
        return tl.getTranslation("SNMPCONFIG_IP_ADDR");

      case COL_SNMP_VERSION:
        return tl.getTranslation("SNMPCONFIG_VERSION");

      case COL_ACCESS_PARAMS:
        return tl.getTranslation("SNMPCONFIG_ACCESS_PARAMS");

      case COL_ADVANCED_PARAMS:
        return tl.getTranslation("SNMPCONFIG_ADVANCED_PARAMS");

      case COL_WEB_USERNAME:
        return tl.getTranslation("DEVICE_CREDENTIALS_WEB_USERNAME");

      case COL_WEB_PASSWORD:
        return tl.getTranslation("DEVICE_CREDENTIALS_WEB_PASSWORD");

      case COL_CLI_USERNAME:
        return tl.getTranslation("DEVICE_CREDENTIALS_CLI_USERNAME");

      case COL_CLI_PASSWORD:
        return tl.getTranslation("DEVICE_CREDENTIALS_CLI_PASSWORD");
    }
    return "";
  }

  @Override
  public int getRowCount()
  {
    return snmpConfigList.size();
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    DeviceCredentials snmpConfig = (DeviceCredentials) snmpConfigList.elementAt(row);
    switch (column)
    {
      case COL_IP_ADDR:
        // A new InetSocketAddress is built on each read from the stored address and port; its
        // constructor throws IllegalArgumentException for a port outside 0 to 65535.
        InetSocketAddress sa = new InetSocketAddress(snmpConfig.getIpAddr(), snmpConfig.getPortNo());
        return sa;

      case COL_SNMP_VERSION:
        return snmpConfig.getSnmpVersionStr();

      case COL_ACCESS_PARAMS:
        return snmpConfig.getSnmpAccessParams(hidePasswords);

      case COL_ADVANCED_PARAMS:
        return snmpConfig.getSnmpAdvancedParams();

      case COL_WEB_USERNAME:
        // An empty user name is shown as "-" so the cell is not blank; the CLI user name column
        // follows the same rule.
        return snmpConfig.getWebUserName().isEmpty() ? "-" : snmpConfig.getWebUserName();

      case COL_WEB_PASSWORD:
        // The raw password is handed to getWebOrCliPassword together with hidePasswords, which
        // decides how it is rendered.
        return snmpConfig.getWebOrCliPassword(snmpConfig.getWebPassword().getPassword(), hidePasswords);

      case COL_CLI_USERNAME:
        return snmpConfig.getCliUserName().isEmpty() ? "-" : snmpConfig.getCliUserName();

      case COL_CLI_PASSWORD:
        return snmpConfig.getWebOrCliPassword(snmpConfig.getCliPassword().getPassword(), hidePasswords);
    }
    return "";
  }

  public void setHidePasswords(boolean hidePasswords)
  {
    // No table event is fired here; visible cells show the new setting only once they are
    // repainted.
    this.hidePasswords = hidePasswords;
  }

}
