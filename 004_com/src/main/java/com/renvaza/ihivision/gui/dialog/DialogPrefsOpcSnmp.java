/*
 * Shows the stored OPC_SNMP rows from the user preferences in an editable table and writes the
 * edits back when the dialog is confirmed. The constructor builds the layout first and then loads
 * the rows from UserPrefs into a TableModelOpcSnmp. The same row Vector and model are handed to
 * the table editor, which opens DialogPrefsOpcSnmpEntry to edit single rows and reports back
 * through the listener methods here. messageOK merges the editor's current rows against its
 * original rows into UserPrefs and then updates the editor's baseline.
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
import java.util.Vector;

/**
 * OPC_SNMP-Bereich im Einstellungen-Dialog.
 *
 */
public class DialogPrefsOpcSnmp extends IHVPanel implements DialogTableEditorListener<OpcSnmpEntry> {
    /**
     * One width per table column, in column order, passed to the table editor in displayValues.
     */
    private static final int[] tableColumnWidths = {100, 200, 70};
    /**
     * Created in displayValues during construction, before this panel is registered as listener,
     * so dataModified never sees it null.
     */
    private TableModelOpcSnmp tableModel;

    private BeanSeparator beanSeparator;
    private IhvDialogTableEditor tableEditorOpcSnmp;

    /**
     * Konstruktor
     */
    public DialogPrefsOpcSnmp(IhvDialogContext dialogContext) {
        super(dialogContext);

        // Order matters: displayValues calls setup on the table editor that initComponents
        // creates, so swapping these calls would dereference null.
        initComponents();
        displayValues();

    } // -- Ende Konstruktor

    /**
     * Initialisierung der Panel-Komponenten
     */
    private void initComponents() {
        beanSeparator = new BeanSeparator();
        tableEditorOpcSnmp = new IhvDialogTableEditor();

        setLayout(new GridBagLayout());

        beanSeparator.setText("OPC_SNMP"); // i18n ok
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // The separator spans four grid columns in row 0 and is only stretched horizontally.
        add(beanSeparator, gridBagConstraints);

        // Die Tabelle wird vom Layoutmanager entsprechend gestreckt
        tableEditorOpcSnmp.setMinimumSize(null);
        tableEditorOpcSnmp.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        // The table starts at column 1, so column 0 stays an empty indent below the separator; its
        // weights of 1 give it all spare space in both directions.
        add(tableEditorOpcSnmp, gridBagConstraints);

    } // -- Ende initComponents()

    /**
     * Can Editor Message OPC_SNMP
     */
    public boolean messageOK(boolean display) {
        List<OpcSnmpEntry> originalData = tableEditorOpcSnmp.getOriginalData();
        List<OpcSnmpEntry> currentData = tableEditorOpcSnmp.getCurrentData();
        // The current rows and the rows as they were loaded are both passed so UserPrefs can work
        // out what was added, changed or removed.
        UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, currentData, originalData, OpcSnmpEntry.class);
        // Makes the just-saved rows the new comparison base, so a later merge starts from the
        // stored state.
        tableEditorOpcSnmp.makeChangesOriginalData();
        // No validation happens here; each row is checked by the entry dialog before it reaches
        // the table.
        return true;
    }

    public void dataModified() {
        // Refreshes every row of the table at once rather than the single changed row.
        tableModel.fireTableDataChanged();
    }

    /**
     * The row callbacks do nothing; changes reach UserPrefs only through messageOK.
     */
    public void editorOpened(DialogTableEntryEditor<OpcSnmpEntry> entryEditor) {

    }

    public void tableRowAdded(OpcSnmpEntry clone) {

    }

    public void tableRowModified(OpcSnmpEntry entry) {

    }

    public void tableRowRemoved(OpcSnmpEntry removed) {

    }

    /**
     * Zeige Tabellenwerte
     */
    private void displayValues() {
        // The same Vector instance is given to both the table model and the editor.
        Vector<OpcSnmpEntry> list = UserPrefs.getTable(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, OpcSnmpEntry.class);
        tableModel = new TableModelOpcSnmp(list);
        // DialogPrefsOpcSnmpEntry is the class used to edit a single row.
        tableEditorOpcSnmp.setup(list, tableModel, tableColumnWidths, OpcSnmpEntry.class, DialogPrefsOpcSnmpEntry.class, this, this, getDialogContext());
    }
}
