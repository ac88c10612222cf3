/*
 * Edits a file path in a filename field that can use a file chooser. Whenever a valueValidator is
 * set, each typed key and each programmatic set re-check the text. Invalid text turns red; valid
 * text returns to the field's original foreground. Every text update and recolouring runs on the
 * event queue.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanFilenameField;
import com.renvaza.common.components.beans.FileChooser;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class CommonValueEditorFilename extends AbstractDefaultCommonValueEditor {

   private BeanFilenameField filenameEditor = new BeanFilenameField();

   /**
    * Taken once at construction so that a field turned red can be restored.
    */
   private Color defaultForeground;

   public CommonValueEditorFilename() {
      editComponent = filenameEditor;

      defaultForeground = filenameEditor.getForeground();

      filenameEditor.addKeyListener(new KeyAdapter() {

         @Override
         public void keyTyped(KeyEvent evt) {
            setStateModified(true);
            if (valueValidator != null) {
               // Key listeners run before the typed character reaches the field. Deferring the
               // check lets it validate the text that includes the new key.
               EventQueue.invokeLater(new Runnable() {

                  @Override
                  public void run() {
                     filenameEditor.setForeground(valueValidator.validate(filenameEditor.getText())
                                                  ? defaultForeground : java.awt.Color.RED);
                  }
               });
            }
         }
      });
   }

   public void setFileChooser(FileChooser fileChooser, FileChooser.OpenMode openMode) {
      // A null chooser selects the local-system hint key; any chooser selects the remote one. Both
      // the chooser and the open mode are passed on unchanged.
      if (fileChooser != null) {
         filenameEditor.setHintMessage("FILEPATH_HTMLWARNING_REMOTE");
      } else {
         filenameEditor.setHintMessage("FILEPATH_HTMLWARNING_LOCALSYS_READ");
      }
      filenameEditor.setFileChooser(fileChooser);
      filenameEditor.setOpenMode(openMode);
   }

   @Override
   public String getCommonValue() {
      return filenameEditor.getText();
   }

   @Override
   public void setCommonValue(final String value) {
      super.setCommonValue(value);

      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            filenameEditor.setText(value);

            if (valueValidator != null) {
               // The value passed in is validated, which is the same text just put into the field.
               filenameEditor.setForeground(valueValidator.validate(value)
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
               // Unequal values leave the path field empty.
               filenameEditor.setText(null);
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
            filenameEditor.setText(null);
         }
      });
   }

}
