package com.renvaza.common.utils.logging15;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The lines of logging output that a program observed by the MLogger sends, one row per line,
 * with the time of receipt and the address of the program.
 */
public class RemoteLogTableModel extends AbstractTableModel {

  private static final String[] COLUMN_NAMES = {"Received", "Source", "Message"};

  private final List<String[]> rows = new ArrayList<String[]>();
  private String source = "";

  public void setTransportAddress(String host, Integer port) {
    source = host + ":" + port;
  }

  /** Adds a line of logging output; call it in the event dispatch thread. */
  public void addLine(String line) {
    rows.add(new String[]{new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()), source, line});
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }

  public String getColumnName(int column) {
    return COLUMN_NAMES[column];
  }

  public Object getValueAt(int row, int column) {
    return rows.get(row)[column];
  }
}
