/*
 * Shows the user-definable properties in a two-column table inside an OK/cancel dialog and returns
 * the chosen entries. openDialog builds the panel, wraps it in an IhvOkCancelDialog, shows it, and
 * reads getSelection once setVisible returns. The selection can be set in two ways. Opening a row
 * stores only that row's id and closes the surrounding dialog. messageOK copies the table editor's
 * current selection. The inner table model reads the caller's list directly and translates each
 * label together with its module id.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DialogUserDefPropertySelection extends DialogListSelection
{
   /**
    * Column indices. Each one is the previous plus one, so COL_LAST ends up equal to the column
    * count, 2.
    */
   private static final int   COL_PROPERTY_NAME = 0;
   private static final int   COL_PROPERTY_TYPE = COL_PROPERTY_NAME + 1;
   private static final int   COL_LAST          = COL_PROPERTY_TYPE + 1;

   /**
    * One width per column, in the same order as the COL_ indices.
    */
   private static final int[] COLUMN_SIZES      =
   { 200, 100 };

   public static List<UserDefPropertyInfo> openDialog(Window owner, List<UserDefPropertyInfo> userDefPropertyInfoList, IhvDialogContext dialogContext)
   {
      DialogUserDefPropertySelection dlgUserDefPropertySelection = new DialogUserDefPropertySelection(userDefPropertyInfoList, dialogContext);

      OkCancelDialog optionDialog = new IhvOkCancelDialog(owner, dlgUserDefPropertySelection, dialogContext, true);
      // The title is set before localizeComponent runs, so it is already in place when the dialog
      // is localized.
      optionDialog.setTitle("NEW_PROPERTY");
      Translator.instance().localizeComponent(optionDialog);
      optionDialog.pack();
      optionDialog.centerToOwner();
      optionDialog.setVisible(true);

      // Unless one of the two selection paths ran, this is the empty list that the field starts
      // with.
      return dlgUserDefPropertySelection.getSelection();
   }

   private final List<UserDefPropertyInfo> userDefinableProperties;

   /**
    * A raw List because it holds two kinds of content: row ids from openEditor, or whatever
    * editor.getSelection returns in messageOK.
    */
   private List                            selection = new ArrayList<Object>();

   public DialogUserDefPropertySelection(List<UserDefPropertyInfo> userDefinableProperties, IhvDialogContext dialogContext)
   {
      super(dialogContext);

      this.userDefinableProperties = userDefinableProperties;
      // Opening a row does not open an entry editor here. It replaces the selection with that
      // single row id and closes the enclosing dialog.
      setTableEditor(new IhvDialogTableEditor(){
         @Override
         protected void openEditor(Object rowId, boolean releaser, boolean modifiable)
         {
            selection = new ArrayList<Object>();
            selection.add(rowId);
            // The close only happens when the panel is hosted inside an OkCancelDialog. Otherwise
            // the id is just recorded.
            Container dialog = getTopLevelAncestor();
            if (dialog instanceof OkCancelDialog)
            {
               ((OkCancelDialog)dialog).closeDialog(false);
            }
         }
      });
      // All editor buttons are hidden, so the table can only be used to pick rows, not to add,
      // change or remove them.
      editor.setAllButtonsVisible(false);

      UserDefPropertyTableModel tableModel = new UserDefPropertyTableModel(userDefinableProperties);
      // The entity class, editor class and listener are passed as null. Row opening instead goes
      // through the openEditor override above.
      Class entityClass = null;
      Class editorClass = null;
      DialogTableEditorListener<Object> tableEditorListener = null;
      editor.setup(userDefinableProperties, tableModel, COLUMN_SIZES, entityClass, editorClass, this, tableEditorListener, dialogContext);
   }

   public List getSelection()
   {
      return selection;
   }

   // OkCancelDialogComponent
   public boolean messageOK(boolean showMessage)
   {
      boolean correct = true;

      // This overwrites any id stored by openEditor with the editor's current selection. It always
      // returns true, so OK is never refused.
      selection = editor.getSelection();

      return correct;
   }

   /**
    * Row r shows entries.get(r) of the list given to the dialog. The list is not copied, so the
    * row count follows that list.
    */
   class UserDefPropertyTableModel extends AbstractTableModel
   {
      List<UserDefPropertyInfo> entries;

      UserDefPropertyTableModel(List<UserDefPropertyInfo> userdefinableProperties)
      {
         this.entries = userdefinableProperties;
      }

      public String getColumnName(int index)
      {
         switch (index)
         {
            case COL_PROPERTY_NAME:
            {
               return Translator.instance().getTranslation("PROPERTY");
            }
            case COL_PROPERTY_TYPE:
            {
               return Translator.instance().getTranslation("PROPERTY_TYPE");
            }
         }
         // A column index other than the two known ones gets an empty header.
         return "";
      }

      public Class getColumnClass(int column)
      {
         // all columns are shown as translated strings
         return String.class;
      }

      public int getRowCount()
      {
         return entries.size();
      }

      public int getColumnCount()
      {
         return COL_LAST;
      }

      public Object getValueAt(int row, int column)
      {
         UserDefPropertyInfo info = entries.get(row);
         switch (column)
         {
            case COL_PROPERTY_NAME:
            {
               // Column 0 shows the property label, passed through LabelUtils together with the
               // module id and then translated.
               String modules = Translator.instance().getTranslation(LabelUtils.getTranslatableLabel(info.propertyLabel, info.psmModuleId));
               return modules;
            }
            case COL_PROPERTY_TYPE:
            {
               // Column 1 uses the type label, resolved the same way with the same module id.
               String propertyName = Translator.instance().getTranslation(LabelUtils.getTranslatableLabel(info.propertyTypeLabel, info.psmModuleId));
               return propertyName;
            }
         }
         // Unknown columns show an empty string rather than null.
         return "";
      }
   }
}
