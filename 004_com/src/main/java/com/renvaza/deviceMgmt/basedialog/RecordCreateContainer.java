/*
 * Builds a form from the attribute columns of a table model and runs only WRITE through the three
 * steps of its container. attributeNames and editors are parallel lists with one slot per shown
 * attribute, so position i in both always refers to the same attribute. preAction1 reads the
 * editors into a Values object carried by the action, and doAction1 creates the entry and writes
 * those values under the names at the same positions.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A form to create one entry of the table of a {@link TableContainer}: one editor per attribute
 * column of the table, labelled from the resource bundle. WRITE creates the entry through the
 * entry model of the table and writes the values into it.
 */
public class RecordCreateContainer extends AbstractContainer {

    private final JPanel panel = new JPanel(new GridBagLayout());
    private final MtTableModel tableModel;
    private final List<String> attributeNames = new ArrayList<String>();
    private final List<Editor> editors = new ArrayList<Editor>();

    public RecordCreateContainer(final TableContainer tableContainer, final String bundle) {
        tableModel = (MtTableModel) tableContainer.getTable().getModel();
        for (int column = 0; column < tableModel.getColumnCount(); column++) {
            final ObjectType attribute = tableModel.getAttribute(column);
            // Columns without an attribute and RowStatus columns get no slot, so a slot index can
            // be lower than its column number.
            if (attribute != null && !attribute.getSyntax().isRowStatus()) {
                attributeNames.add(attribute.getName());
                // The null placeholder creates the slot before setEditor reads it with get(index);
                // without it that call would be out of bounds.
                editors.add(null);
                final int i = editors.size() - 1;
                panel.add(new JLabel(BaseDialogUtilities.getMibString(bundle, attribute.getName())),
                        RecordContainer.createLabelConstraints(new Point(RecordContainer.LABEL_POS, i)));
                setEditor(i, new TextFieldEditor<Object>(new TextFieldFormat.MIBFormat(attribute.getName())));
            }
        }
    }

    public void setEditor(final int index, final Editor editor) {
        final Editor old = editors.get(index);
        if (old != null) {
            panel.remove(old.getComponent());
        }
        editors.set(index, editor);
        panel.add(editor.getComponent(), RecordContainer.createEditorConstraints(new Point(RecordContainer.EDITOR_POS, index)));
    }

    @Override
    public Container getComponent() {
        return panel;
    }

    private static class Values implements UserData {
        private final Object[] values;

        Values(final Object[] values) {
            this.values = values;
        }
    }

    /**
     * Reads the editors; a value that cannot be read is shown and stops the WRITE.
     */
    @Override
    protected void preAction1(final SNMPContainer.Action action) {
        // Every operation other than WRITE is cancelled here, so doAction1 runs only for WRITE.
        if (action.getOperation() != Operation.WRITE) {
            action.setDoAction(false);
            return;
        }
        final Object[] values = new Object[editors.size()];
        // Reading stops at the first editor that fails: the error dialog is shown and the action
        // is cancelled, so nothing is written.
        for (int i = 0; i < values.length; i++) {
            try {
                values[i] = editors.get(i).getValue();
            } catch (Editor.InvalidValueException ex) {
                ex.setSource(tableModel.getMtElement(i));
                BaseDialogUtilities.showExceptionDialog(panel, ex);
                action.setDoAction(false);
                return;
            }
        }
        // The values reach the background step through the action, so doAction1 writes only what
        // was read here.
        action.setUserData(new Values(values));
    }

    @Override
    protected void doAction1(final SNMPContainer.Action action) throws Exception {
        // A null index lets the entry model choose a free one; the returned index addresses the
        // new row for the writes that follow.
        final Oid index = tableModel.getEntryModel().create(getAgent(), null);
        MibTableUtilities.setInstanceVariables(getAgent(), attributeNames.toArray(new String[0]), index,
                ((Values) action.getUserData()).values);
    }

    @Override
    protected void postAction1(final SNMPContainer.Action action) {
        // nothing to show
    }
}
