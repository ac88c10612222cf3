/*
 * A table tab listing the scheduler's scripts. The constructor loads the scripts from the backend,
 * wraps them in TableModelScripts and hands both to tableEditor, with DialogSchedulerScriptEntry
 * as the row editor. updateData sends the edited list to the backend, reloads it and resets the
 * editor's baseline. isRemoveAllowedForSelection refuses to remove a protected template or a
 * script that a task definition uses. It compares translated names, because the table's name
 * column shows translations.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.EditabilityInfoProvider;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.scheduler.ScriptInfo;
import com.renvaza.ihivision.gui.scheduler.TaskDefinitionInfo;
import com.renvaza.ihivision.model.Script;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class DialogSchedulerScripts 
		extends DialogSchedulerAbstractTableEditorTab<ScriptInfo> {

	private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerScripts.class);
	
	// Scripts which cannot be removed and its content cannot be changed
	private final static String[] PROTECTED_TEMPLATES =  {
		Script.NamePlatform4ShowRunningConfig
	};
	
	public DialogSchedulerScripts(IhvDialogContext dialog) {
		super(dialog);
		// Widths for the name and content columns, in the same order as the model's columns.
		this.COLUMN_SIZES = new int[]{400, 600};
		
		List<ScriptInfo> scripts;
		try {
			// If loading fails, tableModel and the editor setup are skipped and only an error
			// dialog appears.
			scripts = backend.getScripts();
			tableModel = new TableModelScripts(scripts);
			tableEditor.setup(scripts, tableModel, COLUMN_SIZES, ScriptInfo.class, DialogSchedulerScriptEntry.class, this, this, dialog);
		} catch (OperationFailedException ex) {
			LOGGER.log(Level.SEVERE, "Cannot retrieve existent data: {0}", ex.reason);
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_RETRIEVE_DATA"), tl.getTranslation("ERROR_WHILE_INIT_PANEL"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void setDeletable(ScriptInfo data) {
		// Marks an entry by clearing its content; messageOK in the entry panel rejects empty
		// content, so a script saved through that dialog never carries this mark.
		data.setContent("");
	}

	@Override
	public boolean updateData(List<ScriptInfo> data) {
		try {
			backend.updateScripts(data);
			// Reloads from the backend after saving so the table shows the backend's stored state.
			// The list is cleared and refilled in place rather than replaced, so every holder of
			// that list sees the new rows.
			List<ScriptInfo> newData = backend.getScripts();
			
			List<ScriptInfo> currentData = tableEditor.getCurrentData();
			currentData.clear();
			currentData.addAll(newData);
			// The reloaded rows become the new baseline, so they no longer count as pending
			// changes.
			tableEditor.makeChangesOriginalData();
			
			tableModel.fireTableDataChanged();
			return true;
		} catch (OperationFailedException e) {
			LOGGER.log(Level.SEVERE, null, e);
			// The failure reason is looked up as a translation key for the message text.
			IHVOptionPane.showMessageDialog(this, tl.getTranslation(e.reason), tl.getTranslation("UPDATE_FAILED"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	@Override
	public String getHelpTag() {
		return "DialogSchedulerScripts";
	}

	@Override
	public boolean isRemoveAllowedForSelection(int[] selectedRows) {
		try {
			// retrieve data on use
			List<TaskDefinitionInfo> taskDefinitionList = backend.getTaskDefinitions();
			
			// test for protected and used scripts (by tasks) 
			for(int row : selectedRows) {
				// Column 0 yields the translated name; checking stops at the first row that fails.
				String rowName = (String)tableModel.getValueAt(row, 0);
				if(isProtectedTemplate(rowName)) {
					// templates are critical and cannot be removed
					LOGGER.log(Level.SEVERE, "Protected template cannot be deleted: {0}", rowName);
					IHVOptionPane.showMessageDialog(this, 
							tl.getTranslation("PROTECTED_SCRIPT_REMOVAL_NOT_ALLOWED"), 
							tl.getTranslation("ERROR_WHILE_DELETING"), 
							JOptionPane.ERROR_MESSAGE);					
					return false;
				}
				for (TaskDefinitionInfo taskDefinitionInfo : taskDefinitionList) {
					// The task's script name is translated before comparing because rowName is
					// already translated.
					String usedScriptName = tl.getTranslation(taskDefinitionInfo.getScript().getScriptName());
					if(usedScriptName.equals(rowName)) {
						// script in use by task - not allowed to delete this
						LOGGER.log(Level.SEVERE, "Script {0} in use by task; cannot be deleted", rowName);
						IHVOptionPane.showMessageDialog(this, 
								tl.getTranslation("USED_SCRIPTS_REMOVAL_NOT_ALLOWED"), 
								tl.getTranslation("ERROR_WHILE_DELETING"), 
								JOptionPane.ERROR_MESSAGE);					
						return false;
					}
				}
			}
			
		} catch (OperationFailedException ex) {
			LOGGER.log(Level.SEVERE, "Cannot retrieve existent schedules: {0}", ex.reason);
			IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_RETRIEVE_DATA"), tl.getTranslation("ERROR_WHILE_EVALUATING_DATA"), JOptionPane.ERROR_MESSAGE);						
			return false;
		}
		return true;
	}

	// Tests whether a given template name is protected one
	private boolean isProtectedTemplate(String rowName) {
		for (String protectedTemplate: PROTECTED_TEMPLATES) {
			// Translates each protected name to match the translated text shown in column 0.
			if(tl.getTranslation(protectedTemplate).equals(rowName)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("PublicInnerClass")
	private class TableModelScripts extends AbstractTableModel implements EditabilityInfoProvider {

		private final List<ScriptInfo> data;
        private static final int COLUMN_SCRIPT_NAME = 0;
        private static final int COLUMN_SCRIPT_CONTENT = 1;
        private static final int LAST_COLUMN = 1;

		private final String[] COLUMN_TOKENS = new String[]{
				"SCRIPT_NAME",
                "CONTENT"
		};

		public TableModelScripts(List<ScriptInfo> dataList) {
			this.data = dataList;
		}

		@Override
		public int getRowCount() {
			if (data == null) {
				return 0;
			}
			return data.size();
		}

		@Override
		public int getColumnCount() {
			// LAST_COLUMN is 1, so the table has two columns, one for each entry in COLUMN_TOKENS.
			return LAST_COLUMN + 1;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
            final ScriptInfo scriptEntry = data.get(rowIndex);
            switch (columnIndex) {
                case COLUMN_SCRIPT_NAME:
                    return Translator.instance().getTranslation(scriptEntry.getScriptName());
                // For example, content "a\nb" is shown as "a / b".
                case COLUMN_SCRIPT_CONTENT:
                    // to avoid the new line character, replace it with a slash(/)
                    return scriptEntry.getContent().replace("\n", " / ");
                default:
                    return "";
            }
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
				default:
					return String.class;
			}
		}

		@Override
		public String getColumnName(int column) {
			return tl.getTranslation(COLUMN_TOKENS[column]);
		}

		@Override
		public boolean isRowEditable(int row) {
			// Unlike isProtectedTemplate, this compares the raw, untranslated name with the
			// constants.
			String scriptName = data.get(row).getScriptName();
			for (String protectedTemplate : PROTECTED_TEMPLATES) {
				if(scriptName.equals(protectedTemplate)) {
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean isRowDeletable(int row) {
			// Always true at model level; removal is limited by isRemoveAllowedForSelection.
			return true;
		}

		@Override
		public boolean isRowClonable(int row) {
			return true;
		}
	}

}
