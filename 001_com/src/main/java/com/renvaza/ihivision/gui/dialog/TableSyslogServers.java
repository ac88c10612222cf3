/*
 * Shows a list of syslog server configurations as a four-column Swing table: enabled flag, server
 * name, IP address and port. The list is held by reference, so rows follow its current size and
 * contents. Because isCellEditable is not overridden, AbstractTableModel keeps every cell
 * read-only.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.SyslogServerConfiguration;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableSyslogServers extends AbstractTableModel {
  private static final int COL_ENABLED = 0;
  private static final int COL_SERVER_NAME = 1;
  private static final int COL_SERVER_IP = 2;
  private static final int COL_PORT = 3;
  private int lastColumn = COL_PORT;  
  /**
   * Owned by the caller; changes to it appear once the table repaints.
   */
  private List<SyslogServerConfiguration> servers; 
  
  public TableSyslogServers(List<SyslogServerConfiguration> actions) {
    this.servers = actions; 
  }
  
  @Override
  public int getColumnCount() {
    return lastColumn + 1;
  }

  @Override
  public Class getColumnClass(int column)   {
     // Boolean and Integer make JTable's default renderers draw the flag as a checkbox and the
     // port as a right-aligned number.
     switch (column) { 
       case COL_ENABLED: return Boolean.class;  
       case COL_PORT: return Integer.class;
       default: return String.class;
     } 
  }
  
  public String getColumnName(int column) {
    Translator tl = Translator.instance();
    switch (column) {
      case COL_ENABLED:
        return tl.getTranslation("ENABLED");

      case COL_SERVER_NAME:
        return tl.getTranslation("SERVER");

      case COL_SERVER_IP:
        return tl.getTranslation("IP_ADDRESS");

      case COL_PORT:
        return tl.getTranslation("PORT");
    }
    return "";

  }
  @Override
  public int getRowCount() {
    return servers.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    SyslogServerConfiguration ssc = servers.get(rowIndex);    
    switch (columnIndex) { 
      case COL_ENABLED: return ssc.isEnabled();  
      case COL_SERVER_NAME: return ssc.getServerName();
      case COL_SERVER_IP: return ssc.getServerIpAddress();
      case COL_PORT: return ssc.getPort();
    } 
    return "";    
  }
  
}
