/*
 * Preferences page that shows the OPC SNMP entries from UserPrefs in a table editor. The
 * constructor builds the layout, then displayValues loads the stored table and hands it to the
 * editor. That call registers this panel as listener, TableModelOpcSnmp as the model and
 * DialogPrefsOpcSnmpEntry as the row editor. On OK, the edited rows are merged into UserPrefs
 * against the rows first loaded. Of the listener callbacks, only dataModified acts; it refreshes
 * the table.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.opc.OpcSnmpEntry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

public class DialogPrefsOpcSnmp extends IHVPanel implements DialogTableEditorListener<OpcSnmpEntry> {
    /**
     * Column widths handed to the table editor in setup, one per table column.
     */
    private static final int[] tableColumnWidths = {100, 200, 70};

    private TableModelOpcSnmp tableModel;
    private BeanSeparator beanSeparator;
    private IhvDialogTableEditor tableEditorOpcSnmp;

    public DialogPrefsOpcSnmp(IhvDialogContext context) {
        super(context);

        // initComponents must come first because displayValues calls setup on the editor it
        // creates.
        initComponents();
        displayValues();
    }

    private void initComponents() {
        beanSeparator = new BeanSeparator();
        tableEditorOpcSnmp = new IhvDialogTableEditor();

        setLayout(new GridBagLayout());

        beanSeparator.setText("OPC_SNMP");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator, gridBagConstraints);

        // Clearing both sizes lets Swing compute them from the editor's contents, so the weights
        // below decide how it grows.
        tableEditorOpcSnmp.setMinimumSize(null);
        tableEditorOpcSnmp.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tableEditorOpcSnmp, gridBagConstraints);
    }

    @Override
    public boolean messageOK(boolean showError) {
        List origOpcSnmpConfigList = tableEditorOpcSnmp.getOriginalData();
        List opcSnmpConfigList = tableEditorOpcSnmp.getCurrentData();

        // Current and original row lists are given together so UserPrefs can work out what
        // changed.
        UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, opcSnmpConfigList, origOpcSnmpConfigList,
                OpcSnmpEntry.class);

        // After merging, the current rows become the new baseline, so a later OK merges only later
        // edits.
        tableEditorOpcSnmp.makeChangesOriginalData();

        return true;
    }

    @Override
    public void dataModified() {
        // Depends on displayValues having created tableModel.
        tableModel.fireTableDataChanged();
    }

    @Override
    public void editorOpened(DialogTableEntryEditor<OpcSnmpEntry> editor) {
    }

    @Override
    public void tableRowAdded(OpcSnmpEntry tableRow) {
    }

    @Override
    public void tableRowModified(OpcSnmpEntry tableRow) {
    }

    @Override
    public void tableRowRemoved(OpcSnmpEntry tableRow) {
    }

    private void displayValues() {
        List opcSnmpEntries = UserPrefs.getTable(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, OpcSnmpEntry.class);

        // The model and the editor receive the same list object loaded from UserPrefs.
        tableModel = new TableModelOpcSnmp(opcSnmpEntries);
        tableEditorOpcSnmp.setup(opcSnmpEntries, tableModel, tableColumnWidths, OpcSnmpEntry.class,
                DialogPrefsOpcSnmpEntry.class, this, this,
                getDialogContext());
    }
}
