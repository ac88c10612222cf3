package com.renvaza.common.utils.loggerConsole;

import com.renvaza.common.utils.logging15.RemoteLogTableModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Shows the logging output of an observed program: the characters that arrive are gathered into
 * lines, each line a row of the table.
 */
public class LoggerConsole extends JPanel {

  private final RemoteLogTableModel tableModel;
  private final JTable table;
  private final StringBuilder line = new StringBuilder();

  public LoggerConsole(RemoteLogTableModel tableModel) {
    super(new BorderLayout());
    this.tableModel = tableModel;
    table = new JTable(tableModel);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    table.getColumnModel().getColumn(0).setPreferredWidth(90);
    table.getColumnModel().getColumn(1).setPreferredWidth(120);
    table.getColumnModel().getColumn(2).setPreferredWidth(800);
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  /** Adds a character of logging output; a line feed ends the line. May be called from any thread. */
  public void addTextToLogArea(char c) {
    final String text;
    synchronized (line) {
      if (c == '\r') {
        return;
      }
      if (c != '\n') {
        line.append(c);
        return;
      }
      text = line.toString();
      line.setLength(0);
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        tableModel.addLine(text);
        table.scrollRectToVisible(table.getCellRect(tableModel.getRowCount() - 1, 0, true));
      }
    });
  }
}
