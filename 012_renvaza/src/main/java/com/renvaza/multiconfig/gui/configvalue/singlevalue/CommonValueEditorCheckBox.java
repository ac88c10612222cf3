/*
 * Edits a boolean value with a check box, reporting "1" or "0" as the common value. Incoming
 * values are turned into a selection by ConfigDescriptionValue.boolValueOf. Every change to the
 * box made by a setter runs later on the event queue, after the base class has recorded the state.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class CommonValueEditorCheckBox extends AbstractDefaultCommonValueEditor {

   private JCheckBox checkBox = new JCheckBox();

   public CommonValueEditorCheckBox() {
      editComponent = checkBox;

      checkBox.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            // Action events with this command are excluded; any other click marks the value as
            // modified.
            if (!evt.getActionCommand().equals("AbstractDefaultCommonValueEditor.setCommonValue")) {
               setStateModified(true);
            }
         }
      });

   }

   @Override
   public String getCommonValue() {
      return (checkBox.isSelected() ? "1" : "0");
   }

   @Override
   public void setCommonValue(final String value) {
      super.setCommonValue(value);
      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            // The box is updated after this method returns, so getCommonValue read at once may
            // still return the previous state.
            checkBox.setSelected(ConfigDescriptionValue.boolValueOf(value));
         }
      });
   }

   @Override
   public void setStateIsEqual(boolean isEqual) {
      super.setStateIsEqual(isEqual);

      if (isEqual == false) {
         EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
               checkBox.setSelected(false);
            }
         });
      }
   }

   @Override
   public void setStateCleared() {
      super.setStateCleared();
      // The inherited stored value is set to "0" here, so a cleared box matches its deselected
      // appearance.
      value = "0";
      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            checkBox.setSelected(false);
         }
      });
   }

   public void setCheckboxLabel(final String label) {
      // The label is set on the event queue like the other changes to the box.
      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            checkBox.setText(label);
         }
      });
   }
}
