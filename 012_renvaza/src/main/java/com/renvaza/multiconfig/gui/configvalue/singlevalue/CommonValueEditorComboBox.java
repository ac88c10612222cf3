/*
 * Edits a value chosen from a combo box whose items are option labels. In editable mode the free
 * text is the value. The options base class maps between values and list positions. Values set
 * from outside that match no option are added as temporary options and listed in tmpOptionValues.
 * setStateCleared removes them again on the event queue. Setter updates to the box are all
 * deferred with EventQueue.invokeLater.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Allows to add, remove elements or mark/unmark elements, but all your changes
 * will be disposed by setStateCleared().
 */
public class CommonValueEditorComboBox extends AbstractCommonValueEditorOptions {

   protected JComboBox comboBox = new JComboBox();

   /**
    * Values added only because setCommonValue did not find them. This list is read and emptied
    * solely on the event queue in setStateCleared.
    */
   protected final List<String> tmpOptionValues = new ArrayList<String>();

   public CommonValueEditorComboBox() {
      editComponent = comboBox;

      comboBox.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            // Mouse selections (nonzero modifiers) and keys typed in this combo box or its text
            // field count as user edits; action events with this command never do.
            AWTEvent currentEvent = EventQueue.getCurrentEvent();
            // Selections made by the setters run from invokeLater tasks. There the current event
            // is not a KeyEvent and the modifiers are 0, so they never count as edits.
            if (!evt.getActionCommand().equals("AbstractDefaultCommonValueEditor.setCommonValue")
                  && (evt.getModifiers() != 0 || currentEvent instanceof KeyEvent
                        && SwingUtilities.isDescendingFrom(((KeyEvent) currentEvent).getComponent(), comboBox))) {
               setStateModified(true);
            }
         }
      });

   }

   @Override
   public void addOptionGui(String value, String label) {
      comboBox.addItem(label);
      // Adding the first item to an empty combo box selects it automatically. Clearing the
      // selection keeps new options from looking like a chosen value.
      comboBox.setSelectedItem(null);
   }

   @Override
   public void removeOptionGui(String value) {
      // A negative index means the value is not listed, and then nothing is removed.
      int index = getIndexOfValue(value);

      if (index >= 0) {
         comboBox.removeItemAt(index);
         comboBox.setSelectedItem(null);
      }
   }

   @Override
   public String getCommonValue() {
      if (comboBox.isEditable()) {
         // In editable mode the returned value is the displayed text, so a null selection yields
         // "". Otherwise the base class maps the selection back to an option value.
         return (comboBox.getSelectedItem() == null ? "" : comboBox.getSelectedItem().toString());
      } else {
         return super.getCommonValue();
      }
   }

   @Override
   public void setCommonValue(final String value) {
      super.setCommonValue(value);

      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            if (comboBox.isEditable()) {
               // Editable mode shows the raw value even when no option has it.
               comboBox.setSelectedItem(value);
            } else {
               int index = getIndexOfValue(value);
               if (index >= 0) {
                  // For example, a value "x" with no option is recorded, added with "x" as its own
                  // label, then selected. A later clear removes it. An unknown empty value leaves
                  // the selection untouched.
                  comboBox.setSelectedIndex(index);
               } else if (!value.isEmpty()) {
                  // unknown value: add it as a temporary option
                  tmpOptionValues.add(value);
                  addOptionValue(value, value);
                  comboBox.setSelectedItem(value);
               }
            }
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
               comboBox.setSelectedItem(null);
            }
         });
      }
   }

   /**
    * Removes all List entries and Values which are not in initial list.
    */
   @Override
   public void setStateCleared() {
      super.setStateCleared();
      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            // The selection is cleared before the temporary options are removed. The list is then
            // emptied, so a second clear does not try to remove the same values again.
            comboBox.setSelectedItem(null);
            for (String val : tmpOptionValues) {
               removeOptionValue(val);
            }
            tmpOptionValues.clear();
         }
      });
   }

   @Override
   protected int getSelectedIndex() {
      // Gives the base class the box's current position, which is -1 when nothing is selected.
      return comboBox.getSelectedIndex();
   }

   @Override
   public void setEditable(boolean editable) {
      // This switches getCommonValue and setCommonValue between free text and option mapping.
      comboBox.setEditable(editable);
   }
}
