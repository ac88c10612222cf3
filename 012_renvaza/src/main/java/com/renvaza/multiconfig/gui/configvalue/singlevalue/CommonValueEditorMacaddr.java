/*
 * Edits a MAC address in an address text field. When a valueValidator is present, the address is
 * validated after typing and after each programmatic set. Failing input turns the text red, and
 * passing input restores the original text colour. All changes to the field happen on the event
 * queue.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanMacAddressTextField;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class CommonValueEditorMacaddr extends AbstractDefaultCommonValueEditor {

   private BeanMacAddressTextField addressEditor = new BeanMacAddressTextField();

   /**
    * Text colour as created, used to undo the red error colour.
    */
   private Color defaultForeground;

   public CommonValueEditorMacaddr() {
      editComponent = addressEditor;

      defaultForeground = addressEditor.getForeground();
      addressEditor.addKeyListener(new KeyAdapter() {

         @Override
         public void keyTyped(KeyEvent evt) {
            setStateModified(true);
            if (valueValidator != null) {
               // Deferred so that the address read includes the key just typed.
               EventQueue.invokeLater(new Runnable() {

                  @Override
                  public void run() {
                     // Only the validator decides the colour here; no field content check is
                     // added.
                     addressEditor.setForeground(valueValidator.validate(addressEditor.getAddress())
                                                 ? defaultForeground : java.awt.Color.RED);
                  }
               });
            }
         }
      });

   }

   @Override
   public String getCommonValue() {
      return addressEditor.getAddress();
   }

   @Override
   public void setCommonValue(final String value) {
      super.setCommonValue(value);

      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            addressEditor.setAddress(value);

            if (valueValidator != null) {
               // The incoming value is checked, which is the address just placed in the field.
               addressEditor.setForeground(valueValidator.validate(value)
                                           ? defaultForeground : java.awt.Color.RED);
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
               // When values differ, the field shows no address.
               addressEditor.setAddress(null);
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
            // Clearing empties the field, while the base class records the cleared state.
            addressEditor.setAddress(null);
         }
      });
   }


}
