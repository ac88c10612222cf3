/*
 * Edits the project's user-defined property types in a table and sends all differences to the
 * remote project in a single call when OK is pressed. displayValues loads the current list from
 * the ProjectCache remote project into origList. It then builds actList from new objects with the
 * same field values, and the table editor works on actList. messageOK compares the two lists and
 * derives three groups: added entries (id 0), removed entries (present in origList, absent from
 * actList, and unused) and changed entries. It then calls changeUserDefPropertyTypes once. The
 * table listener callbacks are empty, so nothing is sent before OK.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

/**
 * Dialog for managing userdefined properties
 */
public class DialogUserDefinedPropertyList extends IHVPanel implements DialogTableEditorListener<UserDefPropertyTypeInfo>
{
   /**
    * Eight widths handed to the table editor in setup, in column order.
    */
   private static final int[]                      tableColumnWidths        =
   { 200, 150, 80, 80, 150, 150, 50, 50 };

   /**
    * The list as loaded from the project. It is never given to the table, so it serves as the
    * baseline for the comparison in messageOK.
    */
   private List<UserDefPropertyTypeInfo>           origList;
   /**
    * The rows shown and edited in the table. Each entry is a separate object from its origList
    * counterpart, so the two lists can be compared field by field.
    */
   private List<UserDefPropertyTypeInfo>           actList;

   private TableModelUserDefPropertyType           tableModel;
   private JLabel                                  labelBlanks;
   private IhvDialogTableEditor                    tableEditorUserDefProperties;

   /**
    * Creates a new dialog panel
    * 
    * @param dialogContext the dialog context
    */
   public DialogUserDefinedPropertyList(IhvDialogContext dialogContext)
   {
      super(dialogContext);
      initComponents();
      displayValues();

   }

   /**
    * start dialog
    * 
    * @param owner the owner
    * @param dialogContext the dialog context
    */
   public static void openDialog(Window owner, IhvDialogContext dialogContext)
   {
      DialogUserDefinedPropertyList dlg = new DialogUserDefinedPropertyList(dialogContext);

      // The context is copied with trackActivity set to true. The copy therefore carries the
      // UserActivityMonitor, and IhvOkCancelDialog registers its activity listener.
      OkCancelDialog optionDialog = new IhvOkCancelDialog(owner, dlg, new IhvDialogContext(dialogContext, true), true);

      Translator.instance().localizeComponent(optionDialog);
      optionDialog.setTitle(Translator.instance().getTranslation("${MENU_USER_DEFINED_PROPERTIES}"));

      // The dialog gets a fixed 1000x600 size instead of pack. The panel's preferred size of 1x1
      // would give pack nothing useful to work from.
      optionDialog.removeScrollPane();
      optionDialog.setSize(1000, 600);
      optionDialog.centerToOwner();

      // In free mode the OK button is hidden.
      if (ProjectCache.instance().isFreeMode())
      {
         optionDialog.setHideOKButton(true);
      }

      optionDialog.setVisible(true);
   }

   private void initComponents()
   {
      GridBagConstraints gridBagConstraints;

      tableEditorUserDefProperties = new IhvDialogTableEditor<UserDefPropertyTypeInfo>();
      labelBlanks = new JLabel();

      // A 1x1 preferred size keeps the panel from driving the dialog size. The explicit setSize
      // decides it instead.
      setPreferredSize(new Dimension(1, 1));
      setLayout(new GridBagLayout());

      // Clearing the minimum and preferred sizes, combined with fill BOTH and both weights at 1.0,
      // lets the table take all the space the grid gives it.
      tableEditorUserDefProperties.setMinimumSize(null);
      tableEditorUserDefProperties.setPreferredSize(null);
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.gridwidth = 3;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      add(tableEditorUserDefProperties, gridBagConstraints);

      // A four-space label in grid column 0 acts as a left margin next to the table in column 1.
      labelBlanks.setText("    ");
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 8;
      add(labelBlanks, gridBagConstraints);

   }

