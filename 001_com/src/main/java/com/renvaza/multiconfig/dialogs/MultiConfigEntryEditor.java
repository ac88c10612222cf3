package com.renvaza.multiconfig.dialogs;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.ui.EditorModelFactory;
import com.renvaza.multiconfig.ui.editor.model.DefaultEntryModel;
import com.renvaza.multiconfig.ui.editor.model.EntryEditor;
import com.renvaza.multiconfig.ui.editor.model.EntryModel;
import com.renvaza.multiconfig.config.ConfigEntry;
import com.renvaza.multiconfig.config.ConfigValue;
import com.renvaza.multiconfig.config.descriptor.ConfigDescriptor;
import com.renvaza.multiconfig.config.descriptor.ConfigDescriptorSet;
import com.renvaza.multiconfig.config.descriptor.ConfigRule;
import com.renvaza.multiconfig.config.dataset.ConfigDataSet;
import com.renvaza.multiconfig.exceptions.ConfigDescrValueNotFound;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Editor panel for one config row. Edits are validated on a copy and written into m_row only when
 * every check passes.
 */
public class MultiConfigEntryEditor<T_ROW extends ConfigDataSet>
        extends HPanel
        implements DialogTableEntryEditor
{
    /** ConfigRow */
    private T_ROW m_row;

    private ConfigDescriptorSet m_descriptors;

    private List<T_ROW> m_rows;

    private EntryModel m_model;

    private TranslationProvider m_translator;

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public boolean messageOK(boolean inNewEntryMode) {
        boolean returnValue = true;
        // clear error text before validation starts.
        for (EntryEditor e : m_model.getEditors()) {
            e.clearErrorText();
        }
        // A null argument makes populateRow fill a copy of m_row, so a failed validation changes
        // nothing.
        T_ROW row = populateRow(null);

        if (!this.validateDependencies(row)) {
            returnValue = false;
        }
        if (!returnValue) {
            return false;
        }
        // A row not yet in the list is a new one and is appended. An existing row is only updated
        // in place.
        populateRow(m_row);
        if (!m_rows.contains(m_row)) {
            m_rows.add(m_row);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private T_ROW populateRow(T_ROW row) {
        if (row == null) {
            row = (T_ROW) m_row.copy();
        }
        // Model values overwrite matching entries. Names the row lacks are added.
        for (ConfigEntry value : m_model.getData().getEntries())
        {
            ConfigEntry v = row.getEntry(value.name);
            if (v != null)
            {
                v.setValue(value.value);
            }
            else
            {
                row.addEntry(new ConfigEntry(value.name, value.value));
            }
        }
        // Empty fields from ConfigEntry to ConfigRow
        for (ConfigDescriptor _d : m_descriptors)
        {
            // Missing mandatory fields get "" so that the rule and duplicate checks see them.
            if ((row.getEntry(_d.name) == null) && _d.mandatory)
            {
                row.addEntry(new ConfigEntry(_d.name, ""));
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

            if (rowType != null)
            {
                // With rowType given, m_row becomes a fresh instance holding copies of the
                // entries, built with the extra flag true.
                T_ROW _row = rowType.newInstance();
                for (ConfigValue value : m_row.getEntries())
                {
                    _row.addEntry(new ConfigEntry(value.name, value.value, true));
                }
                m_row = _row;
            }

            // moduleDef must be an EditorContext. Any other type lands in the error dialog below.
            EditorContext ctx = (EditorContext) moduleDef;
            m_descriptors = ctx.getDescriptors();
            m_model = new DefaultEntryModel(m_descriptors);
            m_translator = ctx.getEnvironment().getTranslator();
            EditorModelFactory.configure(m_model, m_descriptors, ctx.getEnvironment());
            m_model.applyConfiguration(ctx.getConfiguration());
            m_model.createEditors();
            for (EntryEditor editor : m_model.getEditors())
            {
                editor.setCommonMode(false);
                if (editor.getEditComponent() instanceof BeanPasswordField)
                {
                    ((BeanPasswordField) editor.getEditComponent()).setShowPassword(ctx.isShowPasswords());
                }
            }
            for (ConfigEntry value : m_row.getEntries())
            {
                EntryEditor editor = m_model.getEditor(value.name);
                if (editor != null)
                {
                    editor.setCommonValue(value.value);
                    editor.setStateModified(value.modified);
                    ConfigDescriptor temp =m_descriptors.getDescriptor(value.name);

                    // Read-only-on-edit applies only when the row is already in the table, that
                    // is, when editing rather than adding.
                    if (temp.readOnlyOnEdit && m_rows.contains(m_row))
                    {
                        editor.setReadOnly(true);
                    }
                }
            }
            // Run once on open so rule errors show at once. The result is not used here.
            validateDependencies(m_row);
            this.add(m_model.getComponent());
        }
        catch (Exception ex)
        {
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

        // Duplicate errors count toward the result. Once returnValue is false, later violations no
        // longer move the focus.
        boolean returnValue = checkDuplicates(row);

        for (ConfigEntry rowEntry : row.getEntries()) {
            try {
                // Entries without a descriptor are skipped, with no rules to apply.
                try {
                    m_descriptors.getDescriptor(rowEntry.name);
                }
                catch (ConfigDescrValueNotFound ex) {
                    // ignore value
                    continue;
                }
                ConfigDescriptor c = m_descriptors.getDescriptor(rowEntry.name);
                for (ConfigRule cr : c.rules) {

                    /* only check if Descriptor has at least one Dependency */
                    if (!cr.conditionPattern.isEmpty()) {
                        boolean parseDependentRules = false;

                        /*
                         * Rules are parsed when the value has just changed,
                         * otherwise only when the row is not enabled.
                         */
                        if (rowEntry.modified || !row.isEnabled()) {
                            parseDependentRules = true;
                        }

                        if (parseDependentRules) {
                            /* for Boolean descriptors, compare the converted values */
                            boolean ruleFound = false;

                            // Boolean descriptors compare converted values, so different spellings
                            // of the same truth value match. Others use String.matches, which
                            // needs the whole value to match the pattern.
                            switch (c.type) {
                            case Boolean:
                            case BooleanExclusive:
                                ruleFound = ConfigDescriptor.toBooleanValue(rowEntry.value)
                                                                   .equals(
                                                                           ConfigDescriptor.toBooleanValue(cr.conditionPattern));
                                break;
                            default:
                                ruleFound = rowEntry.value.matches(cr.conditionPattern);
                                break;
                            }

                            if (ruleFound) {
                                ConfigDescriptor dependentRuleDescr =
                                                                    m_descriptors.getDescriptor(cr.targetName);
                                ConfigValue dependentRuleValue =
                                                               row.getEntry(dependentRuleDescr.name);

                                // The target entry's whole value must match allowedPattern. When
                                // the rule targets another field, the "…_WHEN" text names the
                                // triggering field's label and value.
                                if (!dependentRuleValue.value.matches(cr.allowedPattern)) {
                                    String errMsgKey = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED";
                                    if (!dependentRuleDescr.name.equals(c.name)) {
                                        errMsgKey = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED_WHEN";
                                    }
									EntryEditor model = m_model.getEditor(dependentRuleDescr.name);
                                    model.displayErrorText(m_translator
                                                                .getTranslation(errMsgKey,
                                                                                new String[] {dependentRuleValue.value,
                                                                                              "${"
                                                                                                      + c.label
                                                                                                      + "}",
                                                                                              rowEntry.value}));
                                    // Only the first violating editor is focused.
                                    if (returnValue) {
                                        EntryEditor ee = m_model.getEditor(dependentRuleDescr.name);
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
        // Only entries whose descriptor has duplicateCheck take part.
        List<ConfigEntry> duplDescriptorList = new ArraySet<ConfigEntry>();
        for (ConfigEntry configValue : row.getEntries()) {
            try {
                m_descriptors.getDescriptor(configValue.name);
            }
            catch (ConfigDescrValueNotFound ex) {
                // ignore value
                continue;
            }
            try {
                if (m_descriptors.getDescriptor(configValue.name).duplicateCheck) {
                    duplDescriptorList.add(configValue);
                }
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ExceptionUtilities
                        .getStackTraceBranchString(ex), m_translator
                        .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        }

        for (ConfigDataSet dva : m_rows) {
            // The row being edited is skipped by identity, not by equals.
            if (dva == m_row) {
                continue;
            }
            boolean result = true;

            // A row is a duplicate only if every flagged value is equal. One difference clears it.
            for (ConfigEntry configValue : duplDescriptorList) {
                // All values for the List of unique Descriptors must match.
                if (!configValue.value.equals(((ConfigEntry) dva
                        .getEntry(configValue.name)).value)) {
                    result = false;
                    break;
                }
            }
            // With no flagged entries, result stays true but no row can be a duplicate.
            if (!duplDescriptorList.isEmpty() && result) {
                String errorMsg = m_translator
                        .getTranslation("CLMGMT_CVEDITOR_DUPL_VALUE");
                for (ConfigEntry configValue : duplDescriptorList) {
                    m_model.getEditor(configValue.name).displayErrorText(errorMsg);
                }
                // The break focuses only the first flagged editor.
                for (ConfigEntry configValue : duplDescriptorList) {
                    focusComponent( m_model.getEditor(configValue.name).getEditComponent());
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
                // requestFocusInWindow is tried first. requestFocus is the fallback when it is
                // refused.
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
    	// Raw adapter for DialogTableEntryEditor. The casts are unchecked, so wrong types fail
    	// later inside initEditor.
    	initEditor((List<T_ROW>) rows, (T_ROW) row, rowType, ctx);
    }
}
