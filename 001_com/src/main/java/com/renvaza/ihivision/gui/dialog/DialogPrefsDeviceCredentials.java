/*
 * Builds a preferences panel holding two editable tables read from UserPrefs, the device
 * credentials table and the SNMP guessing table, plus a checkbox that masks passwords in both. The
 * constructor lays out the widgets, then displayValues loads each table into a fresh table model
 * and hands it to its IhvDialogTableEditor with this panel as listener. messageOK merges each
 * editor's current rows against its original rows back into UserPrefs and notifies the remote
 * project. When showOnlyGuessList is set, the credentials editor and its separator are hidden and
 * never set up, and its model stays null, so every use of that model is guarded.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JCheckBox;

public class DialogPrefsDeviceCredentials
       extends IHVPanel
       implements DialogTableEditorListener
{
    /** Reference to the UserPrefs. */
    UserPrefs userPrefs = null;

    /** Column sizes of the SnmpConfig and the SnmpGuessing tables. */
    private static final int[] table1ColumnWidths = new int[] { 100, 80, 250, 80, 250, 100, 100, 100, 100 };
    private static final int[] table2ColumnWidths = new int[] { 100, 200 };

    private BeanSeparator beanSeparator1;
    private TableModelDeviceCredentials tableModelSnmpConfig;
    private IhvDialogTableEditor tableEditorSnmpConfig;
    private BeanSeparator beanSeparator2;
    private TableModelSnmpGuessing tableModelSnmpGuessing;
    private IhvDialogTableEditor tableEditorSnmpGuessing;
    /**
     * Copy of the checkbox state, refreshed only by sensitivePasswords; getHidePasswords returns
     * this copy, not the checkbox itself.
     */
    private boolean hidePasswords = false;
    private final boolean showOnlyGuessList;
    private final Locale currentLocale;
    private JCheckBox checkBoxHidePasswords;

    public boolean getHidePasswords()
    {
        return hidePasswords;
    }

    public DialogPrefsDeviceCredentials(boolean showOnlyGuessList, IhvDialogContext context, Locale currentLocale)
    {
        // Order matters: initComponents creates the editors before port suppression uses them, and
        // sensitivePasswords runs here while both models are still null, so it only syncs the
        // field; displayValues then builds the models and calls it again.
        super(context);
        this.showOnlyGuessList = showOnlyGuessList;
        this.currentLocale = currentLocale;
        initComponents();
        // 161 is the default SNMP port
        if (!showOnlyGuessList)
            tableEditorSnmpConfig.suppressPortNumber(161);
        tableEditorSnmpGuessing.suppressPortNumber(161);
        sensitivePasswords();
        displayValues();
    }

    private void initComponents() {
        this.beanSeparator1 = new BeanSeparator();
        this.tableEditorSnmpConfig = new IhvDialogTableEditor();
        this.beanSeparator2 = new BeanSeparator();
        this.tableEditorSnmpGuessing = new IhvDialogTableEditor();
        this.checkBoxHidePasswords = new JCheckBox();

        setName("SnmpGuess");
        // A 1x1 preferred size asks for almost no space, so the weighted cells below share out
        // whatever size the enclosing container gives.
        setPreferredSize(new Dimension(1, 1));
        setLayout(new GridBagLayout());
        this.beanSeparator1.setText("DEVICE_CREDENTIALS");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // With no gridx/gridy set, this separator takes the next relative cell in row 0 across two
        // columns; fill 2 is HORIZONTAL, and fill 1 used for the tables is BOTH.
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = 2;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(this.beanSeparator1, gridBagConstraints1);
        this.tableEditorSnmpConfig.setName("SnmpConfig");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = 1;
        gridBagConstraints2.weightx = 1.0D;
        // weighty 2.0 against 1.0 for the guessing table gives the credentials table twice the
        // share of spare height, e.g. 300 spare pixels split 200/100.
        gridBagConstraints2.weighty = 2.0D;
        add(this.tableEditorSnmpConfig, gridBagConstraints2);
        this.beanSeparator2.setText("SNMP_GUESSING");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = 2;
        gridBagConstraints3.insets = new Insets(15, 5, 5, 5);
        add(this.beanSeparator2, gridBagConstraints3);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.fill = 1;
        gridBagConstraints4.weightx = 1.0D;
        gridBagConstraints4.weighty = 1.0D;
        add(this.tableEditorSnmpGuessing, gridBagConstraints4);
        this.checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        // Only a user click fires this ActionListener; displayValues and setPasswordsHidden change
        // the selection in code and call sensitivePasswords themselves.
        this.checkBoxHidePasswords.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkBoxHidePasswordsActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 4;
        gridBagConstraints5.fill = 2;
        gridBagConstraints5.insets = new Insets(4, 4, 4, 4);
        add(this.checkBoxHidePasswords, gridBagConstraints5);
    }

    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {
        sensitivePasswords();
    }

