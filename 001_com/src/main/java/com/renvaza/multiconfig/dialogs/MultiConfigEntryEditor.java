/*
 * Swing panel that edits one row of a configuration table inside a dialog table. setData passes
 * the rows list, the row, an optional row type and a TableValueTableView to initEditor. initEditor
 * builds a grid of value editors from that view's ConfigDescription, loads the row's values and
 * runs the dependency check once, so errors show when the dialog opens. messageOK copies the
 * editors' values into a clone of the row and checks it for duplicates and dependency rules; only
 * when that passes are the values written into the real row, which is appended to the list if it
 * is not already there. The fields set by initEditor are used by every other method, so it must
 * run first.
 */
package com.renvaza.multiconfig.dialogs;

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
import com.renvaza.multiconfig.gui.configvalue.tablevalue.TableValueTableView;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigMandatoryValueDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * T_ROW fixes the class of the row being edited and of the list it is appended to.
 */
public class MultiConfigEntryEditor<T_ROW extends ConfigVarOrigInstRow>
        extends HPanel
        implements DialogTableEntryEditor
{
    /** ConfigRow */
    private T_ROW m_row;

    /**
     * Column descriptions from the table view, which supply the read-only, nomodify and
     * noduplicates flags and the dependency rules for each identifier.
     */
    private ConfigDescription m_descriptors;

    /**
     * The table's own list: messageOK appends to it, and checkDuplicates compares against it.
     */
    private List<T_ROW> m_rows;

    /**
     * Grid of value editors built from m_descriptors; its config data is what populateRow copies
     * from.
     */
    private SingleValueView m_model;

    private TranslationProvider m_translator;

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public boolean messageOK(boolean inNewEntryMode) {
        boolean returnValue = true;
        // clear error text before validation starts.
        for (CommonValueEditor e : m_model.getValueEditors()) {
            e.clearErrorText();
        }
        // Validation runs on a clone, so a rejected entry leaves m_row unchanged while the user
        // corrects it.
        T_ROW row = populateRow(null);

        if (!this.validateDependencies(row)) {
            returnValue = false;
        }
        if (!returnValue) {
            return false;
        }
        // Only after validation passes are the editor values written into the row itself.
        populateRow(m_row);
        // New entries are appended; an edited entry already in the list stays where it is.
        if (!m_rows.contains(m_row)) {
            m_rows.add(m_row);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private T_ROW populateRow(T_ROW row) {
        // A null argument means working on a clone of m_row; a row that is passed in is filled in
        // place.
        if (row == null) {
            row = (T_ROW) m_row.cloneMe();
        }
        for (CommonValue value : m_model.getConfigData().getElementIterable())
        {
            // An existing value is updated so its object stays in the row; an absent one is added.
            CommonValue v = row.getConfigData(value.varName);
            if (v != null)
            {
                v.setValue(value.varValue);
            }
            else
            {
                row.setConfigData(new CommonValue(value.varName, value.varValue));
            }
        }
        // Empty fields from CommonValue to ConfigRow
        for (ConfigDescriptionValue _d : m_descriptors)
        {
            // Missing read-only fields get "", so the row holds every read-only column.
            if ((row.getConfigData(_d.identifier) == null) && _d.readonly)
            {
                row.setConfigData(new CommonValue(_d.identifier, ""));
            }
        }
        return row;
    }

    @SuppressWarnings({ "unchecked" })
    public void initEditor(List<T_ROW> rows, T_ROW row, Class<T_ROW> rowType, Object moduleDef)
    {
        try
        {
            m_rows = rows;
            m_row = row;

            // With a row type, edits go to a fresh instance that holds copies of each variable,
            // built with the three-argument CommonValue constructor.
            if (rowType != null)
            {
                T_ROW _row = rowType.newInstance();
                for (ConfigVariable value : m_row.getElementIterable())
                {
                    _row.setConfigData(new CommonValue(value.varName, value.varValue, true));
                }
                m_row = _row;
            }

            // moduleDef must be a TableValueTableView. Any other type lands in the error dialog
            // below.
            TableValueTableView<?> ctx = (TableValueTableView<?>) moduleDef;
            m_descriptors = ctx.getConfigDescription();
            m_model = new SingleValueGridView(m_descriptors);
            m_translator = ctx.getDialogContext().getTranslator();
            // Fills m_model with editors according to the descriptors; the editor loops below work
            // on what this call created.
            ConfigDialogFactory.buildSingleValueView(m_model, m_descriptors, ctx.getDialogContext());
            m_model.setCommonValueProvider(ctx.getCommonValueProvider());
            m_model.processReferenceTables();
            for (CommonValueEditor editor : m_model.getValueEditors())
            {
                // Every editor leaves common mode, and password fields take the view's
                // show-passwords setting.
                editor.setCommonMode(false);
                if (editor.getEditComponent() instanceof BeanPasswordField)
                {
                    ((BeanPasswordField) editor.getEditComponent()).setShowPassword(ctx.getShowPasswords());
                }
            }
            for (CommonValue value : m_row.getElementIterable())
            {
                // Values without an editor are skipped.
                CommonValueEditor editor = m_model.getValueEditor(value.varName);
                if (editor != null)
                {
                    editor.setCommonValue(value.varValue);
                    // The dirty flag carries over, so a previously changed value still shows as
                    // modified and counts as changed in validateDependencies.
                    editor.setStateModified(value.isDirty);
                    ConfigDescriptionValue temp =m_descriptors.getConfigDescriptionValue(value.varName);

                    // nomodify locks a field only for an entry already in the table, so a new
                    // entry can still set it once.
                    if (temp.nomodify && m_rows.contains(m_row))
                    {
                        editor.setReadOnly(true);
                    }
                }
            }
            // Runs once at load so that dependency and duplicate errors show before the user edits
            // anything; the result is ignored.
            validateDependencies(m_row);
            this.add(m_model.getComponent());
        }
        catch (Exception ex)
        {
            // Any setup failure is shown as a stack trace in a dialog instead of propagating. The
            // panel is then left without its editor grid, because it is added last.
            JOptionPane.showMessageDialog(
                        this,
                        ExceptionUtilities
                                .getStackTraceBranchString(ex),
                        m_translator.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public String getHelpTag() {
       return "DialogMultiConfig";
    }

    /**
     * Validates all dependencies of the given row against the current editor model.
     *
     * @return true if all dependencies are valid; false otherwise.
     */
    private boolean validateDependencies(T_ROW row) {

        // The duplicate check gives the starting value. If it already failed, the dependency check
        // below does not move focus, since checkDuplicates has already focused a field.
        boolean returnValue = checkDuplicates(row);

        for (CommonValue rowEntry : row.getElementIterable()) {
            try {
                // This first lookup only tests whether a descriptor exists; entries without one
                // are skipped.
                try {
                    m_descriptors.getConfigDescriptionValue(rowEntry.varName);
                }
                catch (ConfigDescrValueNotFound ex) {
                    // ignore value
                    continue;
                }
                ConfigDescriptionValue c = m_descriptors.getConfigDescriptionValue(rowEntry.varName);
                // Each rule means: when this entry matches ifMatchesPattern, the entry named by
                // configValue must match acceptPattern.
                for (ConfigMandatoryValueDescription cr : c.mandatoryWriteValues) {

                    /* only check if Descriptor has at least one Dependency */
                    if (!cr.ifMatchesPattern.isEmpty()) {
                        boolean parseDependentRules = false;

                        /*
                         * Rules are parsed when the value has just changed,
                         * otherwise only when the row is not equal in all objects.
                         */
                        if (rowEntry.isDirty || !row.isEqual()) {
                            parseDependentRules = true;
                        }

                        if (parseDependentRules) {
                            /* for Boolean descriptors, compare the converted values */
                            boolean ruleFound = false;

                            // Boolean types compare the converted values. Other types need the
                            // whole value to match the regex; for example, pattern "A.*" matches
                            // "ABC" but not "XABC".
                            switch (c.type) {
                            case Boolean:
                            case BooleanExclusive:
                                ruleFound = ConfigDescriptionValue.boolValueOf(rowEntry.varValue)
                                                                   .equals(
                                                                           ConfigDescriptionValue.boolValueOf(cr.ifMatchesPattern));
                                break;
                            default:
                                ruleFound = rowEntry.varValue.matches(cr.ifMatchesPattern);
                                break;
                            }

                            if (ruleFound) {
                                ConfigDescriptionValue dependentRuleDescr =
                                                                    m_descriptors.getConfigDescriptionValue(cr.configValue);
                                ConfigVariable dependentRuleValue =
                                                               row.getConfigData(dependentRuleDescr.identifier);

                                // The target entry's whole value must match acceptPattern. When
                                // the rule targets another field, the "…_WHEN" text names the
                                // triggering field's label and value.
                                if (!dependentRuleValue.varValue.matches(cr.acceptPattern)) {
                                    String errMsgKey = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED";
                                    if (!dependentRuleDescr.identifier.equals(c.identifier)) {
                                        errMsgKey = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED_WHEN";
                                    }
									CommonValueEditor model = m_model.getValueEditor(dependentRuleDescr.identifier);
                                    // The message arguments are the rejected value, a ${label}
                                    // placeholder for the triggering field, and the triggering
                                    // value.
                                    model.displayErrorText(m_translator
                                                                .getTranslation(errMsgKey,
                                                                                new String[] {dependentRuleValue.varValue,
                                                                                              "${"
                                                                                                      + c.label
                                                                                                      + "}",
                                                                                              rowEntry.varValue}));
                                    // Focus goes only to the first failing field in this pass.
                                    if (returnValue) {
                                        CommonValueEditor ee = m_model.getValueEditor(dependentRuleDescr.identifier);
                                        focusComponent(ee
                                                                     .getEditComponent());
                                    }

                                    returnValue = false;
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                // A failure in one entry marks the row invalid and shows the stack trace, then the
                // check moves on to the next entry.
                returnValue = false;
                JOptionPane.showMessageDialog(this, ExceptionUtilities
                        .getStackTraceBranchString(ex), m_translator
                        .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        }
        return returnValue;
    }

    /**
     * Checks the entire ConfigRow to be added for duplicate values of
     * descriptors that have duplicate checking enabled.
     *
     * @return True - Successful validation, no duplicates found. False -
     *         Duplicate already exists in table
     */
    private boolean checkDuplicates(T_ROW row) {
        // Only entries whose descriptor has noduplicates take part.
        List<CommonValue> duplDescriptorList = new ArraySet<CommonValue>();
        for (CommonValue configValue : row.getElementIterable()) {
            try {
                m_descriptors.getConfigDescriptionValue(configValue.varName);
            }
            catch (ConfigDescrValueNotFound ex) {
                // ignore value
                continue;
            }
            try {
                // Any failure other than a missing descriptor only shows a dialog, and that entry
                // is left out of the duplicate check.
                if (m_descriptors.getConfigDescriptionValue(configValue.varName).noduplicates) {
                    duplDescriptorList.add(configValue);
                }
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ExceptionUtilities
                        .getStackTraceBranchString(ex), m_translator
                        .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        }

        // The entry being edited is skipped by identity, so it is never reported as a duplicate of
        // itself.
        for (ConfigVarOrigInstRow dva : m_rows) {
            if (dva == m_row) {
                continue;
            }
            // A row counts as a duplicate only when every collected value is equal. With HOST and
            // PORT both marked, HOST=a PORT=1 clashes with HOST=a PORT=1 but not with HOST=a
            // PORT=2, and a row lacking one of the variables never clashes.
            boolean result = true;

            for (CommonValue configValue : duplDescriptorList) {
                // All values for the List of unique Descriptors must match.
                if (dva.getConfigData(configValue.varName) == null
                        || !configValue.varValue.equals(dva
                        .getConfigData(configValue.varName).varValue)) {
                    result = false;
                    break;
                }
            }
            // With no noduplicates entries, result stays true but the list is empty, so nothing
            // can clash.
            if (!duplDescriptorList.isEmpty() && result) {
                String errorMsg = m_translator
                        .getTranslation("CLMGMT_CVEDITOR_DUPL_VALUE");
                // Every participating field shows the error but only the first is focused, and the
                // method returns at the first clashing row.
                for (CommonValue configValue : duplDescriptorList) {
                    m_model.getValueEditor(configValue.varName).displayErrorText(errorMsg);
                }
                for (CommonValue configValue : duplDescriptorList) {
                    focusComponent( m_model.getValueEditor(configValue.varName).getEditComponent());
                    break;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the focus to a component. It invokes the action
     * with the invokeLater() function, so that the focus can be changed after
     * the current pending events have been processed.
     *
     * @param component The component to focus onto.
     */
    private void focusComponent(final Component component) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // requestFocusInWindow returns false when the request cannot succeed; requestFocus
                // is the fallback in that case.
                if (!component.requestFocusInWindow()) {
                    component.requestFocus();
                }
            }
        });
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public void setData(List rows, Object row, Class rowType, Object ctx)
    {
    	initEditor((List<T_ROW>) rows, (T_ROW) row, rowType, ctx);
    }
}
