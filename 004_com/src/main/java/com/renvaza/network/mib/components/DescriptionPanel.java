/*
 * Shows a caption above a scrolled text area that wraps at word boundaries, and lets callers
 * replace the text through setDescriptionText. The caption comes from
 * MibViewerUtilities.getString, so it follows that class's translate switch.
 */
package com.renvaza.network.mib.components;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DescriptionPanel  extends JPanel {
  public JLabel       jLabel1;
  public JScrollPane  jScrollPane1;
  public JTextArea    jTextArea1;

  public DescriptionPanel() {
    super();
    initComponents();
  }
    
  private void initComponents() {
    jLabel1 = new JLabel();
    jScrollPane1 = new JScrollPane();
    jTextArea1 = new JTextArea();

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());

    jLabel1.setText(MibViewerUtilities.getString("descr"));
    add(jLabel1, BorderLayout.NORTH);

    
    // Twenty columns by five rows only sets the preferred size. The scroll pane handles longer
    // text, and line wrapping keeps the area as wide as the viewport.
    jTextArea1.setColumns(20);
    jTextArea1.setLineWrap(true);
    jTextArea1.setRows(5);
    jTextArea1.setWrapStyleWord(true);
    jScrollPane1.setViewportView(jTextArea1);
    add(jScrollPane1, BorderLayout.CENTER);
  }

  public void setDescriptionText(String descriptionText){
    jTextArea1.setText(descriptionText);
  }
  
  /**
   * Drops every carriage return, drops each single line break, and turns each pair of breaks into
   * one; the last character is always kept. For example, "a\r\n\r\nb\nc" loses its returns to
   * become "a\n\nb\nc", and then "a\nbc".
   */
  private static String format(String instr) {
    StringBuffer tmp = new StringBuffer();
    int max = instr.length();
    for (int i = 0; i < max; i++) {
      if (instr.charAt(i) != ('\r')) {
        tmp.append(instr.charAt(i));
      }
    }  
    instr = tmp.toString();
    tmp = new StringBuffer();
    max = instr.length();
    for (int i = 0; i < max; i++) {
      if (i + 1 < max) {
        if (instr.charAt(i) == ('\n')) {
          if (instr.charAt(i + 1) == '\n') {
            tmp.append('\n');
          }
        } else {
          tmp.append(instr.charAt(i));
        }
      } else {
        tmp.append(instr.charAt(i));
      }  
    }
    return tmp.toString();
  }
  
}
