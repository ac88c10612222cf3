/*
 * Edits the project's user-defined property types in a table editor and, on OK, writes the result
 * back to the remote project in one call. displayValues loads the types, keeps them as origList
 * and gives the table a separate copy, actList, to edit. messageOK then compares the two lists by
 * id to derive the added, removed and changed entries. The listener callbacks are empty because
 * all change tracking happens in that comparison.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

public class DialogUserDefinedPropertyList extends IHVPanel
        implements DialogTableEditorListener<UserDefPropertyTypeInfo> {

    /**
     * Widths for the eight table columns, in order.
     */
    private static final int[] tableColumnWidths = new int[]{200, 150, 80, 80, 150, 150, 50, 50};
    /**
     * Entries as loaded from the remote project; they are not edited and serve as the baseline for
     * messageOK.
     */
    private List<UserDefPropertyTypeInfo> origList;
    /**
     * Copies shown and edited in the table; rows not yet stored carry id 0.
     */
    private List<UserDefPropertyTypeInfo> actList;
    private TableModelUserDefPropertyType tableModel;

    public DialogUserDefinedPropertyList(IhvDialogContext context) {
        super(context);
        initComponents();
        displayValues();
        
    }

    public static void openDialog(Window parent, IhvDialogContext context) {

        DialogUserDefinedPropertyList innerDialog = new DialogUserDefinedPropertyList(context);

        OkCancelDialog dialog = new IhvOkCancelDialog(parent, innerDialog,
                new IhvDialogContext(context, true), true);
        Translator.instance().localizeComponent(dialog);
        dialog.setTitle(Translator.instance().getTranslation("${MENU_USER_DEFINED_PROPERTIES}"));
        dialog.removeScrollPane();
        dialog.setSize(1000, 600);
        dialog.centerToOwner();
        // In free mode the OK button is hidden, so changes cannot be committed through OK.
        if (ProjectCache.instance().isFreeMode()) {
            dialog.setHideOKButton(true);
        }
        dialog.setVisible(true);
    }

    private void initComponents() {
        tableEditorUserDefProperties = new IhvDialogTableEditor<UserDefPropertyTypeInfo>();
        labelBlanks = new JLabel();

        setPreferredSize(new Dimension(1, 1));
        setLayout(new GridBagLayout());

        tableEditorUserDefProperties.setMinimumSize(null);
        tableEditorUserDefProperties.setPreferredSize(null);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tableEditorUserDefProperties, gridBagConstraints);

        // Four spaces act as a spacer left of the table in column 0.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        add(labelBlanks, gridBagConstraints);

    }

    public boolean messageOK(boolean showError) {

        boolean ret = true;

        List<UserDefPropertyTypeInfo> removedList = new ArrayList();
        List<UserDefPropertyTypeInfo> changedList = new ArrayList();
        List<UserDefPropertyTypeInfo> addedList = new ArrayList();

        // Any entry still at id 0 has not been stored yet and counts as added.
        for (UserDefPropertyTypeInfo pt : actList) {
            if (pt.id == 0) {
                addedList.add(pt);
            }
        }

        // An original whose id is missing from actList was deleted in the table. It is sent for
        // removal only when numberUsed is 0; otherwise it is just logged and stays on the remote
        // side.
        for (UserDefPropertyTypeInfo pt : origList) {
            UserDefPropertyTypeInfo newPt = findInListById(actList, pt);
            if (newPt == null) {
                if (pt.numberUsed > 0) {
                    System.err.println("remove not possible: " + pt.name +
                            " (" + pt.label + ")");
                } else {
                    System.err.println("removed: " + pt.name +
                            " (" + pt.label + ")");
                    removedList.add(pt);
                }
            }
        }

        // An entry counts as changed when any of these eleven fields differs. The fields on the
        // original must be non-null, and a difference only in psm, isUserdefined, numberUsed,
        // hasStatusConfig or userEnteredValue is not sent.
        for (UserDefPropertyTypeInfo pt : origList) {
            UserDefPropertyTypeInfo newPt = findInListById(actList, pt);
            if (newPt != null) {
                if (!pt.name.equals(newPt.name) ||
                        !pt.label.equals(newPt.label) ||
                        !pt.parentPropertyType.equals(newPt.parentPropertyType) ||
                        !pt.propertyType.equals(newPt.propertyType) ||
                        !pt.mibVariable.equals(newPt.mibVariable) ||
                        !pt.instance.equals(newPt.instance) ||
                        !pt.factor.equals(newPt.factor) ||
                        !pt.offset.equals(newPt.offset) ||
                        !pt.mapping.equals(newPt.mapping) ||
                        !pt.image.equals(newPt.image) ||
                        !pt.symbol.equals(newPt.symbol)) {
                    // The edited copy is sent, not the original.
                    changedList.add(newPt);
                }
            }
        }

        // Example: origList holds ids 3 and 5, and actList holds 5 with a new label plus a new
        // entry with id 0. The result is added = the new entry, changed = 5, and removed = 3 if
        // its numberUsed is 0.
        UserDefPropertyTypeInfo[] removedArray = removedList.toArray(
                new UserDefPropertyTypeInfo[removedList.size()]);
        UserDefPropertyTypeInfo[] changedArray = changedList.toArray(
                new UserDefPropertyTypeInfo[changedList.size()]);
        UserDefPropertyTypeInfo[] addedArray = addedList.toArray(
                new UserDefPropertyTypeInfo[addedList.size()]);

        // All three arrays, some possibly empty, go out in one remote call, and the method returns
        // true in every case.
        ProjectCache.instance().getRemoteProject().changeUserDefPropertyTypes(
                removedArray, changedArray, addedArray);

        return ret;
    }

    private UserDefPropertyTypeInfo findInListById(List<UserDefPropertyTypeInfo> list, UserDefPropertyTypeInfo searchPt) {

        // Returns the first entry with the same id; a search entry with id 0 never matches and
        // gets null.
        for (UserDefPropertyTypeInfo pt : list) {
            if (searchPt.id == 0) {
                continue;
            }
            if (searchPt.id == pt.id) {
                return pt;
            }
        }
        return null;
    }

    private boolean displayValues() {

        boolean ret = true;


        // Wrapped in a new ArrayList so that the list is resizable.
        origList = new ArrayList(Arrays.asList(
                ProjectCache.instance().getRemoteProject().getUserDefPropertyTypeInfoList()));

        actList = new ArrayList();
        // Each entry is rebuilt field by field, so editing a row changes only the actList object
        // and messageOK can still compare it with the original.
        for (UserDefPropertyTypeInfo pt : origList) {
            actList.add(new UserDefPropertyTypeInfo(pt.id, pt.name, pt.label,
                    pt.mibVariable, pt.instance, pt.propertyType, pt.parentPropertyType,
                    pt.psm, pt.isUserdefined, pt.numberUsed, pt.hasStatusConfig, pt.mapping,
                    pt.factor, pt.offset, pt.image, pt.symbol, pt.userEnteredValue));
        }
        tableModel = new TableModelUserDefPropertyType(actList);
        // This panel is passed as listener, and DialogUserDefinedPropertyEntry is the class handed
        // in for editing a single entry.
        tableEditorUserDefProperties.setup(actList, tableModel,
                tableColumnWidths,
                UserDefPropertyTypeInfo.class,
                DialogUserDefinedPropertyEntry.class, this, this, getDialogContext());

        return ret;
    }

    @Override
    public void dataModified() {
    }

    public void editorOpened(DialogTableEntryEditor<UserDefPropertyTypeInfo> editor) {
    }

    @Override
    public void tableRowAdded(UserDefPropertyTypeInfo tableRow) {
    }

    @Override
    public void tableRowModified(UserDefPropertyTypeInfo tableRow) {
    }

    @Override
    public void tableRowRemoved(UserDefPropertyTypeInfo tableRow) {
    }

    private javax.swing.JLabel labelBlanks;
    private IhvDialogTableEditor tableEditorUserDefProperties;

}
