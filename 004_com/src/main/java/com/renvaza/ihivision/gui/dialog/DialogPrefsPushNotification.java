/*
 * A Swing panel that shows the push-notification entries stored in user preferences in a table
 * editor, where a state can be picked per row from a combo box and rows can be removed.
 * displayValues reads the stored table, wraps it in a model, sets up the table editor with this
 * panel passed in, then installs the combo editor on one column. Removed rows collect in
 * deletedList through tableRowRemoved. On OK, messageOK matches original and current rows by
 * device UUID to fill editedList, passes both lists to PushNotificationUserPrefsAccess, then
 * clears the removals.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationUserPrefsAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableColumn;

public class DialogPrefsPushNotification extends IHVPanel implements DialogTableEditorListener<PushNotificationEntry> {

    //~--- fields

    private static final int[] TABLE_COLUMN_WIDTHS = new int[] { 150, 100, 100, 70, 250, 250 };
    private TableModelPushNotificationConfig tableModelPushNotifConfig;
    /**
     * Entries removed since the last OK, filled without duplicates by tableRowRemoved and emptied
     * once messageOK has passed them on.
     */
    private final List<PushNotificationEntry> deletedList = new ArrayList<PushNotificationEntry>();
    /**
     * Entries whose state differs from the loaded original, filled without duplicates by
     * compareAndFillEditedData.
     */
    private final List<PushNotificationEntry> editedList = new ArrayList<PushNotificationEntry>();

    //~--- constructors

    public DialogPrefsPushNotification(IhvDialogContext context) {
        super(context);
        initComponents();
        // With these buttons hidden, rows cannot be added, duplicated or opened in the entry
        // editor from this panel.
        this.ihvDialogPushNotifTable.setNewButtonVisible(false);
        this.ihvDialogPushNotifTable.setDuplicateButtonVisible(false);
        this.ihvDialogPushNotifTable.setEditButtonVisible(false);
        // Has to come after initComponents, because displayValues uses ihvDialogPushNotifTable.
        displayValues();
    }

    //~--- methods

    public boolean displayValues() {
        Vector<PushNotificationEntry> data = UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
        UserPrefs.instance().fireUpdateComplete();
        // The model and the table editor are given the same vector, so both work on the same row
        // objects.
        tableModelPushNotifConfig = new TableModelPushNotificationConfig(data);
        this.ihvDialogPushNotifTable.setup(data, tableModelPushNotifConfig, TABLE_COLUMN_WIDTHS, PushNotificationEntry.class, null, this, this, getDialogContext());
        // Must follow setup: the column lookup needs the table that setup has configured.
        addActiveStateComboToTable();
        return true;
    }

    @Override
    public boolean messageOK(boolean expectConfirmation) {
        // Edited rows are gathered first, so the handoff below receives the state changes as well
        // as the removals.
        compareAndFillEditedData();
        PushNotificationUserPrefsAccess.setPushConfigListFromUI(editedList, deletedList);
        // Clearing here keeps a later OK from sending the same removals again.
        deletedList.clear();
        return true;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
        ihvDialogTableEditor2 = new com.renvaza.ihivision.components.IhvDialogTableEditor();
        beanSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        ihvDialogPushNotifTable = new com.renvaza.ihivision.components.IhvDialogTableEditor();

        jPanel1.setLayout(new java.awt.GridBagLayout());

        beanSeparator1.setText("ONETOONE_MAC_ADDRESSES_OF_DEVICES_WITH_1TO1_NAT_CONFIG"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(beanSeparator1, gridBagConstraints);

        java.awt.GridBagConstraints gridBagConstraints_1 = new java.awt.GridBagConstraints();
        gridBagConstraints_1.gridx = 1;
        gridBagConstraints_1.gridy = 1;
        gridBagConstraints_1.gridwidth = 3;
        gridBagConstraints_1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints_1.weightx = 1.0;
        gridBagConstraints_1.weighty = 1.0;
        jPanel1.add(ihvDialogTableEditor2, gridBagConstraints_1);

        setLayout(new java.awt.GridBagLayout());

        beanSeparator.setText("MOBILE_DEVICES"); // NOI18N
        beanSeparator.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beanSeparatorActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints_2 = new java.awt.GridBagConstraints();
        gridBagConstraints_2.fill = java.awt.GridBagConstraints.BOTH;
        // The separator sits in the default first grid cell, filling that cell.
        add(beanSeparator, gridBagConstraints_2);

        java.awt.GridBagConstraints gridBagConstraints_3 = new java.awt.GridBagConstraints();
        gridBagConstraints_3.gridx = 0;
        gridBagConstraints_3.gridy = 1;
        gridBagConstraints_3.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints_3.gridheight = 0;
        gridBagConstraints_3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints_3.weightx = 1.0;
        gridBagConstraints_3.weighty = 1.0;
        // The table sits below the separator, takes the remaining rows (gridheight 0 is REMAINDER)
        // and receives all extra space through its weights.
        add(ihvDialogPushNotifTable, gridBagConstraints_3);

    }// </editor-fold>//GEN-END:initComponents

    private void beanSeparatorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_beanSeparatorActionPerformed
    }//GEN-LAST:event_beanSeparatorActionPerformed

    @Override
    public void dataModified() {
        // Tells the table model that its rows changed, so the table redraws from the shared data.
        tableModelPushNotifConfig.fireTableDataChanged();
    }

    @Override
    public void editorOpened(DialogTableEntryEditor<PushNotificationEntry> entryEditor) {
        //nothing
    }

    @Override
    public void tableRowAdded(PushNotificationEntry add) {
        //nothing
    }

    @Override
    public void tableRowModified(PushNotificationEntry mod) {
        //nothing
    }

    @Override
    public void tableRowRemoved(PushNotificationEntry remove) {
        // When the removed object is not among the original rows, the state is copied over from
        // the original row with the same device UUID. For example, a row loaded as Active, changed
        // to Blocked and then removed is reported with state Active.
        if (!this.ihvDialogPushNotifTable.getOriginalData().contains(remove)) {
            for (PushNotificationEntry entry : (List<PushNotificationEntry>) this.ihvDialogPushNotifTable.getOriginalData()) {
                if (entry.getDeviceUuid().equals(remove.getDeviceUuid())) {
                    remove.setCurrentState(entry.getCurrentState());
                }
            }
        }
        // The contains check keeps a row that is removed twice from appearing twice in the list.
        if (!deletedList.contains(remove)) {
            deletedList.add(remove);
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator1;
    private com.renvaza.ihivision.components.IhvDialogTableEditor ihvDialogPushNotifTable;
    private com.renvaza.ihivision.components.IhvDialogTableEditor ihvDialogTableEditor2;
    private javax.swing.JPanel jPanel1;
    // End of variables declaration//GEN-END:variables

    private void compareAndFillEditedData() {
        final List<PushNotificationEntry> origin = this.ihvDialogPushNotifTable.getOriginalData();
        final List<PushNotificationEntry> modify = this.ihvDialogPushNotifTable.getCurrentData();
        
        // Each original row is checked against the current rows. A current row is recorded when it
        // has the same device UUID but a different state, and break stops the inner loop at the
        // first such row. For example, if UUID u was loaded as Active and is now Suspended, that
        // current row is added.
        for (PushNotificationEntry or : origin) {
            for (PushNotificationEntry mod : modify) {
                if (mod.getDeviceUuid().equals(or.getDeviceUuid()) && mod.getCurrentState() != or.getCurrentState()) {
                    if (!editedList.contains(mod)) {
                        editedList.add(mod);
                    }
                    break;
                }
            }
        }
    }
    
    private void addActiveStateComboToTable() {
        // The column is looked up by its translated header text. JTable.getColumn throws
        // IllegalArgumentException if no header matches.
        TableColumn pushColumn = ihvDialogPushNotifTable.getTable().getColumn(Translator.instance().getTranslation("PUSH_NOTIFICATIONS"));
        JComboBox comboBox = new JComboBox();
        comboBox.removeAllItems();
        try {
            comboBox.addItem("Active");
            comboBox.addItem("Suspended");
            comboBox.addItem("Blocked");
        } 
        catch (NullPointerException npe) {
        }
        
        catch (Exception e) {
            e.printStackTrace();
        }
        // DefaultCellEditor hands the chosen string back to the table model as the new cell value.
        pushColumn.setCellEditor(new DefaultCellEditor(comboBox));
    }
}
