/*
 * Base for scheduler dialog tabs whose content is edited in an IhvDialogTableEditor that fills the
 * whole tab. On OK, messageOK compares the editor's original and current row lists and collects
 * new, changed and removed rows. It marks the removed rows through setDeletable and hands the
 * batch to the subclass's updateData. Undo and change detection read the same two lists, and the
 * table-editor listener callbacks are empty so subclasses can override only what they need. Row
 * objects must implement KeyComparable, because the comparison casts every row to it.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.KeyComparable;
import com.renvaza.ihivision.components.IhvDialogTableEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class should simplify the use of IhvDialogTableEditor in the Scheduler Dialog
 */
public abstract class DialogSchedulerAbstractTableEditorTab<T_ROW> extends DialogSchedulerAbstractTab implements DialogTableEditorListener<T_ROW> {

    protected IhvDialogTableEditor tableEditor;

    public DialogSchedulerAbstractTableEditorTab(IhvDialogContext context) {
        super(context);
        initComponents();
    }

    private void initComponents() {
        // The anonymous subclass routes the editor's remove check back to this tab, so subclasses
        // override isRemoveAllowedForSelection on the tab rather than on the editor.
        tableEditor = new IhvDialogTableEditor() {
            @Override
            public boolean isRemoveAllowedForSelection(int[] rows) {
                return DialogSchedulerAbstractTableEditorTab.this.isRemoveAllowedForSelection(rows);
            }
        };


        this.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(5, 5, 5, 5);

        add(tableEditor, gbc);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public void dataModified() {
        // Redraws the table from the model inherited from the base tab whenever the editor reports
        // changed data.
        tableModel.fireTableDataChanged();
    }

    /**
     * may be overriden by client
     */
    public boolean isRemoveAllowedForSelection(int[] rows) {
        // By default any selection may be removed; rows holds the selected row indices as the
        // editor passes them.
        return true;
    }

    public abstract void setDeletable(T_ROW row);

    public abstract boolean updateData(List<T_ROW> modifiedRows);

    @Override
    public void editorOpened(DialogTableEntryEditor<T_ROW> editor) {}

    @Override
    public void tableRowAdded(T_ROW row) {}

    @Override
    public void tableRowModified(T_ROW row) {}

    @Override
    public void tableRowRemoved(T_ROW row) {}

    @Override
    public final void undo() {
	// The editor is reset to its original rows first, and only then is the model notified, so the
	// view shows the restored rows.
	tableEditor.undoAllChanges();
	tableModel.fireTableDataChanged();
    }

    @Override
    public final boolean changesMade() {
        List<T_ROW> orig = tableEditor.getOriginalData();
        List<T_ROW> current = tableEditor.getCurrentData();

        // A size mismatch alone means rows were added or removed. Otherwise each current row is
        // looked up with equals, so a row edited in place counts as a change while a mere
        // reordering does not.
        if (orig.size() != current.size()) {
            return true;
        }

        for (T_ROW row : current) {
            if (!orig.contains(row)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean messageOK(boolean force) {
        List<T_ROW> originalData = tableEditor.getOriginalData();
        List<T_ROW> currentData = tableEditor.getCurrentData();
        List<T_ROW> modifiedItems = new ArrayList<T_ROW>();

        boolean found;
        // With no original rows, every current row is new and is sent unchanged.
        if (originalData.isEmpty()) {
            modifiedItems = new ArrayList<T_ROW>(currentData);
        } else {
            // Rows are matched by key, not by equals, so a current row with no key match in the
            // original list is new.
            for (T_ROW c : currentData) {
                found = false;
                for (T_ROW o : originalData) {
                    if (((KeyComparable) c).keyEquals((KeyComparable) o)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // New entry
                    modifiedItems.add(c);
                }
            }

            // Check for modified and deleted entries
            for (T_ROW o : originalData) {
                found = false;
                for (T_ROW c : currentData) {
                    if (((KeyComparable) o).keyEquals((KeyComparable) c)) {
                        found = true;

                        // The same key with unequal values means the row was edited, and the
                        // current version is sent.
                        if (!o.equals(c)) {
			    // Changed values in current row, so add to modified
                            modifiedItems.add(c);
                        }
                        break;
                    }
                }
                if (!found) {
                    // A removed row is cloned before setDeletable marks it, so the object in the
                    // original list is not marked. Example: original {A, B} and current {A', C},
                    // where A' shares A's key but differs in value; C is added as new, A' as
                    // changed and a marked clone of B as deleted, giving three items.
                    T_ROW clone = (T_ROW) ((KeyComparable) o).clone();
		    setDeletable(clone);
                    modifiedItems.add(clone);
                }
            }
        }

        // When nothing needs to be saved, the tab reports success without calling updateData.
        if (modifiedItems.isEmpty()) {
            return true;
        }

        return updateData(modifiedItems);
    }
}
