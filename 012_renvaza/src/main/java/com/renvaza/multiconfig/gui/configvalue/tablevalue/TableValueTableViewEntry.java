package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.exceptions.ConfigDescrValueNotFound;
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
 * Panel for constructing the input dialog for a table entry of a config
 * variable.
 * 
 * @param <T_ROW>
 *            row type of the data container which holds the data of a table
 *            view entry
 * 
 */
public class TableValueTableViewEntry<T_ROW extends ConfigVarOrigInstRow>
    extends HPanel implements DialogTableEntryEditor<T_ROW> {

    /** Table entry holding the values shown in this dialog. */
    private T_ROW           tableViewEntry;

    /** Config description containing infos about the table's columns. */
    private ConfigDescription configDescription;

    /** List of entries of the table containing this entry. */
    private List<T_ROW>     tableRows;

    /** Single value table view used by this component. */
    private SingleValueView singleView;

    /**
     * Set in setData from the dialog context of the calling table view and used for all error and
     * validation texts.
     */
    private TranslationProvider translator;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean messageOK(boolean showError) {
        boolean ret = true;
        // Clears old messages so that only errors from this validation run stay visible.
        for (CommonValueEditor valueEditor : singleView.getValueEditors()) {
            valueEditor.clearErrorText();
        }

        // Passing null makes copyDialogValues fill a clone of tableViewEntry instead of the entry
        // itself.
        T_ROW modifiedEntry = copyDialogValues(null);
        // check entry content for correctness
        if (!validateEntry(modifiedEntry)) {
            ret = false;
        }
        // (no showError check needed!!!)
        // dont do any stuff if validity issues exist
        if (!ret) {
            return false;
        }

        // Writes into the actual entry object, so a row already in tableRows is changed in place.
        copyDialogValues(tableViewEntry);
        // add the entry to the table rows only once
        if (!tableRows.contains(tableViewEntry)) {
            tableRows.add(tableViewEntry);
        }

        return true;
    }

    /**
     * Copies all editor values into entry, or into a fresh clone of tableViewEntry when entry is
     * null, and returns the filled entry. Existing values are overwritten and missing ones are
     * created.
     */
    private T_ROW copyDialogValues(T_ROW entry) {
        if (entry == null) {
            entry = (T_ROW) tableViewEntry.cloneMe();
        }
        // copy all data contained in the single view components to the given
        // config object
        for (CommonValue elem : singleView.getConfigData().getElementIterable()) {
            CommonValue configData = entry.getConfigData(elem.varName);
            if (configData != null) {
                configData.setValue(elem.varValue);
            } else {
                entry.setConfigData(new CommonValue(elem.varName, elem.varValue));
            }
        }
        // additionally, all new readonly values have to be added with an empty value
        for (ConfigDescriptionValue descrVal : configDescription) {
            // Readonly columns the entry does not hold yet get an empty value, so the row has
            // every readonly column of the description.
            if (entry.getConfigData(descrVal.identifier) == null && descrVal.readonly) {
                entry.setConfigData(new CommonValue(descrVal.identifier, ""));
            }
        }
        return entry;
    }

    @Override
    public void setData(List<T_ROW> objectList, T_ROW objectToEdit, Class<T_ROW> objectClass, Object caller) {
        try {

            tableRows = objectList;
            tableViewEntry = objectToEdit;
            // if new values have to be added, create blank config object from
            // type specified in tableview
            boolean cloneObject = objectClass != null;
            if (cloneObject) {
                // Needs an accessible no-argument constructor; otherwise the exception ends up in
                // the error dialog below.
                T_ROW newEntry = objectClass.newInstance();
                // add all values to the new object
                for (ConfigVariable elem : tableViewEntry.getElementIterable()) {
                    newEntry.setConfigData(new CommonValue(elem.varName, elem.varValue, true));
                }
                tableViewEntry = newEntry;
            }

            TableValueTableView<T_ROW> tableView = (TableValueTableView<T_ROW>) caller;
            configDescription = tableView.getConfigDescription();
            singleView = new SingleValueGridView(configDescription);
            translator = tableView.getDialogContext().getTranslator();
            ConfigDialogFactory.buildSingleValueView(singleView, configDescription, tableView.getDialogContext());
            singleView.setCommonValueProvider(tableView.getCommonValueProvider());

            singleView.processReferenceTables();
            for (CommonValueEditor editor : singleView.getValueEditors()) {
                editor.setCommonMode(false);
                if (editor.getEditComponent() instanceof BeanPasswordField) {
                    ((BeanPasswordField) editor.getEditComponent()).setShowPassword(tableView.getShowPasswords());
                }
            }

            for (CommonValue columnValue : tableViewEntry.getElementIterable()) {
                CommonValueEditor editor = singleView.getValueEditor(columnValue.varName);

                // Values without an editor in the view are skipped.
                if (editor != null) {

                    editor.setCommonValue(columnValue.varValue);
                    editor.setStateModified(columnValue.isDirty);
                    // make readonly fields in the dialog unmodifiable if
                    // the entry is already available in the table view
                    ConfigDescriptionValue descrVal = configDescription.getConfigDescriptionValue(columnValue.varName);
                    // nomodify fields are locked only for a row already in tableRows, so a new
                    // entry can still set them once.
                    if (descrVal.nomodify && tableRows.contains(tableViewEntry)) {
                        editor.setReadOnly(true);
                    }
                }
            }
            // Validates once when the dialog opens so existing problems are marked at once; the
            // result is not needed here.
            this.validateEntry(tableViewEntry);
            this.add(singleView.getComponent());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                this,
                ExceptionUtilities.getStackTraceBranchString(ex),
                translator.getTranslation("ERROR"),
                JOptionPane.ERROR_MESSAGE
            );
        }
    }

    @Override
    public String getHelpTag() {
        return "DialogMultiConfig";
    }

    /**
     * Runs the duplicate check, then the mandatory-value rules of each known column, and returns
     * false if any check fails. Errors are shown at the editors. ret starts with the duplicate
     * result, so after a duplicate failure the focus stays on the duplicate field.
     */
    private boolean validateEntry(T_ROW refEntry) {
        boolean ret = true;
        ret = validateEntryForDuplicates(refEntry);

        for (CommonValue columnValue : refEntry.getElementIterable()) {
            try {
                // check whether the config description knows that value
                try {
                    // Used only as an existence test; columns the description does not know are
                    // skipped.
                    configDescription.getConfigDescriptionValue(columnValue.varName);
                } catch (ConfigDescrValueNotFound ex) {
                    continue;
                }

                ConfigDescriptionValue descrVal = configDescription.getConfigDescriptionValue(columnValue.varName);
                // ... for all mandatory values
                for (ConfigMandatoryValueDescription mandatoryWriteValueDescr : descrVal.mandatoryWriteValues) {

                    // check if the dependent value will be set
                    if (mandatoryWriteValueDescr.ifMatchesPattern.isEmpty()) {
                        continue;
                    }
                    // ... but do not block mandatory values until changed or
                    // when switching from unedited shown any row having value
                    // not matching mandatory value restriction ... check this
                    // at control dialog OK!
                    if (!columnValue.isDirty && refEntry.isEqual()) {
                        continue;
                    }

                    // now, check if the current variable varName is set to the
                    // value as specified by ifMatchesPattern

                    boolean ifMatchesPattern;
                    // Boolean types compare parsed boolean values, so different spellings of the
                    // same value count as equal. All other types need a full regex match.
                    switch (descrVal.type) {
                        case Boolean:
                        case BooleanExclusive:
                            ifMatchesPattern = ConfigDescriptionValue.boolValueOf(columnValue.varValue).equals(
                                ConfigDescriptionValue.boolValueOf(mandatoryWriteValueDescr.ifMatchesPattern)
                            );
                            break;

                        default:
                            // String.matches must match the whole value, e.g. pattern "1" does not
                            // match "10".
                            ifMatchesPattern = columnValue.varValue.matches(mandatoryWriteValueDescr.ifMatchesPattern);
                            break;
                    }

                    if (ifMatchesPattern) {
                        // and if so, check if the dependent value
                        // does not match with the acceptPattern ...

                        // ... in this case, get the value itself and check
                        // against the acceptPattern and warn the user ...

                        // get the ConfigDescriptionValue of the dependent value
                        ConfigDescriptionValue mandatoryWriteDescrVal = configDescription.getConfigDescriptionValue(mandatoryWriteValueDescr.configValue);
                        // get the value
                        ConfigVariable mandatoryWriteValue = refEntry.getConfigData(mandatoryWriteDescrVal.identifier);

                        if (!mandatoryWriteValue.varValue.matches(mandatoryWriteValueDescr.acceptPattern)) {
                            String msg = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED";
                            // Uses the plain message when the rule restricts the column itself,
                            // and the "WHEN" variant when the rule comes from another column.
                            if (!mandatoryWriteDescrVal.identifier.equals(descrVal.identifier)) {
                                msg = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED_WHEN";
                            }
                            singleView.getValueEditor(mandatoryWriteDescrVal.identifier).displayErrorText(
                                translator.getTranslation(msg, new String[] {mandatoryWriteValue.varValue, "${" + descrVal.label + "}", columnValue.varValue})
                            );
                            // the focus needs to be set only once, even though
                            // the check may cause more dialog error messages
                            if (ret) {
                                requestFocus(singleView.getValueEditor(mandatoryWriteDescrVal.identifier).getEditComponent());
                            }
                            ret = false;
                        }
                    }
                }

            } catch (Exception ex) {
                // A failing column shows a dialog without changing ret, and the loop goes on with
                // the next column.
                JOptionPane.showMessageDialog(
                    this,
                    ExceptionUtilities.getStackTraceBranchString(ex),
                    translator.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE
                );
            }
        }
        return ret;
    }

    /**
     * The entry counts as a duplicate only if another row equals it in all noduplicates columns
     * together. With A and B marked, rows (1,2) and (1,3) are not duplicates. Without such
     * columns, nothing is a duplicate.
     */
    private boolean validateEntryForDuplicates(T_ROW refEntry) {
        // collect values with noduplicate attribute
        List<CommonValue> noDupls = new ArraySet<>();
        for (CommonValue columnValue : refEntry.getElementIterable()) {
            // check whether the config description knows that value
            try {
                configDescription.getConfigDescriptionValue(columnValue.varName);
            } catch (ConfigDescrValueNotFound ex) {
                // not known ? -> valid ?
                continue;
            }
            try {
                ConfigDescriptionValue descrVal = configDescription.getConfigDescriptionValue(columnValue.varName);
                if (descrVal.noduplicates) {
                    noDupls.add(columnValue);
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(
                    this,
                    ExceptionUtilities.getStackTraceBranchString(ex),
                    translator.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE
                );
            }
        }

        for (T_ROW row : tableRows) {
            // Identity check against the edited row, not refEntry. This way the row being edited
            // is skipped even when a clone of it is validated.
            if (row == this.tableViewEntry) {
                continue;
            }

            boolean allEqual = true;
            for (CommonValue noDupl : noDupls) {
                if (!noDupl.varValue.equals(row.getConfigData(noDupl.varName).varValue)) {
                    allEqual = false;
                    break;
                }
            }

            if (!noDupls.isEmpty() && allEqual) {
                String errMsg = translator.getTranslation("CLMGMT_CVEDITOR_DUPL_VALUE");
                for (CommonValue noDupl : noDupls) {
                    singleView.getValueEditor(noDupl.varName).displayErrorText(errMsg);
                }
                // focus only first
                Iterator<CommonValue> iterator = noDupls.iterator();
                if (iterator.hasNext()) {
                    CommonValue noDupl = iterator.next();
                    requestFocus(singleView.getValueEditor(noDupl.varName).getEditComponent());
                }
                return false;
            }
        }
        return true;
    }

    private void requestFocus(final Component c) {
        // Deferred to the event queue so focus is set after the current event is handled.
        // requestFocus is the fallback when requestFocusInWindow is refused.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (!c.requestFocusInWindow()) {
                    c.requestFocus();
                }
            }
        });
    }

}
