/*
 * Draws a cell as the default label text with a "..." button on its right, the same layout
 * ExtendedCellEditor uses, so a cell looks the same before and during editing.
 */
package com.renvaza.network.mib.components;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ExtendedCellRenderer extends DefaultTableCellRenderer {
  
  private JPanel contentPanel;
    
  public ExtendedCellRenderer() {
    super(); 
    contentPanel = new JPanel(new BorderLayout());
    contentPanel.add(BorderLayout.CENTER,this);
    // This button has no listener, because the panel is only painted.
    contentPanel.add(BorderLayout.EAST,new JButton("..."));
  }

  public Component getTableCellRendererComponent(
    JTable table,
    Object value, 
    boolean isSelected,
    boolean hasFocus,
    int row,
    int column) 
  {
    super.getTableCellRendererComponent(
        table,value,isSelected,hasFocus,row,column
    );
    
    return contentPanel;
  }
    
}
