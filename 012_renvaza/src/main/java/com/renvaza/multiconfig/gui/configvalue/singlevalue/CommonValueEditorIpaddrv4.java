/*
 * Edits an IPv4 address in an address text field. While a valueValidator is set, the address is
 * checked after every typed key and every programmatic set. The text fields' background turns red
 * when the check fails. Updates to the field are deferred to the event queue.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanIpAddressTextField;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class CommonValueEditorIpaddrv4 extends AbstractDefaultCommonValueEditor {

   private BeanIpAddressTextField addressEditor = new BeanIpAddressTextField();

   /**
    * Background of the address text fields as first created, restored whenever the address is
    * valid again.
    */
   private Color defaultBackground;

   public CommonValueEditorIpaddrv4() {
      editComponent = addressEditor;

      defaultBackground = addressEditor.getBackgroundForTextFields();
      addressEditor.addKeyListener(new KeyAdapter() {

         @Override
         public void keyTyped(KeyEvent evt) {
            setStateModified(true);
            if (valueValidator != null) {
               // The check is deferred so that it sees the field after the typed key has been
               // applied.
               EventQueue.invokeLater(new Runnable() {

                  @Override
                  public void run() {
                     // Red shows on the background of the address text fields, not on the text
                     // colour.
                     addressEditor.setBackgroundForTextFields(addressIsValid() ? defaultBackground : java.awt.Color.RED);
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
            // The address is shown first, so the check below validates what the field now holds.
            addressEditor.setAddress(value);

            if (valueValidator != null) {
               addressEditor.setBackgroundForTextFields(addressIsValid() ? defaultBackground : java.awt.Color.RED);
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
               // Unequal and cleared states both empty the address with null.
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
            addressEditor.setAddress(null);
         }
      });
   }

   /**
    * An address must pass the validator and the field's own content check. This is called only
    * inside blocks that ensure valueValidator is not null.
    */
   private boolean addressIsValid() {
      return valueValidator.validate(addressEditor.getAddress()) && addressEditor.hasValidContents();
   }
}
