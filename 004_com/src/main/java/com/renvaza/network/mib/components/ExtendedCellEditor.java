/*
 * Edits a cell as a text field with a "..." button on its right; the button shows the cell's table
 * value in a dialog titled with the column name. Each getTableCellEditorComponent call rebinds the
 * button to the cell being edited, and isCellEditable starts editing on a single click over the
 * button.
 */
package com.renvaza.network.mib.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ExtendedCellEditor extends DefaultCellEditor {             

  private JButton button;
  private JPanel contentPanel;
  
  private ActionListener actionListener;
  
  public ExtendedCellEditor(){

    super(new JTextField());
    
    button =  new JButton("...");
    contentPanel = new JPanel(new BorderLayout());
    // super.getComponent() is the constructor's JTextField, so it fills the panel while the button
    // keeps its preferred width.
    contentPanel.add(BorderLayout.CENTER,super.getComponent());
    contentPanel.add(BorderLayout.EAST,button);
    
  }
  
  public Component getTableCellEditorComponent(
    final JTable table,
    Object value,
    boolean isSelected, 
    final int row,
    final int column) 
  {
    super.getTableCellEditorComponent(table,value,isSelected,row,column);
    
    // Removes the listener bound to the previous cell, so the button holds one listener and never
    // reports a stale cell.
    if (actionListener!=null){
      button.removeActionListener(actionListener);
    }
    
    class MyActionListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
        // Reads the model value, not the text being typed, so uncommitted edits do not appear in
        // the dialog.
        Object msg =
          table.getValueAt(row,column);
        if (msg != null) {
          JOptionPane.showMessageDialog(editorComponent,
            msg,
            table.getModel().getColumnName(column),
            JOptionPane.INFORMATION_MESSAGE); 
        }
      }
    }
    actionListener = new MyActionListener();
    button.addActionListener(actionListener);

    return contentPanel;
    
  }
  
  public boolean isCellEditable(EventObject eo) {
    if (eo instanceof MouseEvent) {
      MouseEvent me = (MouseEvent)eo;
      JTable t =(JTable) me.getComponent();

      Rectangle r = t.getCellRect(
        t.rowAtPoint(me.getPoint()),
        t.columnAtPoint(me.getPoint()),
        false
      );

      // The hit box is the button's preferred width from the cell's right edge and its preferred
      // height from the cell's top. For example, a cell at x 100 that is 80 wide, with a 30-pixel
      // button, accepts clicks from x 150 on. Clicks outside it fall back to DefaultCellEditor's
      // click-count rule.
      if (r.x+r.width-button.getPreferredSize().width <= me.getPoint().x 
        && r.y < me.getPoint().y
        && r.y+button.getPreferredSize().height>me.getPoint().y) {
        return true;
      }
      return super.isCellEditable(eo);
    }
    return super.isCellEditable(eo);
  }
}
