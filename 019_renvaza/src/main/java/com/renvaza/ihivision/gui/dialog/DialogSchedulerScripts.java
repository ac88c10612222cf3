/*
 * Provides the scheduler tab that lists scripts in a two-column table and lets users add, edit,
 * clone and remove them through a table editor that opens DialogSchedulerScriptEntry for single
 * entries. The constructor loads scripts from the backend and gives the same list to both the
 * table model and the editor. updateData sends the edited list to the backend, reloads it and
 * resets the editor's baseline. Removal goes through isRemoveAllowedForSelection, which blocks
 * protected built-in scripts and scripts used by any task definition. The table shows names
 * translated, so these checks compare translated names.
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

/**
 * 
 * <p>This class represents a table editor allowing to visualize, add and remove
 * scripts used by scheduler.</p>
 * 
 */
public class DialogSchedulerScripts extends DialogSchedulerAbstractTableEditorTab<ScriptInfo> {
    private static final Logger LOGGER =
            LogHelper.getMyLogger(DialogSchedulerScripts.class);

    // Built-in scripts for showing the running configuration;
    // they cannot be deleted by user
    private static final String [] PROTECTED_TEMPLATES = {
        Script.NamePlatform4ShowRunningConfig
    };
    
    /**
     * If the backend cannot supply scripts, only an error dialog is shown and the table model and
     * editor are not set up.
     */
    public DialogSchedulerScripts(IhvDialogContext context) {
        super(context);
        
        // Widths for the name and content columns, in that order.
        COLUMN_SIZES = new int[] {400, 600};
        
        try {
            List<ScriptInfo> scripts = backend.getScripts();
            // The same list object goes to the model and the editor, so changes the editor makes
            // to it appear as table rows.
            tableModel = new TableModelScripts(scripts);
            tableEditor.setup(scripts, tableModel, COLUMN_SIZES,
                                ScriptInfo.class, DialogSchedulerScriptEntry.class, this, this, context);
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, "Cannot retrieve existent data: {0}", ex.reason);
            IHVOptionPane.showMessageDialog(
                    this,
                    tl.getTranslation("CANNOT_RETRIEVE_DATA"),
                    tl.getTranslation("ERROR_WHILE_INIT_PANEL"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Marks a script for deletion by clearing its content
     * @param script script that is to be deleted
     */
    @Override
    public void setDeletable(ScriptInfo script) {
        // A script is marked for deletion only by emptying its content.
        script.setContent("");
    }
    
    /**
     * Updates the scheduler project data with the scripts specified in the parameter 
     * @param updated the new scripts
     * @return true if the update was successful
     */
    @Override
    public boolean updateData(List<ScriptInfo> updated) {
        // After a successful update the backend's list replaces the editor's current data in
        // place, by clear then addAll. The editor then adopts it as original data and the table is
        // redrawn. On failure the translated reason is shown, false is returned and the current
        // data is left as it was.
        try {
            backend.updateScripts(updated);
            List<ScriptInfo> scripts = backend.getScripts();
            List currentData = tableEditor.getCurrentData();
            currentData.clear();
            currentData.addAll(scripts);
            tableEditor.makeChangesOriginalData();
            tableModel.fireTableDataChanged();
            return true;
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            IHVOptionPane.showMessageDialog(
                    this,
                    tl.getTranslation(ex.reason),
                    tl.getTranslation("UPDATE_FAILED"),
                    JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * 
     * @return {@inheritDoc }
     */
    @Override
    public String getHelpTag() {
        return "DialogSchedulerScripts";
    }

    /**
     * Decides whether script removal is allowed or not; in case scripts
     * selected for removal are protected templates or are used by one or more
     * schedules, removal is not allowed
     * @param rows rows that are selected for removal
     * @return true if removal is allowed
     */
    @Override
    public boolean isRemoveAllowedForSelection(int [] rows) {
        // Task definitions are fetched once per call. The first protected or in-use script in the
        // selection ends the check with a dialog, so only one reason is reported.
        try {
            List<TaskDefinitionInfo> definitions = backend.getTaskDefinitions();
            for(int rowIndex : rows) {
                // Column 0 returns the translated name, which is why the template and task script
                // names below are translated before equals.
                String scriptName = (String)tableModel.getValueAt(rowIndex, 0);
                if(isProtectedTemplate(scriptName)) {
                    LOGGER.log(Level.SEVERE, "Protected template cannot be deleted: {0}", scriptName);
                    IHVOptionPane.showMessageDialog(
                        this,
                        tl.getTranslation("PROTECTED_SCRIPT_REMOVAL_NOT_ALLOWED"),
                        tl.getTranslation("ERROR_WHILE_DELETING"),
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                
                for(TaskDefinitionInfo definition : definitions) {
                    String translatedScriptName = tl.getTranslation(definition.getScript().getScriptName());
                    if(translatedScriptName.equals(scriptName)) {
                        LOGGER.log(Level.SEVERE, "Script {0} in use by task; cannot be deleted", scriptName);
                        IHVOptionPane.showMessageDialog(
                            this,
                            tl.getTranslation("USED_SCRIPTS_REMOVAL_NOT_ALLOWED"),
                            tl.getTranslation("ERROR_WHILE_DELETING"),
                            JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }
            return true;
        } catch (OperationFailedException ex) {
            // A backend failure denies the removal and returns false.
            LOGGER.log(Level.SEVERE, "Cannot retrieve existent schedules: {0}", ex.reason);
            IHVOptionPane.showMessageDialog(
                    this,
                    tl.getTranslation("CANNOT_RETRIEVE_DATA"),
                    tl.getTranslation("ERROR_WHILE_EVALUATING_DATA"),
                    JOptionPane.ERROR_MESSAGE);
        }
        
        return false;
    }
    
    /**
     * Method used to evaluate if a script corresponds to any of the protected
     * templates
     * @param scriptName script to be checked
     * @return true is the script is a protected script
     */
    private boolean isProtectedTemplate(String scriptName){
        // Translates each protected template name and compares it with the given, already
        // translated name.
        for(String protectedTmpl : PROTECTED_TEMPLATES) {
            String translatedName = tl.getTranslation(protectedTmpl);
            if(translatedName.equals(scriptName)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Rows come straight from the shared script list. Column 0 shows the translated name, and
     * column 1 shows the content with newlines drawn as " / ", for example "a\nb" becomes "a / b".
     */
    private class TableModelScripts extends AbstractTableModel
            implements EditabilityInfoProvider {
        private static final int COLUMN_SCRIPT_NAME = 0;
        private static final int COLUMN_SCRIPT_CONTENT = 1;
        
        private static final int LAST_COLUMN = 1;
        private final String[] COLUMN_TOKENS = {"SCRIPT_NAME", "CONTENT"};

        private final List<ScriptInfo> data;

        public TableModelScripts(List<ScriptInfo> data) {
            this.data = data;
        }

        @Override
        public int getRowCount() {
            // A null list shows as an empty table.
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        @Override
        public int getColumnCount() {
            // LAST_COLUMN is 1, giving two columns.
            return LAST_COLUMN + 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ScriptInfo info = data.get(rowIndex);
            switch (columnIndex) {
                case COLUMN_SCRIPT_NAME:
                    String scriptName = info.getScriptName();
                    return Translator.instance().getTranslation(scriptName);
                case COLUMN_SCRIPT_CONTENT:
                    // Only "\n" is replaced; "\r" characters remain in the cell text.
                    return info.getContent().replace("\n", " / ");
            }
            // Any other column index yields an empty string.
            return "";
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public String getColumnName(int col) {
            return tl.getTranslation(COLUMN_TOKENS[col]);
        }

        /**
         * Compares the raw name with the template constants, not the translated names that
         * isProtectedTemplate uses.
         */
        public boolean isRowEditable(int row) {
            String scriptName = data.get(row).getScriptName();
            for(String template : PROTECTED_TEMPLATES) {
                if(scriptName.equals(template)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Every row reports deletable; protected and in-use scripts are refused by
         * isRemoveAllowedForSelection.
         */
        public boolean isRowDeletable(int row) {
            return true;
        }

        public boolean isRowClonable(int row) {
            return true;
        }
    };
}