/**
     * Stores the table data in the UserPrefs.
     * @return always true.
     */
    @Override
    public boolean messageOK(boolean showErrMsg) {
        boolean retVal = true;
        // Credentials are merged only when their table was set up; in guess-only mode it was never
        // loaded.
        if (! showOnlyGuessList) {
            /** Overwrite properties with the entries of the table. */
            List currentData = tableEditorSnmpConfig.getCurrentData();
            List originalData = tableEditorSnmpConfig.getOriginalData();
            // Both the edited rows and the rows loaded at setup are passed to mergeTable under the
            // table's property base, together with the row class.
            UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, currentData, originalData, DeviceCredentials.class);

            tableEditorSnmpConfig.makeChangesOriginalData();
        }

        List currentData = tableEditorSnmpGuessing.getCurrentData();
        List originalData = tableEditorSnmpGuessing.getOriginalData();
        UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, currentData, originalData, SnmpConfigGuess.class);
        tableEditorSnmpGuessing.makeChangesOriginalData();

        // Notified on every OK, whether or not any row in either table changed.
        ProjectCache.instance().getRemoteProject().snmpConfigChanged();
        return retVal;
    }
    /** Write all UserPrefs to the dialog. */
    public boolean displayValues() {
        boolean isOk = true;
        // This local shadows the field; the models are built from the stored preference, and the
        // closing sensitivePasswords call copies the checkbox state into the field.
        boolean hidePasswords = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS);
        checkBoxHidePasswords.setSelected(hidePasswords);
        if (!showOnlyGuessList) {
            // Shows the array as a table.
            Vector table = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
            tableModelSnmpConfig = new TableModelDeviceCredentials(table, hidePasswords);
            // The same Vector is given both to the editor as its data and to the model as its
            // rows.
            tableEditorSnmpConfig.setup(table, tableModelSnmpConfig, table1ColumnWidths, DeviceCredentials.class, DialogPrefsDeviceCredentialsEntry.class, this, this, getDialogContext());
        } else {
            tableEditorSnmpConfig.setVisible(false);
            beanSeparator1.setVisible(false);
        }
        // The locale is set on the credentials editor even when it is hidden.
        tableEditorSnmpConfig.setCurrentLocale(currentLocale);
        // Shows the array as a table.
        Vector table = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class);
        tableModelSnmpGuessing = new TableModelSnmpGuessing(table, hidePasswords, currentLocale);
        // Rows of this table use DialogPrefsAccess as their entry editor class, unlike the
        // credentials table's DialogPrefsDeviceCredentialsEntry.
        tableEditorSnmpGuessing.setup(table, tableModelSnmpGuessing, table2ColumnWidths, SnmpConfigGuess.class, DialogPrefsAccess.class, this, this, getDialogContext());
        tableEditorSnmpGuessing.setCurrentLocale(currentLocale);
        sensitivePasswords();
        return isOk;
    }
    /** Eventlistener for tableEditor. */
    @Override
    public void dataModified() {
        // Either editor can call this, and it doesn't say which table changed, so both models are
        // redrawn, skipping the credentials model in guess-only mode where it was never built.
        if (!showOnlyGuessList)
            tableModelSnmpConfig.fireTableDataChanged();
        tableModelSnmpGuessing.fireTableDataChanged();
    }
    /** Eventlistener for tableEditor. */
    @Override
    public void editorOpened(DialogTableEntryEditor aEditor) {
    }
    /** Eventlistener for tableEditor. */
    @Override
    public void tableRowAdded(Object aData) {
    }
    /** Eventlistener for tableEditor. */
    @Override
    public void tableRowModified(Object aData) {
    }
    /** Eventlistener for tableEditor. */
    @Override
    public void tableRowRemoved(Object aData) {
    }
    /** Hides or shows the passwords in the tables. */
    public void setPasswordsHidden(boolean hide) {
        // setSelected fires no ActionEvent, so sensitivePasswords is called directly to apply the
        // change.
        checkBoxHidePasswords.setSelected(hide);
        sensitivePasswords();
    }
    /** Hides or shows the passwords in the tables according to the checkbox. */
    public void sensitivePasswords() {
        // The one place where the field, both models and their views are brought in line with the
        // checkbox; the null checks cover the constructor call before displayValues and guess-only
        // mode.
        hidePasswords = checkBoxHidePasswords.isSelected();
        if (tableModelSnmpConfig != null) {
            tableModelSnmpConfig.setHidePasswords(hidePasswords);
            tableModelSnmpConfig.fireTableDataChanged();
        }
        if (tableModelSnmpGuessing != null) {
            tableModelSnmpGuessing.setHidePasswords(hidePasswords);
            tableModelSnmpGuessing.fireTableDataChanged();
        }
    }
}
