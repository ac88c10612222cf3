/*
 * Lets the user pick user-defined properties from a given list, in a table with no edit buttons,
 * and returns the pick to the caller. openDialog wraps the panel in an OK/Cancel dialog, shows it
 * and then reads the selection field. That field is filled either by messageOK on OK, from the
 * editor's current selection, or by opening a row in the editor, which stores that single row and
 * closes the enclosing dialog. Each row shows the translated property label and the translated
 * type label.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DialogUserDefPropertySelection extends DialogListSelection {

    private static final int COL_PROPERTY_NAME = 0;
    private static final int COL_PROPERTY_TYPE = 1;
    /**
     * Column count returned by getColumnCount; COLUMN_SIZES holds one width per column.
     */
    private static final int COL_LAST = 2;
    private static final int COLUMN_SIZES[] = {200, 100};
    private final List<UserDefPropertyInfo> properties;
    /**
     * Starts as an empty list and is replaced only by messageOK or by opening a row.
     */
    private List selection;

    public static List<UserDefPropertyInfo> openDialog(Window parent,
            List<UserDefPropertyInfo> properties, IhvDialogContext context) {

        DialogUserDefPropertySelection innerDialog = 
                new DialogUserDefPropertySelection(properties, context);

        OkCancelDialog dialog = 
                new IhvOkCancelDialog(parent, innerDialog, context, true);

        dialog.setTitle("NEW_PROPERTY");
        Translator.instance().localizeComponent(dialog);
        dialog.pack();
        dialog.centerToOwner();
        dialog.setVisible(true);

        // Read after setVisible returns; the result is whatever messageOK or the row opening
        // stored.
        return innerDialog.getSelection();
    }

    public DialogUserDefPropertySelection(List<UserDefPropertyInfo> properties,
            IhvDialogContext context) {
        super(context);
        this.selection = new ArrayList();
        this.properties = properties;

        setTableEditor(new IhvDialogTableEditor() {

            @Override
            protected void openEditor(Object sel, boolean cloneEntry, boolean newEntry) {
                // Opening a row replaces the selection with just that row and closes the dialog if
                // the panel sits in an OkCancelDialog.
                DialogUserDefPropertySelection.this.selection = new ArrayList();
                DialogUserDefPropertySelection.this.selection.add(sel);

                Container c = getTopLevelAncestor();
                if (c instanceof OkCancelDialog) {
                    ((OkCancelDialog)c).closeDialog(false);
                }
            }
        });
        // All editor buttons are hidden, so the table serves only for choosing, not for adding or
        // changing entries.
        editor.setAllButtonsVisible(false);
        editor.setup(properties, new UserDefPropertyTableModel(properties),
                COLUMN_SIZES, null, null, this, null, context);
    }

    public List getSelection() {
        return selection;
    }

    @Override
    public boolean messageOK(boolean showError) {
        // On OK, the editor's current selection, possibly several rows, becomes the result.
        selection = editor.getSelection();
        return true;
    }

    class UserDefPropertyTableModel extends AbstractTableModel {

        List<UserDefPropertyInfo> properties;

        UserDefPropertyTableModel(List<UserDefPropertyInfo> properties) {
            this.properties = properties;
        }

        @Override
        public String getColumnName(int col) {
            switch (col) {
                case COL_PROPERTY_NAME:
                    return Translator.instance().getTranslation("PROPERTY");
                case COL_PROPERTY_TYPE:
                    return Translator.instance().getTranslation("PROPERTY_TYPE");
                default:
                    return "";
            }
        }

        @Override
        public Class getColumnClass(int col) {
            // Both columns hold translated strings.
            return String.class;
        }

        @Override
        public int getRowCount() {
            return properties.size();
        }

        @Override
        public int getColumnCount() {
            return COL_LAST;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            UserDefPropertyInfo info = properties.get(rowIndex);
            switch (columnIndex) {
                case COL_PROPERTY_NAME:
                    // The label is turned into a translation key together with the property's
                    // module id, then translated.
                    return Translator.instance().getTranslation(
                            LabelUtils.getTranslatableLabel(
                            info.propertyLabel, info.psmModuleId));
                case COL_PROPERTY_TYPE:
                    return Translator.instance().getTranslation(
                            LabelUtils.getTranslatableLabel(
                            info.propertyTypeLabel, info.psmModuleId));
                default:
                    return "";
            }
        }
    }
}