   /*
    * OkCancelDialogComponent
    */
   public boolean messageOK(boolean showMessage)
   {
      boolean bOK = true;

      // The three lists map to the three arrays of the single changeUserDefPropertyTypes call.
      List<UserDefPropertyTypeInfo> lRemoved = new ArrayList<UserDefPropertyTypeInfo>();
      List<UserDefPropertyTypeInfo> lChanged = new ArrayList<UserDefPropertyTypeInfo>();
      List<UserDefPropertyTypeInfo> lAdded = new ArrayList<UserDefPropertyTypeInfo>();
      UserDefPropertyTypeInfo findInfo = null;

      /* look for added UserDefined properties */
      for (UserDefPropertyTypeInfo info: actList)
      {
         // Id 0 marks an entry that the project has not stored yet. Every such row in actList is
         // reported as added.
         if (info.id == 0)
         {
            lAdded.add(info);
         }
      }

      /* look for removed UserDefined properties */
      for (UserDefPropertyTypeInfo info: origList)
      {
         // findInListById never matches id 0, so an original entry is a removal candidate when its
         // nonzero id no longer appears in actList.
         findInfo = findInListById(actList, info);
         if (findInfo == null)
         {
            // A type with numberUsed above 0 is only logged to stderr and left out of lRemoved.
            // The server is never asked to remove it, even though its row is gone from the table.
            if (info.numberUsed > 0)
            {
               System.err.println("remove not possible: " + info.name + " (" + info.label + ")");
            }
            else
            {
               System.err.println("removed: " + info.name + " (" + info.label + ")");
               lRemoved.add(info);
            }
         }
      }

      /* look for changed UserDefined properties */
      for (UserDefPropertyTypeInfo info: origList)
      {
         // Every original entry that is still present in the table is checked for changes. It is
         // the edited copy, findInfo, that gets sent.
         findInfo = findInListById(actList, info);
         if (findInfo != null)
         {
            // Eleven fields are compared with equals, so these fields of the original entries must
            // be non-null. psm, isUserdefined, numberUsed, hasStatusConfig and userEnteredValue
            // are not compared, and edits limited to them do not count as a change.
            if (   !(info.name.equals(findInfo.name) && info.label.equals(findInfo.label) && info.parentPropertyType
                  .equals(findInfo.parentPropertyType)
                  && info.propertyType.equals(findInfo.propertyType)
                  && info.mibVariable.equals(findInfo.mibVariable)
                  && info.instance.equals(findInfo.instance)
                  && info.factor.equals(findInfo.factor)
                  && info.offset.equals(findInfo.offset)
                  && info.mapping.equals(findInfo.mapping)
                  && info.image.equals(findInfo.image)
                  && info.symbol.equals(findInfo.symbol)))
            {
               lChanged.add(findInfo);
            }
         }
      }

      // Empty lists become zero-length arrays, so the remote call is made even when nothing
      // changed.
      UserDefPropertyTypeInfo[] arrRemoved = lRemoved.toArray(new UserDefPropertyTypeInfo[0]);
      UserDefPropertyTypeInfo[] arrChanged = lChanged.toArray(new UserDefPropertyTypeInfo[0]);
      UserDefPropertyTypeInfo[] arrAdded = lAdded.toArray(new UserDefPropertyTypeInfo[0]);
      RemoteProject remoteProject = ProjectCache.instance().getRemoteProject();
      remoteProject.changeUserDefPropertyTypes(arrRemoved, arrChanged, arrAdded);

      // The result is always true. Whether the remote call succeeded does not affect it.
      return bOK;
   }

   /**
    * Linear search for the first entry with the same id. It returns null when the id is 0 or not
    * found. Example: original id 5 deleted from the table gives null, so that entry is treated as
    * removed.
    */
   private UserDefPropertyTypeInfo findInListById(List<UserDefPropertyTypeInfo> list, UserDefPropertyTypeInfo info)
   {
      for (UserDefPropertyTypeInfo infoInList: list)
      {
         // The id != 0 guard means that new, unsaved entries never match one another.
         if ((info.id != 0) && (info.id == infoInList.id))
         {
            return infoInList;
         }
      }
      return null;
   }

   private boolean displayValues()
   {
      boolean bOK = true;

      /* first fill orig list with values from project */
      origList = new ArrayList<UserDefPropertyTypeInfo>(Arrays.asList(ProjectCache.instance().getRemoteProject().getUserDefPropertyTypeInfoList()));

      /* now create a copy */
      actList = new ArrayList<UserDefPropertyTypeInfo>();

      for (UserDefPropertyTypeInfo info: origList)
      {
         // Each entry is rebuilt with the constructor from all seventeen fields, so the objects in
         // actList are distinct from those in origList.
         actList.add(new UserDefPropertyTypeInfo(info.id, info.name, info.label, info.mibVariable, info.instance, info.propertyType, info.parentPropertyType, info.psm, info.isUserdefined, info.numberUsed,
               info.hasStatusConfig, info.mapping, info.factor, info.offset, info.image, info.symbol, info.userEnteredValue));
      }

      /* initialize the table */
      tableModel = new TableModelUserDefPropertyType(actList);
      // DialogUserDefinedPropertyEntry is the editor class for rows. This panel is passed both as
      // the component and as the listener.
      tableEditorUserDefProperties.setup(actList, tableModel, tableColumnWidths, UserDefPropertyTypeInfo.class, DialogUserDefinedPropertyEntry.class, this, this, getDialogContext());

      return bOK;
   }

   // Implementation of DialogTableEditorListener interface
   /*
    * (non-Javadoc)
    * 
    * @see
    * com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener #tableRowAdded(com
    * .renvaza.common.components.dialogtableeditor.DialogTableEntry)
    */
   public void tableRowAdded(UserDefPropertyTypeInfo pi)
   {
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener #tableRowModified
    * (com.renvaza.common.components.dialogtableeditor.DialogTableEntry)
    */
   public void tableRowModified(UserDefPropertyTypeInfo pi)
   {
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener #tableRowRemoved
    * (com.renvaza.common.components.dialogtableeditor.DialogTableEntry)
    */
   public void tableRowRemoved(UserDefPropertyTypeInfo pi)
   {
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener#editorOpened
    * (com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor)
    */
   public void editorOpened(DialogTableEntryEditor<UserDefPropertyTypeInfo> editor)
   {
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener#dataModified
    * ()
    */
   public void dataModified()
   {
   }

}
