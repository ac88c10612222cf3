/*
 * A panel that lays out an editor's components in a row, left to right.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import java.awt.Component;

import javax.swing.BoxLayout;

public class CommonValueEditorPanel extends javax.swing.JPanel {

   /**
    * Creates new form CommonValueEditorPanel
    */
   public CommonValueEditorPanel() {
      initComponents();
   }

   public void setCommonValueEditor(CommonValueEditor editor) {
      // Components are appended, so calling this twice shows both editors' components.
      for (Component elem : editor.getComponents()) {
         add(elem);
      }
   }

   private void initComponents() {
      setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
   }
}
