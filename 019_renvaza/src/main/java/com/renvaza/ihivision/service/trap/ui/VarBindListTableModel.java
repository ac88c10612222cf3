/*
 * Table model with three columns (OID, value, hex dump) over a Vector of VarBind set by
 * setVarBindList. The reference is kept as given, and removeAll empties that same Vector rather
 * than dropping it.
 */
package com.renvaza.ihivision.service.trap.ui;

import com.renvaza.network.snmp.VarBind;

import java.net.InetAddress;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class VarBindListTableModel extends AbstractTableModel {

  private static final String[] columnNames = {"Oid", "Value", "Hex-Value"};
  private Vector varBindList;

  public VarBindListTableModel() {
  }
  
  public void removeAll() {
    if (varBindList != null) {
      varBindList.removeAllElements();
    }
    fireTableDataChanged();
  }

  public void setVarBindList(Vector varBindList) {
    this.varBindList = varBindList;
    // The change event is queued on the Swing event thread instead of being fired directly.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        fireTableDataChanged();
      }
    });
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    int count = 0;
    if (varBindList != null) {
      count = varBindList.size();
    }
    return count;
  }

  public Object getValueAt(int row, int column) {
    Object value = null;
    VarBind val = (VarBind) varBindList.elementAt(row);
    switch (column) {
      case 0:
        value = val.getOid();
        break;
      case 1:
        // Address values are shown as their textual host address rather than by toString.
        if (val.getValue() instanceof InetAddress) {
          value = ((InetAddress)val.getValue()).getHostAddress();
        } else {
          value = val.getValue();
        }
        break;
      case 2:
        value = getValueAtColumn2(val, row);
        break;
      default:
        // Only columns 0 to 2 exist, so any other index throws InternalError.
        throw new InternalError();
    }
    return value;
  }

  /**
   * Each char of the value's toString becomes lowercase hex padded to at least two digits plus a
   * space, so "AB" gives "41 42 "; a null value gives a null cell.
   */
  private Object getValueAtColumn2(VarBind val, int row) {
    String value = null;
    if (val.getValue() != null) {
      value = "";
      String s = val.getValue().toString();
      for (int i = 0; i < s.length(); i++) {
        String hexString = Integer.toHexString(s.charAt(i));
        if (hexString.length() == 1) {
          value = value + "0";
        }
        value = value + hexString;
        value = value + " ";
      }
    }
    return value;
  }

  public String getColumnName(int columnIndex) {
    return columnNames[columnIndex];
  }

}
