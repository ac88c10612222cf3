/*
 * Shows a read-only table of the push notification entries stored in the user preferences, listing
 * only those that are active. The constructor builds the layout, forces single-row selection,
 * hides every editing button and then loads the data through displayValues. displayValues reads
 * the stored table, filters it, wraps the result in a new table model and hands both to the shared
 * table editor, with this panel as listener. The listener callbacks do nothing because rows cannot
 * be changed here.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Event configuration dialog "Push notification".
 *
 */
public class DialogEventPushNotification extends JPanel implements
		DialogTableEditorListener<PushNotificationEntry> {

	UserPrefs userPrefs = null;
	/**
	 * Four column widths handed to the table editor's setup together with the model.
	 */
	private final static int[] tableColumnWidths = { 100, 70, 150, 150 };

	private TableModelPushNotificationEvent tableModelPushNotifEvent;
	private final IhvDialogContext dialogContext;
	private IhvDialogTableEditor<PushNotificationEntry> ihvDialogPushNotifTable;

	/** Creates new form DialogEventPushNotification */
	public DialogEventPushNotification(IhvDialogContext dc) {
		dialogContext = dc;
		initComponents();
		// With single selection, the first element of getSelection is the only selected row, which
		// is the one getSelectedPushNotificationEntryString reads.
		ihvDialogPushNotifTable.getTable().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		// The table is read-only here: hide all editing buttons.
		ihvDialogPushNotifTable.setNewButtonVisible(false);
		ihvDialogPushNotifTable.setDuplicateButtonVisible(false);
		ihvDialogPushNotifTable.setEditButtonVisible(false);
		ihvDialogPushNotifTable.setRemoveButtonVisible(false);

		// Must run after initComponents, because it calls setup on the table editor created there.
		displayValues();
	}

	/**
	 * Display the active push notification entries.
	 *
	 * @return always true
	 *
	 */
	@SuppressWarnings("unchecked")
	public boolean displayValues() {

		// Reads the whole stored push notification table, both active and inactive entries.
		List<PushNotificationEntry> entries = UserPrefs.getTable(
				UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE,
				PushNotificationEntry.class);

		List<PushNotificationEntry> filteredEntries = new ArrayList<>();
		// Only entries whose isIsActive is true are shown; for example, three stored entries with
		// one inactive give a two-row table.
		for (PushNotificationEntry entry : entries) {
			if (entry.isIsActive())
				filteredEntries.add(entry);
		}

		// A fresh model is built on every call, so calling displayValues again reloads the table
		// from the preferences.
		tableModelPushNotifEvent = new TableModelPushNotificationEvent(
			filteredEntries);

		ihvDialogPushNotifTable
			.setup(filteredEntries, tableModelPushNotifEvent,
				tableColumnWidths, PushNotificationEntry.class,
				DialogPrefsEventActionEntry.class,
				this, this, dialogContext);
		return true;
	}

	protected String getSelectedPushNotificationEntryString() {
		// Stays the empty string when nothing is selected or when the first selected entry is
		// null.
		String result = "";
		List<PushNotificationEntry> selection = ihvDialogPushNotifTable.getSelection();
		if (selection.size() > 0) {
			PushNotificationEntry entry = selection.get(0);
			if (entry != null) {
				result = entry.toString();
			}
		}
		return result;
	}

	private void initComponents() {
		ihvDialogPushNotifTable = new IhvDialogTableEditor<PushNotificationEntry>();

		setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// -1 is GridBagConstraints.RELATIVE and a gridheight of 0 is REMAINDER, so the table takes
		// the rest of the column.
		gridBagConstraints.gridwidth = -1;
		gridBagConstraints.gridheight = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;

		add(ihvDialogPushNotifTable, gridBagConstraints);
	}

	/**
	 * The callbacks are empty because the editing buttons are hidden and the table is only
	 * displayed.
	 */
	@Override
	public void tableRowModified(PushNotificationEntry obj) {
		// no action needed
	}

	@Override
	public void dataModified() {
		// no action needed
	}

	@Override
	public void editorOpened(DialogTableEntryEditor<PushNotificationEntry> editor) {
		// no action needed
	}

	@Override
	public void tableRowAdded(PushNotificationEntry obj) {
		// no action needed
	}

	@Override
	public void tableRowRemoved(PushNotificationEntry obj) {
		// no action needed
	}

}
