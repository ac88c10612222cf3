/*
 * Edits a secret value in a password field. The value is read back only when the field's own
 * password check passes. As with the other text editors, typing marks the value as modified. A set
 * valueValidator recolours the text, red meaning invalid. Text changes made by the setters run
 * later on the event queue.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanPasswordField;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class CommonValueEditorPassword extends AbstractDefaultCommonValueEditor {

   private BeanPasswordField passwordEditor = new BeanPasswordField();

   /**
    * Text colour as created, restored once the text validates again.
    */
   private Color defaultForeground;

   public CommonValueEditorPassword() {
      super();
      editComponent = passwordEditor;

      defaultForeground = passwordEditor.getForeground();

      passwordEditor.addKeyListener(new KeyAdapter() {

         @Override
         public void keyTyped(KeyEvent evt) {
            setStateModified(true);
            if (valueValidator != null) {
               // Deferred so that the check sees the text including the typed character.
               EventQueue.invokeLater(new Runnable() {

                  @Override
                  public void run() {
                     passwordEditor.setForeground(valueValidator.validate(passwordEditor.getText())
                                                  ? defaultForeground : java.awt.Color.RED);
                  }
               });
            }
         }
      });
   }

   // returns the text only if the password check passes
   @Override
   public String getCommonValue() {
      // A failed check also yields "", which cannot be told apart from an empty password.
      return passwordEditor.checkPassword() ? passwordEditor.getText() : "";
   }

   @Override
   public void setCommonValue(final String value) {
      super.setCommonValue(value);

      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            passwordEditor.setText(value);

            if (valueValidator != null) {
               // The value that was set is validated, and its colour is applied right after the
               // text.
               passwordEditor.setForeground(valueValidator.validate(value)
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
               // Unequal values empty the password field.
               passwordEditor.setText(null);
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
            passwordEditor.setText(null);
         }
      });
   }

   public boolean checkPassword() {
      // The same check that getCommonValue uses, so callers can tell a failed check from an empty
      // password.
      return passwordEditor.checkPassword();
   }
}
