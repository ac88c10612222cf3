/*
 * Edits a time span stored as a whole number of seconds. The value is shown in a time-interval
 * editor whose text field is watched by a validation view. Typing marks the value as modified and
 * refreshes the validation display. Setter changes to the editor run later on the event queue.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.conversion.ConversionUtils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class CommonValueEditorDuration extends AbstractDefaultCommonValueEditor {

   private BeanTimeIntervalEditor durationEditor = new BeanTimeIntervalEditor();

   /**
    * Bound to the editor's text field; it is refreshed after typing and after each programmatic
    * set.
    */
   private TextFieldValidationView validationView;

   public CommonValueEditorDuration() {
      editComponent = durationEditor;

      validationView = new TextFieldValidationView(this, durationEditor.getTextField());

      Dimension size = durationEditor.getPreferredSize();
      // The editor is widened to at least 100 pixels. Its preferred size is only overridden when
      // it was smaller.
      if (size.width < 100) {
         size.width = 100;
         durationEditor.setPreferredSize(size);
      }

      durationEditor.addKeyListener(new KeyAdapter() {

         @Override
         public void keyTyped(KeyEvent evt) {
            setStateModified(true);
            validationView.updateValidState();
         }
      });

   }

   @Override
   public String getCommonValue() {
      // For example, an interval of 90 seconds is returned as "90".
      return Integer.toString(durationEditor.getSeconds());
   }

   @Override
   public void setCommonValue(final String value) {
      super.setCommonValue(value);

      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            // The stored string is converted to an int with 0 given as the fallback, then shown as
            // seconds.
            int s = ConversionUtils.convertToInt(value, 0);
            durationEditor.setSeconds(s);
            validationView.updateValidState();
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
               // Unequal values blank the editor's text instead of showing a number of seconds.
               durationEditor.setText(null);
            }
         });
      }
   }

   @Override
   public void setStateCleared() {
      super.setStateCleared();
      // After clearing, the stored value is "-1", while the editor itself is blanked on the event
      // queue.
      value = "-1";
      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            durationEditor.setText(null);
         }
      });

   }

}
