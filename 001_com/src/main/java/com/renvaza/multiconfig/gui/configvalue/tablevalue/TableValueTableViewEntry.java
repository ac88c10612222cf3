package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.gui.ConfigDialogFactory;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditor;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueGridView;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigMandatoryValueDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * {@link DialogTableEntryEditor} for editing values of configs with ConfigType.TableValue
 * in the config-dialog.
 * @param <T_ROW> type of the table rows
 */
public class TableValueTableViewEntry<T_ROW extends ConfigVarOrigInstRow> extends HPanel implements DialogTableEntryEditor<T_ROW>
{
    /**
     * The selected entry of the table view (for which the dialog is created)
     */
    private T_ROW           tableViewEntry;

    /**
     * Description of the accessed config values
     */
    private ConfigDescription configDescription;

    /**
     * references to the table rows part of the table view (to validate the entry-editors)
     */
    private List<T_ROW> tableRows;

    /**
     * part that shows the detail values inside the dialog.
     */
    private SingleValueView singleView;

    /**
     * Set in setData from the dialog context of the calling table view and used for every error
     * text of this editor.
     */
    private TranslationProvider translator;

    /**
     * Method is called after clicking the okButton by user.
     * Check all values that the user could have changed if there are valid inputs.
     * @param showError not used
     * @return true if no error detected
     */
    @Override
    public boolean  messageOK(boolean showError)
    {
        // Validation runs on a copy, so a rejected input leaves tableViewEntry and tableRows
        // unchanged and the dialog can stay open for correction.
        boolean ret = true;
        // reset all error messages before
        for (CommonValueEditor cve : singleView.getValueEditors())
        {
            cve.clearErrorText();
        }

        // The copy holds the dialog values plus empty readonly values and is never added to
        // tableRows.
        T_ROW modifiedEntry = copyDialogValues(null);

        if (!validateEntry(modifiedEntry))
        {
            ret = false;
        }

        if ( ! ret )
        {
            return false;
        }

        // Reached only after validation passed; now the dialog values go into the entry itself.
        copyDialogValues(tableViewEntry);

        // A new entry is appended; an entry the list already contains is not added a second time.
        if (!tableRows.contains(tableViewEntry))
        {
            tableRows.add(tableViewEntry);
        }
        return true;
    }


    /**
     * copy all values from the entry of the dialog values to the table-row values.
     * This will not update the config value itself but only the assignements in the table-row.
     * @param to copy all values to this target entry, if null, a clone will created
     * @return the entry the values were copied to
     */
    private T_ROW copyDialogValues(T_ROW to)
    {
        // Without a target, a clone of tableViewEntry receives the values, so the entry itself
        // stays untouched.
        if (to == null)
        {
            to = (T_ROW) tableViewEntry.cloneMe();
        }
        for (CommonValue elem : singleView.getConfigData().getElementIterable())
        {
            // Values already in the target are updated in place, and missing ones are added.
            CommonValue cv = to.getConfigData(elem.varName);
            if (cv != null)
            {
                cv.setValue(elem.varValue);
            }
            else
            {
                to.setConfigData(new CommonValue(elem.varName, elem.varValue));
            }
        }
        // initialize constant values
        for (ConfigDescriptionValue descrVal : configDescription)
        {
            // This runs after the dialog values are copied, so only readonly columns still without
            // a value get an empty string; dialog values are never overwritten.
            if (to.getConfigData(descrVal.identifier) == null &&
                    descrVal.readonly)
            {
                to.setConfigData(new CommonValue(descrVal.identifier, ""));
            }
        }
        return to;
    }


