/*
 * Shows the push-notification device entries stored in user preferences in a table editor, where a
 * row can only be removed or have its state changed through a combo box in the
 * "PUSH_NOTIFICATIONS" column. The constructor builds the layout, hides the new, duplicate and
 * edit buttons, then loads the rows through displayValues. Removed rows gather in deletedList
 * through tableRowRemoved. On messageOK, compareAndFillEditedData matches current rows to original
 * rows by device UUID and gathers those whose state changed into editedList, and both lists go to
 * PushNotificationUserPrefsAccess.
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

public class DialogPrefsPushNotification extends IHVPanel implements DialogTableEditorListener<PushNotificationEntry>
{

	/**
	 * Six widths, passed to the table editor's setup call, one for each table column.
	 */
	private static final int[] TABLE_COLUMN_WIDTHS = { 150, 100, 100, 70, 250, 250 };
	private TableModelPushNotificationConfig tableModelPushNotifConfig;
	/**
	 * Rows the user removed, kept until messageOK hands them over; contains (equals) keeps a row
	 * from being added twice.
	 */
	private final List<PushNotificationEntry> deletedList = new ArrayList<PushNotificationEntry>();
	/**
	 * Rows whose state differs from the original row with the same device UUID; only deletedList
	 * is cleared after messageOK, so rows gathered by an earlier OK stay in this list.
	 */
	private final List<PushNotificationEntry> editedList = new ArrayList<PushNotificationEntry>();

	/**
	 * Creates new form DialogPrefsPushNotification
	 */
	public DialogPrefsPushNotification(IhvDialogContext context)
	{
		super(context);
		initComponents();
		// With these buttons hidden, the only changes left to the user are removing rows and
		// editing the state column.
		ihvDialogPushNotifTable.setNewButtonVisible(false);
		ihvDialogPushNotifTable.setDuplicateButtonVisible(false);
		ihvDialogPushNotifTable.setEditButtonVisible(false);
		// Must run after initComponents, because it calls setup on ihvDialogPushNotifTable, which
		// initComponents creates.
		displayValues();
	}

	public boolean displayValues()
	{
		// The same Vector goes to both the table model and the editor, so the model reads the rows
		// the editor holds.
		Vector pushNotifConfigList = UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
		UserPrefs.instance().fireUpdateComplete();

		tableModelPushNotifConfig = new TableModelPushNotificationConfig(pushNotifConfigList);
		// This panel is passed as the listener, so removals and data changes call back into
		// tableRowRemoved and dataModified.
		ihvDialogPushNotifTable.setup(pushNotifConfigList, tableModelPushNotifConfig, TABLE_COLUMN_WIDTHS,
			PushNotificationEntry.class, null, this, this, this.getDialogContext());

		// Runs after setup, because the column is looked up by its translated header in the table
		// that setup configures.
		addActiveStateComboToTable();
		return true;
	}

	@Override
	public boolean messageOK(boolean showError)
	{
		// Fills editedList first, so the changed rows are present before both lists are handed
		// over.
		compareAndFillEditedData();
		PushNotificationUserPrefsAccess.setPushConfigListFromUI(editedList, deletedList);
		// Cleared so that a later OK does not hand over the same removals again.
		deletedList.clear();
		return true;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

		jPanel1 = new javax.swing.JPanel();
		beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
		ihvDialogTableEditor2 = new com.renvaza.ihivision.components.IhvDialogTableEditor();
		beanSeparator = new com.renvaza.common.components.beans.BeanSeparator();
		ihvDialogPushNotifTable = new com.renvaza.ihivision.components.IhvDialogTableEditor();

		jPanel1.setLayout(new java.awt.GridBagLayout());

		beanSeparator1.setText("ONETOONE_MAC_ADDRESSES_OF_DEVICES_WITH_1TO1_NAT_CONFIG");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(beanSeparator1, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel1.add(ihvDialogTableEditor2, gridBagConstraints);

		setLayout(new java.awt.GridBagLayout());

		beanSeparator.setText("MOBILE_DEVICES");
		beanSeparator.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				beanSeparatorActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		add(beanSeparator, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// RELATIVE width and REMAINDER height, with both weights at 1.0, make the table take the
		// space left under the separator.
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
		gridBagConstraints.gridheight = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(ihvDialogPushNotifTable, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	private void beanSeparatorActionPerformed(java.awt.event.ActionEvent evt)
	{
	}

	@Override
	public void dataModified()
	{
		// Tells the table to redraw all rows from the shared list.
		tableModelPushNotifConfig.fireTableDataChanged();
	}

	public void editorOpened(DialogTableEntryEditor<PushNotificationEntry> editor)
	{
	}

	@Override
	public void tableRowAdded(PushNotificationEntry tableRow)
	{
		// no new entries are allowed to add
	}

	@Override
	public void tableRowModified(PushNotificationEntry tableRow)
	{
		// no modifications allowed, that means the table is disabled and this method will not called
	}

	@Override
	public void tableRowRemoved(PushNotificationEntry tableRow)
	{
		// if the removed entry is not one of the original entries, restore its original device state
		if (!ihvDialogPushNotifTable.getOriginalData().contains(tableRow)) {
			List<PushNotificationEntry> originalList = ihvDialogPushNotifTable.getOriginalData();
			for (PushNotificationEntry origEntry : originalList) {
				if (origEntry.getDeviceUuid().equals(tableRow.getDeviceUuid()))
					tableRow.setCurrentState(origEntry.getCurrentState());
			}
		}

		if (!deletedList.contains(tableRow)) {
			deletedList.add(tableRow);
		}

	}

	private void compareAndFillEditedData()
	{
		List<PushNotificationEntry> originalList = ihvDialogPushNotifTable.getOriginalData();
		List<PushNotificationEntry> curentList = ihvDialogPushNotifTable.getCurrentData();
		// Nested scan over the original and current rows. For example, original A is Active and
		// current A is Suspended, so A is added and the inner loop breaks. If the state is the
		// same, the scan goes on to the next current row.
		for (PushNotificationEntry orgEntry : originalList) {
			for (PushNotificationEntry curEntry : curentList) {
				if (curEntry.getDeviceUuid().equals(orgEntry.getDeviceUuid())) {
					if (curEntry.getCurrentState() != orgEntry.getCurrentState()) {
						if (!editedList.contains(curEntry))
							editedList.add(curEntry);
						break;
					}
				}
			}
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private com.renvaza.common.components.beans.BeanSeparator beanSeparator;
	private com.renvaza.common.components.beans.BeanSeparator beanSeparator1;
	private com.renvaza.ihivision.components.IhvDialogTableEditor ihvDialogPushNotifTable;
	private com.renvaza.ihivision.components.IhvDialogTableEditor ihvDialogTableEditor2;
	private javax.swing.JPanel jPanel1;
	// End of variables declaration//GEN-END:variables

	/**
	 * adds ActiveState combo box to the UI table 
	 * 
	 */
	private void addActiveStateComboToTable()
	{
		// JTable.getColumn throws IllegalArgumentException when no column has this translated
		// header, so the translation must match the header the model gives.
		TableColumn gradeColumn = ihvDialogPushNotifTable.getTable().getColumn(Translator.instance().getTranslation(
			"PUSH_NOTIFICATIONS"));
		JComboBox comboBox = new JComboBox();
		comboBox.removeAllItems();

		try {
			// The editor offers only these three strings as state values.
			comboBox.addItem("Active");
			comboBox.addItem("Suspended");
			comboBox.addItem("Blocked");
		}
		catch (NullPointerException e1) {
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// DefaultCellEditor shows the combo in the cell and stops editing as soon as an item is
		// chosen.
		gradeColumn.setCellEditor(new DefaultCellEditor(comboBox));
	}
}
