/*
 * Edits a single on/off value with a toggle button, storing it as "1" or "0". The shared base
 * class holds the modified, equal and cleared state; this class keeps the button in step with it.
 * Button updates made from value or state setters are deferred to the event queue. When
 * connectButtonAndCheckbox is on, the base class's modify checkbox and the button drive each
 * other, and button clicks decide the modified state.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

public class CommonValueEditorAction extends AbstractDefaultCommonValueEditor {

   private JToggleButton toggleButton = new JToggleButton();

   /**
    * When true, the button and the modify checkbox are coupled. The button's selection then
    * decides the modified flag, and the checkbox clicks the button.
    */
   private boolean connectButtonAndCheckbox = false;

   public CommonValueEditorAction() {
      editComponent = toggleButton;

      toggleButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            // Action events carrying this command are not treated as user edits.
            if (!evt.getActionCommand().equals("AbstractDefaultCommonValueEditor.setCommonValue")) {
               if (connectButtonAndCheckbox) {
                  // With coupling on, deselecting the button clears the modified flag unless
                  // getWriteAlways() is true; selecting it always sets the flag.
                  setStateModified(toggleButton.isSelected() || getWriteAlways());
               } else {
                  setStateModified(true);
               }
            }
         }
      });

   }

   @Override
   protected void modifyCheckboxActionPerformed() {
      if (connectButtonAndCheckbox) {
         // If the checkbox already matches the button, the button is only set. Otherwise doClick
         // toggles it and fires the listener above, which updates the modified flag.
         if (getDoModify() == toggleButton.isSelected()) {
            toggleButton.setSelected(getDoModify());
         } else {
            toggleButton.doClick();
         }
      } else {
         super.modifyCheckboxActionPerformed();
      }
   }

   @Override
   public String getCommonValue() {
      // setCommonValue treats only the exact string "1" as selected, so any other text reads back
      // as "0".
      return (toggleButton.isSelected() ? "1" : "0");
   }

   @Override
   public boolean isModified() {
      // This ignores the base modified flag: an unselected or non-editable button is never
      // reported as modified.
      return isEditable() && toggleButton.isSelected();
   }

   @Override
   public void setCommonValue(final String value) {
      super.setCommonValue(value);
      // The button changes later on the event queue, so a getCommonValue call made straight after
      // may still see the old state. The value must not be null.
      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            toggleButton.setSelected(value.equals("1"));
         }
      });

   }

   @Override
   public void setValueLabel(String label) {
      toggleButton.setText(label);
   }

   @Override
   public void setStateIsEqual(boolean isEqual) {
      super.setStateIsEqual(isEqual);
      // Only an unequal state deselects the button; an equal state leaves the selection as it is.
      if (isEqual == false) {
         EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
               toggleButton.setSelected(false);
            }
         });
      }
   }

   @Override
   public void setStateCleared() {
      super.setStateCleared();
      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            toggleButton.setSelected(false);
         }
      });
   }

   /**
    * The listener and modifyCheckboxActionPerformed read this flag on each event, so changing it
    * takes effect straight away.
    */
   public void setConnectButtonAndCheckbox(boolean connectButtonAndCheckbox) {
      this.connectButtonAndCheckbox = connectButtonAndCheckbox;
   }

}
