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
 * this abstract class is meant to help out making scheduler dialog tabs,
 * which have to deal with an {@link IhvDialogTableEditor} as the central element.
 * @param <T_ROW> the row class to be used in the {@link IhvDialogTableEditor}
 * @see IhvDialogTableEditor
 */
public abstract class DialogSchedulerAbstractTableEditorTab<T_ROW> extends DialogSchedulerAbstractTab
		implements DialogTableEditorListener<T_ROW> {

	//Variables declaration - do not modify
	protected IhvDialogTableEditor tableEditor;
	//End of variables declaration

	/**
	 * creates a new DialogSchedulerAbstractTableEditorTab with the given dialog context
	 */
	public DialogSchedulerAbstractTableEditorTab(IhvDialogContext context) {
		// tableEditor stays null until initComponents runs, so nothing reached from the super
		// constructor may use it.
		super(context);
		initComponents();
	}

	/**
	 * create all the gui components and set the layout manager
	 */
	private void initComponents() {
		// create the tableEditor and set the class field
		tableEditor = new IhvDialogTableEditor() {
			// Forwards the editor's removal check to this tab, so subclasses override
			// isRemoveAllowedForSelection here rather than on the editor.
			public boolean isRemoveAllowedForSelection(int[] rows) {
				return DialogSchedulerAbstractTableEditorTab.this.isRemoveAllowedForSelection(
						rows);
			}
		};

		// define the default layout
		setLayout(new GridBagLayout());
		// constraints for the tableEditor
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);

		// add the tableEditor to this tab
		add(tableEditor, gridBagConstraints);
	}


	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}

	/**
	 * notify the table model that the data shown in the {@link #tableEditor} has changed
	 */
	public void dataModified() {
		tableModel.fireTableDataChanged();
	}

	public void editorOpened(DialogTableEntryEditor<T_ROW> entryEditor) {
		// we do not have to do anything here
	}

	public void tableRowAdded(T_ROW tableRow) {
		// we do not have to do anything here
	}

	public void tableRowModified(T_ROW tableRow) {
		// we do not have to do anything here
	}

	public void tableRowRemoved(T_ROW tableRow) {
		// we do not have to do anything here
	}

	/**
	 * Final so every tab reverts its editor and repaints in the same way.
	 */
	public final void undo() {
		// undo the changes in the table editor
		tableEditor.undoAllChanges();
		// fire a table data changed event
		tableModel.fireTableDataChanged();
	}

	/**
	 * check whether any changes where made on the data in the {@link #tableEditor}
	 * @return <code>true</code> iff any changes where made
	 */
	public final boolean changesMade() {
		// Only size and membership by equals are compared, so reordering the same rows counts as
		// no change: original [A, B] and current [B, A] return false.
		List<T_ROW> originalData = (List<T_ROW>) tableEditor.getOriginalData();
		List<T_ROW> currentData = (List<T_ROW>) tableEditor.getCurrentData();

		// if the sizes of the data differ, changes where made
		if (originalData.size() != currentData.size()) {
			return true;
		} else {
			// if there are any current data entries which are not contained in the original data,
			// changes where made
			for (T_ROW current : currentData) {
				if (!originalData.contains(current)) {
					return true;
				}
			}
		}
		// there where no changes made to this tab
		return false;
	}

	@SuppressWarnings("unchecked")
	public boolean messageOK(boolean showError) {
		// Rows are paired by keyEquals, so every row must implement KeyComparable or the casts
		// below fail. Result, for original {1:a, 2:b} and current {1:a2, 3:c}: [3:c, 1:a2,
		// deletable copy of 2:b].
		List<T_ROW> originalData = (List<T_ROW>) tableEditor.getOriginalData();
		List<T_ROW> currentData = (List<T_ROW>) tableEditor.getCurrentData();

		List<T_ROW> updated = new ArrayList<T_ROW>();

		// With no original rows, every current row is passed on unchanged; if both lists are
		// empty, updated stays empty and updateData is not called.
		if (originalData.isEmpty()) {
			// only new data has been made
			updated = new ArrayList<T_ROW>(currentData);
		} else {
			// true = yes, maybe changes where made, -> update
			// false = no, everything works
			boolean changesMade = true;

			// find those entries in the current data which are not in the original data
			for (T_ROW current : currentData) {

				// check whether it is new in the current data
				changesMade = true;


				// Each current row is checked against all original rows, so the cost grows with
				// the product of both sizes.
				for (T_ROW original : originalData) {
					if (((KeyComparable) current).keyEquals((KeyComparable) original)) {
						changesMade = false;
						break;
					}
				}

				// if the current entry is new in the data, add it to the list of updated entries
				if (changesMade) {
					updated.add(current);
				}
			}

			/*
			 * now, we have to figure out, whether there were any deleted and/or modified entries.
			 * this is done by traversing the original data entries and checking each one of
			 * whether it is equal to any of the current data entries
			 */
			for (T_ROW original : originalData) {
				// Reset for each original row; it stays true only if no current row shares its
				// key.
				changesMade = true;
				for (T_ROW current : currentData) {
					// first, check whether this current entry is meant to be the equivalent
					// entry to the original one
					// -> check whether their corresponding keys match
					if (((KeyComparable) original).keyEquals((KeyComparable) current)) {
						changesMade = false;

						// in this case, check whether the modified entries are actually modified
						if (!original.equals(current)) {
							// add this modified entry to the list of updated entries
							updated.add(current);
						}
						// abort loop, the equivalent entry has been found
						break;
					}
				}

				// if this original entry hasn't been found in the current data entries container,
				// it has been deleted
				if (changesMade) {

					/*
					 * now, create a duplicate of the original element and change its
					 * 'deleteState' attribute so it could be stored in the updated
					 * container as well
					 */
					final T_ROW deleted = (T_ROW) ((KeyComparable) original).clone();
					// setDeletable is applied to the value returned by clone, not to the entry
					// held in originalData.
					setDeletable(deleted);

					// and add it to the data entries to be changed
					updated.add(deleted);
				}
			}
		}

		// if there is nothing to do
		if (updated.isEmpty()) {
			// if everything works fine
			return true;
		}

		// update the backend data with the changed entries
		return updateData(updated);
	}

	/**
	 * check, whether the user is allowed to delete the rows with the given indizes
	 * @param rows the rows to be deleted
	 * @return <code>true</code> iff the rows may be deleted
	 * @see IhvDialogTableEditor#isRemoveAllowedForSelection(int[])
	 */
	public boolean isRemoveAllowedForSelection(int[] rows) {
		// By default any selection may be removed; subclasses override this to restrict it.
		return true;
	}

	/**
	 * sets the deletion state of the given input object to deletable
	 * @param deletableObject the object which is deleted (will be deleted) in the committed data
	 */
	public abstract void setDeletable(T_ROW deletableObject);

	/**
	 * update the backend data as desired by the user with the given changed data
	 * @param changedData the changed data entries
	 * @return <code>true</code> iff the update operation was successful
	 */
	public abstract boolean updateData(List<T_ROW> changedData);
}