    /**
     * Initializes the editor with the row to edit and builds the value editors
     * from the config description of the calling table view.
     */
    @Override
    public void setData(List<T_ROW> tableRows, T_ROW tableViewEntry, Class<T_ROW> rowClass, Object caller)
    {
        try
        {

            this.tableRows = tableRows;
            this.tableViewEntry = tableViewEntry;

            // With a row class the editor works on a fresh instance built with newInstance, which
            // needs an accessible no-argument constructor. The row passed in keeps its values, and
            // tableViewEntry refers to the copy from here on.
            boolean cloneObject = rowClass != null;
            if (cloneObject)
            {
                // clone object to modify the values
                T_ROW newEntry = rowClass.newInstance();
                for (ConfigVariable elem : this.tableViewEntry.getElementIterable())
                {
                    newEntry.setConfigData(new CommonValue(elem.varName, elem.varValue, true));
                }
                this.tableViewEntry = newEntry;
            }

            // The caller must be a TableValueTableView; any other caller ends in the error dialog
            // below.
            TableValueTableView tableView = (TableValueTableView<T_ROW>) caller;
            this.configDescription = tableView.getConfigDescription();
            this.singleView = new SingleValueGridView(configDescription);
            this.translator = tableView.getDialogContext().getTranslator();

            ConfigDialogFactory.buildSingleValueView(singleView, configDescription, tableView.getDialogContext());

            singleView.setCommonValueProvider(tableView.getCommonValueProvider());
            singleView.processReferenceTables();
            for (CommonValueEditor editor : singleView.getValueEditors())
            {
                editor.setCommonMode(false);

                // Password fields follow the show-password setting of the table view.
                if ( editor.getEditComponent() instanceof BeanPasswordField )
                {
                    ((BeanPasswordField) editor.getEditComponent()).setShowPassword(tableView.getShowPasswords());
                }
            }

            for (CommonValue columnValue : this.tableViewEntry.getElementIterable())
            {
                // Row values that have no editor in the view are skipped.
                CommonValueEditor editor = singleView.getValueEditor(columnValue.varName);
                if (editor != null)
                {
                    editor.setCommonValue(columnValue.varValue);
                    editor.setStateModified(columnValue.isDirty);

                    // Throws ConfigDescrValueNotFound for a value the description does not know,
                    // which ends setup in the error dialog below.
                    ConfigDescriptionValue descrVal = configDescription.getConfigDescriptionValue(columnValue.varName);
                    // set/unset column value as readonly, if the field does not allow changes for existing rows (nomodify is set),
                    //  but only if the row was already added to the table
                    if (descrVal.nomodify && tableRows.contains(this.tableViewEntry))
                    {
                        editor.setReadOnly(true);
                    }
                }
            }

            // Validating right away shows duplicate and mandatory-value errors as soon as the
            // dialog opens; the result is not needed here.
            validateEntry(this.tableViewEntry);
            this.add(singleView.getComponent());

        }
        catch (Exception ex)
        {
            // Any failure during setup is shown as a stack trace in a dialog, and the editor may
            // then be only partly built.
            JOptionPane.showMessageDialog(TableValueTableViewEntry.this,
                                          ExceptionUtilities.getStackTraceBranchString(ex),
                                          translator.getTranslation("ERROR"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public String getHelpTag()
    {
        return "DialogMultiConfig";
    }


    /**
     * validateEntry consists in two parts:
     * 1. validate if there are no duplicates for those fields which are marked as noduplicates.
     * 2. for mandatory-write-values, we need to check if writeable config values have matching patterns for a current config value.
     * this check occurs only if this config value is set to the matched pattern.
     * @param entry - entry to validate against.
     * @return true if all checks were OK, otherwise false.
     */
    private boolean validateEntry(T_ROW entry)
    {

        // The duplicate check runs first and seeds ret. If it already failed and requested focus,
        // the check below does not move the focus again.
        boolean ret = validateEntryForDuplicates(entry);

        for (CommonValue columnValue : entry.getElementIterable())
        {
            try
            {
                // A value the description does not know throws and is shown in a dialog. The loop
                // then goes on with the next value without changing ret.
                ConfigDescriptionValue descrVal = configDescription.getConfigDescriptionValue(columnValue.varName);
                for (ConfigMandatoryValueDescription  mandatoryWriteValueDescr : descrVal.mandatoryWriteValues)
                {
                    // Rules with an empty ifMatchesPattern have no condition to test and are
                    // skipped.
                    if (!mandatoryWriteValueDescr.ifMatchesPattern.isEmpty())
                    {
                        // if the flag "modified" is not set AND the entry-table value is equals with the edit-table value,
                        // skip the check (value "modified" is set when user manually sets the value in the editor)
                        if (columnValue.isDirty || !entry.isEqual())
                        {
                            boolean ifMatchesPattern;
                            // Boolean types are compared as booleans after boolValueOf on both
                            // sides. All other types use String.matches, which needs the whole
                            // value to match: pattern "1" matches "1" but not "10".
                            switch (descrVal.type)
                            {
                                case Boolean:
                                case BooleanExclusive:
                                    ifMatchesPattern = ConfigDescriptionValue.boolValueOf(columnValue.varValue)
                                            .equals(ConfigDescriptionValue.boolValueOf(mandatoryWriteValueDescr.ifMatchesPattern));
                                    break;

                                default:
                                    ifMatchesPattern = columnValue.varValue.matches(mandatoryWriteValueDescr.ifMatchesPattern);
                                    break;
                            }
                            if (ifMatchesPattern)
                            {
                                ConfigDescriptionValue mandatoryWriteDescrVal = configDescription.getConfigDescriptionValue(
                                        mandatoryWriteValueDescr.configValue);
                                ConfigVariable mandatoryWriteValue = entry.getConfigData(mandatoryWriteDescrVal.identifier);
                                // The accept pattern must likewise match the whole value of the
                                // mandatory target field.
                                if (!mandatoryWriteValue.varValue.matches(mandatoryWriteValueDescr.acceptPattern))
                                {
                                    String msg = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED"; // generic message
                                    // The generic text is used when condition and target are the
                                    // same field; otherwise the text names the conditioning field.
                                    if (!mandatoryWriteDescrVal.identifier.equals(descrVal.identifier))
                                    {
                                        msg = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED_WHEN"; // message with the more precise info about fields
                                    }

                                    // The message arguments are the rejected target value, the
                                    // conditioning label as a ${...} placeholder, and the
                                    // conditioning value.
                                    singleView.getValueEditor(mandatoryWriteDescrVal.identifier).displayErrorText(
                                            translator.getTranslation(msg,
                                            new String[] {
                                                mandatoryWriteValue.varValue,
                                                ("${" + descrVal.label +  "}"),
                                                columnValue.varValue
                                            }));

                                    // request the focus for the first component
                                    if (ret) // for the first found component
                                    {
                                        requestFocus(
                                                singleView.getValueEditor(mandatoryWriteDescrVal.identifier).getEditComponent());
                                    }

                                    ret = false;
                                }
                            }
                        }
                    }
                }

            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(TableValueTableViewEntry.this,
                                              ExceptionUtilities.getStackTraceBranchString(ex),
                                              translator.getTranslation("ERROR"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
        return ret;
    }


    /**
     * check if there are no duplicates for fields which are marked with attribute "noduplicates".
     * In case of duplicates found, an error message, clarifying which fields are duplicates is displayed.
     * @param entry - entry to check against.
     * @return true if all checks were OK, otherwise false.
     */
    private boolean validateEntryForDuplicates(T_ROW entry)
    {
        List<CommonValue> noDupls = new ArraySet<CommonValue>();

        // collect values which have flag noduplicates
        for (CommonValue columnValue : entry.getElementIterable())
        {
            try
            {
                // A value the description does not know is reported and left out of the duplicate
                // check.
                ConfigDescriptionValue descrVal = configDescription.getConfigDescriptionValue(columnValue.varName);
                if (descrVal.noduplicates)
                {
                    noDupls.add(columnValue);
                }
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(TableValueTableViewEntry.this,
                                              ExceptionUtilities.getStackTraceBranchString(ex),
                                              translator.getTranslation("ERROR"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }

        for (T_ROW row : tableRows)
        {
            // Compared by identity, so the entry being edited never counts as its own duplicate;
            // the clone checked from messageOK is never in the list.
            if (row == tableViewEntry)
            {
                // skip modified-editor entry
                continue;
            }

            // A row is a duplicate only when every noduplicates value is equal. With fields A and
            // B marked, rows (1,2) and (1,3) may coexist, but (1,2) may not appear twice.
            boolean allEqual = true;
            for (CommonValue noDupl : noDupls)
            {
                if (!noDupl.varValue.equals(((CommonValue) row.getConfigData(noDupl.varName)).varValue)) {
                    allEqual = false;
                    break;
                }
            }
            // Without noduplicates fields allEqual stays true; the isEmpty test keeps every row
            // from counting as a duplicate.
            if (!noDupls.isEmpty() && allEqual)
            {
                String errMsg = translator.getTranslation("CLMGMT_CVEDITOR_DUPL_VALUE");
                for (CommonValue noDupl : noDupls)
                {
                    singleView.getValueEditor(noDupl.varName).displayErrorText(errMsg);
                }
                for (CommonValue noDupl : noDupls)
                {
                    // request the focus only for the first component.
                    requestFocus(singleView.getValueEditor(noDupl.varName).getEditComponent());
                    break;
                }
                // The first duplicate row ends the check, and later rows are not examined.
                return false;
            }
        }
        return true;
    }


    private void requestFocus(final Component c)
    {
        // Deferred to the event queue so the focus request runs after the current event handling.
        // requestFocusInWindow returns false when the request is sure to fail, and in that case
        // the plain requestFocus is tried.
        EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run()
                    {
                        if (!c.requestFocusInWindow())
                        {
                            c.requestFocus();
                        }
                    }
                });
    }
}
