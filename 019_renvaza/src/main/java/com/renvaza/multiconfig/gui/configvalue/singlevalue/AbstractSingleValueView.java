/*
 * Backs a form of value editors described by a ConfigDescription, with one editor per description
 * identifier. setConfigData fills the editors from a merged data row, marking each value as equal
 * across objects, differing, partially present or absent, and getConfigData collects the values
 * marked for modification back into a new row. Any action or keystroke in an editor queues a pass
 * on the Swing event queue. That pass evaluates every dependency expression against the current
 * editor values and shows, hides, disables or clears fields and separators. The editors map, the
 * last loaded row and the value provider are shared by these paths. The provider must be set
 * before getCommonData, getObjData, writeConfigData, or loading options that have reference
 * tables.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanFilenameField;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.expressions.EvaluationException;
import com.renvaza.common.utils.expressions.ExpressionParser;
import com.renvaza.common.utils.expressions.IEvaluationContext;
import com.renvaza.common.utils.expressions.IExpression;
import com.renvaza.common.utils.expressions.ParsingException;
import com.renvaza.multiconfig.exceptions.ConfigDescrValueNotFound;
import com.renvaza.multiconfig.gui.configvalue.CommonValueProvider;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditor.ViewMode;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription.ConfigType;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionSeparator;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueFloat;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ConfigRefOptionsDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.datacontainer.implementations.DataContainerRow;
import com.renvaza.multiconfig.model.datacontainer.implementations.JoinedContainerMatrixImpl;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

public abstract class AbstractSingleValueView implements SingleValueView{

    /**
     * Each instance gets its own logger, named after its runtime class, so subclasses log under
     * their own names.
     */
    private Logger LOGGER = Logger.getLogger(getClass().getName());

    /*
     * Things to do in sensitive field(de-)activation process.
     */
    private final int EDITOR_STATE_UNSET = -1;
    /**
     * State codes for _sensitiveEditFields, ranked so that hidden wins over disabled and disabled
     * wins over reset; the unset code -1 has no case in setEditorState and falls to its default
     * branch, which acts as normal.
     */
    private final int EDITOR_STATE_NORMAL = 0;
    private final int EDITOR_STATE_RESET = 1;
    private final int EDITOR_STATE_DISABLED = 2;
    private final int EDITOR_STATE_HIDDEN = 3;

    /**
     * Insertion order is kept, so every loop over getValueEditors visits editors in the order they
     * were added; a second editor with the same identifier replaces the first in the map.
     */
    private Map<String, CommonValueEditor> valueEditors = new LinkedHashMap<String, CommonValueEditor>();
    private ConfigDescription configDescription = null;
    /**
     * The row last passed to setConfigData; getConfigData copies its original instances into every
     * row it builds.
     */
    private ConfigVarOrigInstRow commonData;
    /**
     * Set only through setCommonValueProvider, which rejects null, but stays null until that call.
     */
    private CommonValueProvider commonValueProvider;
    

    protected AbstractSingleValueView(ConfigDescription configDescription) {
        this.configDescription = configDescription;
    }

    
    
    // ===========================================================
    // Implementation of SingleValueView
    // ===========================================================
    
    
    public CommonValueProvider getCommonValueProvider() {
        return commonValueProvider;
    }

    public void setCommonValueProvider(CommonValueProvider commonValueProvider) {
        if (commonValueProvider == null) {
            throw new NullPointerException("Not supported: commonValueProvider = null");
        }
        this.commonValueProvider = commonValueProvider;
    }

    /**
     * Registers the editor under its identifier and wires its edit component, so that user input
     * re-runs the dependency pass with that component as the last changed one, which
     * setEditorState then leaves alone.
     */
    public void addCommonValueEditor(final CommonValueEditor valueEditor) {
        valueEditors.put(valueEditor.getIdentifier(), valueEditor);

        final Component component = valueEditor.getEditComponent();
        if (component != null) {
            // The first matching type wins, and AbstractButton covers check boxes and toggle
            // buttons; each component gets at most one action listener from this chain.
            if (component instanceof AbstractButton) {
                ((AbstractButton)component).addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        sensitiveEditFields(component);
                    }
                });
            }
            else if (component instanceof BeanTimeIntervalEditor) {
                ((BeanTimeIntervalEditor)component).addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        sensitiveEditFields(component);
                    }
                });
            }
            else if (component instanceof BeanSeparator) {
                ((BeanSeparator)component).addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        sensitiveEditFields(component);
                    }
                });
            }
            else if (component instanceof JComboBox) {
                ((JComboBox)component).addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        sensitiveEditFields(component);
                    }
                });
            }
            else if (component instanceof BeanFilenameField) {
                ((BeanFilenameField)component).addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        sensitiveEditFields(component);
                    }
                });
            }
            // The key listener is added to every non-null edit component, including those that
            // already got an action listener above.
            component.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent evt) {
                    sensitiveEditFields(component);
                }
            });
        }
    }

    public CommonValueEditor getValueEditor(String editorName) {
        return valueEditors.get(editorName);
    }

    public Collection<CommonValueEditor> getValueEditors() {
        return Collections.unmodifiableCollection(valueEditors.values());
    }

    /**
     * Builds a fresh row and includes only editors whose doModify flag is set and whose value is
     * non-null; an empty value is written only for the text-like types listed below, so for
     * example an empty Integer value is left out entirely.
     */
    public ConfigVarOrigInstRow getConfigData() {
        ConfigVarOrigInstRow configData = DataContainerFactory.newConfigVarOrigInstRow();
        if (commonData != null) {
            configData.addOrigInstances(commonData.origInstances());
        }
        for (CommonValueEditor editor : getValueEditors()) {
            if (editor.getDoModify()) {
                String commonValue = editor.getCommonValue();
                if (commonValue != null) {
                    // Empty values are only written for text-like types
                    if (commonValue.isEmpty()) {
                        // The description value is looked up by the editor's identifier; an empty
                        // Password value is checked first and, when the check fails, aborts the
                        // whole collection.
                        switch (configDescription.getConfigDescriptionValue(editor.getIdentifier()).type) {
                        case Password:
                            CommonValueEditorPassword pwEditor = (CommonValueEditorPassword)editor;
                            if (pwEditor.checkPassword()) {
                                configData.setConfigData(new CommonValue(editor.getIdentifier(), commonValue, editor.isModified()));
                            } else {
                                // A failed password check returns a brand-new empty row, dropping
                                // every other collected value and the original instances, so
                                // getConfigTable then reports isModified and isSelected as false.
                                return DataContainerFactory.newConfigVarOrigInstRow();
                            }
                            break;

                        case String:
                        case Filename:
                        case TextArea:
                        case Options:
                        case OptionsEditable:
                        case Separator:
                            configData.setConfigData(new CommonValue(editor.getIdentifier(), commonValue, editor.isModified()));
                            break;
                        }
                    } else {
                        configData.setConfigData(new CommonValue(editor.getIdentifier(), commonValue, editor.isModified()));
                    }
                }
            }
        }
        return configData;
    }

    /**
     * Refreshes the option lists of Options and OptionsEditable editors by combining the
     * description's selectable options with values read from reference tables through the
     * provider.
     */
    public void processReferenceTables() {
        for (CommonValueEditor editor : getValueEditors()) {
            ConfigDescriptionValue descrVal = configDescription.getConfigDescriptionValue(editor.getIdentifier());
            switch (descrVal.type) {
            case Options:
            case OptionsEditable:
                // The description value is cast to the options type for both option types; the
                // editor is cast and merged only when reference options exist, so editors without
                // them keep their current options.
                ConfigDescriptionValueOptions descrValOptions = ConfigDescriptionValueOptions.class.cast(descrVal);

                // -------------------------------------------------------
                // Collect option values of editor
                Map<String, String> newOptions = new TreeMap<String, String>((o1, o2) -> {
                    // Keys are ordered as Oids when both parse, otherwise by plain String order,
                    // for example "abc" before "abd".
                    try {
                        return new Oid(o1).compareTo(new Oid(o2));
                    } catch (OidException e) {}
                    return o1.compareTo(o2);
                });
                // Static options marked unselectable are skipped; the rest map value to label.
                for (ConfigDescriptionValueOptionValue elem : descrValOptions ) {
                    if (!elem.unselectable) {
                        newOptions.put(elem.value, elem.label);
                    }
                }

                // -------------------------------------------------------
                // Analyze values in reference tables
                for (ConfigRefOptionsDescription refOption : descrValOptions.refOptions) {
                    // Each reference value is prefixed and added with the prefixed text as both
                    // key and label, for example prefix "X_" and column value "7" give "X_7" ->
                    // "X_7", overwriting a static label for the same key; a null column is
                    // skipped.
                    List<String> refList = commonValueProvider.getReferenceUnionTableColumn(refOption.refTableName, refOption.configvalue);
                    if (refList != null) {
                    	for (String option : refList) {
                            option = refOption.valuePrefix + option;
                            // Add option as it is
                            newOptions.put(option, option);
                        }
                    }
                }

                // -------------------------------------------------------
                // Merge options
                if (!descrValOptions.refOptions.isEmpty()) {
                    ((CommonValueEditorOptions)editor).mergeOptionValues(newOptions);
                }
                break;
            }
        }
    }

    /**
     * With null, every editor goes back to its default state and no dependency pass runs;
     * otherwise the row is stored before any other step, so getConfigData uses its instances even
     * if filling fails.
     */
    public void setConfigData(ConfigVarOrigInstRow commonData) {
        this.commonData = commonData;

        if (commonData == null) {
            for (CommonValueEditor editor : getValueEditors()) {
                editor.setStateDefault();
            }
            return;
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("commonData:\n" + commonData.toDebugString());
        }

        try {
            // An empty row returns before the editors are cleared, so they keep their previous
            // contents and states.
            if (commonData.isEmpty()) {
                return;
            }

            // Setup some "no data" collections for later
            Collection<CommonValueEditor> noDataEditors = new ArrayList<CommonValueEditor>(getValueEditors());
            for (CommonValueEditor editor : getValueEditors()) {
                editor.setStateCleared();
            }

            // Process reference tables
            processReferenceTables();

            // *** Put commonData to editors
            for (CommonValue commonVal : commonData.getElementIterable()) {
                // Check for supported editor value
                CommonValueEditor editor = getValueEditor(commonVal.varName);
                if (editor != null) {
                    try {
                        noDataEditors.remove(editor);

                        boolean hasDefaultVal = false;
                        // Write-always editors are marked modified and take the description
                        // default; only when no default is set do they fall through to the normal
                        // value handling.
                        if (editor.getWriteAlways()) {
                            editor.setStateModified(true);
                            hasDefaultVal = setDefaultValue(editor);
                        }

                        if (!hasDefaultVal) {
                            editor.setStateIsEqual(commonVal.isEqual);

                            if (commonVal.isEqual) {
                                // A value that is equal but not present on every object is shown
                                // as differing in a table-derived view, and otherwise it is shown
                                // with its value in partial-support mode.
                                if (!commonVal.isAllSupported) {
                                    if (configDescription.type == ConfigType.TableValueSingleView) {
                                        editor.setStateIsEqual(false);
                                        editor.setViewMode(ViewMode.isNotEqual);
                                    } else {
                                        editor.setCommonValue(commonVal.varValue);
                                        editor.setViewMode(ViewMode.isPartialSupported);
                                    }
                                } else {
                                    String varValue = commonVal.varValue;

                                    ConfigDescriptionValue descrVal = configDescription.getConfigDescriptionValue(editor.getIdentifier());
                                    switch (descrVal.type) {
                                    case Float:
                                        // Float values are reformatted by their description before
                                        // display; all other types pass through unchanged.
                                        varValue = ConfigDescriptionValueFloat.class.cast(descrVal).format(varValue);
                                        break;
                                    default:
                                        // Don't touch varValue
                                    }
                                    editor.setCommonValue(varValue);
                                }
                            } else {
                                // Differing values get no value set, only the not-equal view mode.
                                editor.setViewMode(ViewMode.isNotEqual);
                            }
                        }
                    } catch (Exception ex) {
                        // A failure is shown on that one editor only, and the loop carries on with
                        // the remaining values.
                        editor.displayThrowable(ex);
                    }
                }
            }

            // Editors with no entry in the row: a table-derived view tries to fill them with
            // description defaults, and any other view marks them not supported, which the
            // dependency pass then hides.
            for (CommonValueEditor editor : noDataEditors) {
                // To support "single value views", generated from a table
                // an "empty" field will get default values; otherwise it's
                // not supported
                if (configDescription.type == ConfigType.TableValueSingleView) {
                    setDefaultValue(editor);
                } else {
                    editor.setViewMode(ViewMode.isNotSupported);
                }
            }
            // *** Switch all "sensitive" fields
            sensitiveEditFields(null);

        } catch (Exception ex) {
            // Any other failure is shown on every editor, and the dependency pass at the end is
            // skipped.
            displayThrowable(ex);
        }
    }
    public ConfigAccessType getAccessType() {
        return configDescription.accesstype;
    }

    /**
     * Wraps getConfigData in a one-row table whose isModified and isSelected flags are both true
     * exactly when the row holds at least one value.
     */
    public JoinedContainerMatrix getConfigTable() {
        JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean> > joinedTable = new JoinedContainerMatrixImpl<ConfigVarOrigInstRow, RowDataContainer<Boolean> >();

        ConfigVarOrigInstRow configRow = getConfigData();
        RowDataContainer<Boolean> rowInfo = new DataContainerRow<Boolean>();
        rowInfo.setConfigData("isModified", (configRow.size() > 0));
        rowInfo.setConfigData("isSelected", (configRow.size() > 0));
        joinedTable.addJoinedSub(configRow, rowInfo);

        return joinedTable;
    }

    /**
     * True as soon as any editor is flagged for modification.
     */
    public boolean getDoModify() {
        for (CommonValueEditor editor : getValueEditors()) {
            if (editor.getDoModify()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any editor reports a modification.
     */
    public boolean isModified() {
        for (CommonValueEditor editor : getValueEditors()) {
            if (editor.isModified()) {
                return true;
            }
        }
        return false;
    }

    public void setStateErroneous() {
        for (CommonValueEditor editor : getValueEditors()) {
            editor.setStateErroneous();
        }
    }

    public void displayErrorText(String errorText) {
        for (CommonValueEditor editor : getValueEditors()) {
            editor.displayErrorText(errorText);
        }

    }
    public void displayThrowable(Throwable th) {
        for (CommonValueEditor editor : getValueEditors()) {
            editor.displayThrowable(th);
        }
    }
    /**
     * Loads the union of all objects' data through the provider and fills the editors with it via
     * setConfigData.
     */
    public void getCommonData() {
        this.setConfigData(commonValueProvider.getUnionData().toConfigSingleDataContainer());
    }
    /**
     * Loads the data of refObj, limited to instances it shares with the other objects, and fills
     * the editors with it.
     */
    public void getObjData(ConfigObject refObj) {
        this.setConfigData(commonValueProvider.getObjDataWithIntersectionInstances(refObj).toConfigSingleDataContainer());
    }
    /**
     * Sends the collected row to the provider, which is an empty row when the password check
     * fails.
     */
    public void writeConfigData() {
        commonValueProvider.writeObjsData(getConfigData());
    }
    public boolean checkWrite() {
        return true;
    }

    /**
     * Every editor is cleared first, so a null or empty preset leaves all fields cleared; each
     * preset variable with a matching editor is set and marked modified, and write-always editors
     * are also marked equal. No dependency pass is queued here.
     */
    public void processCBData(PresetValueSet presetValueSet) {
        for (CommonValueEditor editor : getValueEditors()) {
            editor.setStateCleared();
        }

        if ((presetValueSet == null) || presetValueSet.varTable.isEmpty()) {
            return;
        }
        for (ConfigVariable configVar : presetValueSet.varTable.toConfigSingleDataContainer().getElementIterable()) {
            // Check for supported editor value
            CommonValueEditor editor = getValueEditor(configVar.varName);
            if (editor != null) {
                if (editor.getWriteAlways()) {
                    editor.setStateIsEqual(true);
                }
                editor.setCommonValue(configVar.varValue);
                editor.setStateModified(true);
            }
        }
    }

    /**
     * Defers the pass with invokeLater, so it runs on the event thread after the current event has
     * been handled, for example after a typed character has reached the field.
     */
    public void sensitiveEditFields(final Component lastChanged) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                _sensitiveEditFields(lastChanged);
            }
        });
    }

    @Override
    public EditModeInfoListener getEditListener() {
        // No edit-mode listener is offered; callers get null.
        return null;
    }

    /**
     * Runs in two phases: it first builds a dictionary from identifier to current value, then
     * walks the description values in order to compute each one's state from its dependencies and
     * the separator grouping.
     */
    private void _sensitiveEditFields(Component lastChanged) {
        if (configDescription == null) {
            return;
        }
        Dictionary<String, Object> valueDict = new Hashtable<String, Object>();
        for (CommonValueEditor editor : getValueEditors()) {
            String value;
            try {
                // An index error while reading an editor value is treated as an empty value.
                value = editor.getCommonValue();
            } catch(ArrayIndexOutOfBoundsException e) {
                value = "";
            }
            try {
                ConfigDescriptionValue val = configDescription.getConfigDescriptionValue(editor.getIdentifier());
                switch(val.type) {
                case Action:
                case Separator:
                case Boolean:
                case BooleanExclusive:
                case Duration:
                case Integer:
                    // These types enter the dictionary as ints, with 0 passed as the conversion
                    // fallback; other types enter as strings, and null values are left out, so a
                    // symbol for them finds no value.
                    valueDict.put(val.identifier, ConversionUtils.convertToInt(value, 0));
                    break;
                default:
                    if (value != null) {
                        valueDict.put(val.identifier, value);
                    }
                }
            }catch(ConfigDescrValueNotFound ex) {
                // Editors without a description value are skipped
            }
        }


        ConfigDescriptionSeparator precedingSeperator = null;
        for (ConfigDescriptionValue val : configDescription) {
            // Dependencies are combined by rank, for example disable true then reset true stays
            // disabled, and reset true then hide true ends hidden; all false gives normal, and no
            // dependencies leaves unset, which is handled as normal.
            int newState = EDITOR_STATE_UNSET;
            for (int j = 0; j < val.dependencies.size(); j++) {
                boolean expressionResult = false;
                String type = val.dependencies.get(j).type;

                try {
                    // A parse or evaluation error is logged and the result stays false, so that
                    // dependency counts as not met.
                    final IExpression expression = ExpressionParser.parse(val.dependencies.get(j).expression);
                    IEvaluationContext evaluationContext = new IEvaluationContext() {
                        public Object findSymbolValue(String symbol) {
                            return valueDict.get(symbol);
                        }

                    };
                    try{
                        expressionResult = expression.isTrue(evaluationContext);
                    } catch (EvaluationException ex) {
                        LOGGER.severe(ex + "(" + ex.getType() + "): " + ex.getAdditionalInfo() + "\n" + ExceptionUtilities.getStackTraceBranchString(ex));
                    }

                } catch (ParsingException ex) {
                    LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                }

                // A true dependency with a type other than reset, disable or hide leaves the state
                // unchanged.
                if (expressionResult){
                    if (type.equals("reset")) {
                        if (newState != EDITOR_STATE_HIDDEN && newState != EDITOR_STATE_DISABLED) {
                            newState = EDITOR_STATE_RESET;
                        }
                    }
                    else if (type.equals("disable")) {
                        if (newState != EDITOR_STATE_HIDDEN) {
                            newState = EDITOR_STATE_DISABLED;
                        }
                    }
                    else if (type.equals("hide")) {
                        newState = EDITOR_STATE_HIDDEN;
                    }
                }
                else {
                    if (newState == EDITOR_STATE_UNSET) {
                        newState = EDITOR_STATE_NORMAL;
                    }
                }
            }

            // Hide editors for "not supported" values
            if (getValueEditor(val.identifier) != null && getValueEditor(val.identifier).getViewMode() == ViewMode.isNotSupported) {
                newState = EDITOR_STATE_HIDDEN;
            }

            // Each separator is hidden unless a visible value follows it before the next separator
            // or the end, for example Sep A, hidden v1, Sep B, visible v2 hides A and keeps B.
            // Separators with a checkbox are never hidden this way, and the separator's own state
            // set in its earlier turn is overridden here.
            if (ConfigDescriptionSeparator.class.isInstance(val)) {
                if (precedingSeperator != null) {
                    setEditorState(precedingSeperator.identifier, EDITOR_STATE_HIDDEN, lastChanged);
                }
                precedingSeperator = ConfigDescriptionSeparator.class.cast(val);
                if (precedingSeperator.getCheckbox()) {
                    precedingSeperator = null;
                }
            } else {
                if (newState != EDITOR_STATE_HIDDEN) { // A visible value keeps the separator group visible
                    precedingSeperator = null;
                }
            }

            // The last changed element is left untouched by setEditorState
            setEditorState(val.identifier, newState, lastChanged);
        }

        // A trailing separator with no visible value after it is hidden.
        if (precedingSeperator != null) {
            setEditorState(precedingSeperator.identifier, EDITOR_STATE_HIDDEN, lastChanged);
        }
    }

    // ===========================================================
    // private methods
    // ===========================================================

    /**
     * Set the default value. Return false, if no default value is avilable
     */
    private boolean setDefaultValue(CommonValueEditor editor) {
        // Returns false when the description default is empty; otherwise it sets the default and
        // marks the editor modified and equal. Any failure, such as a missing description value,
        // is logged as a warning and returns false.
        try{
            ConfigDescriptionValue val = configDescription.getConfigDescriptionValue(editor.getIdentifier());
            if (val.defVal.isEmpty()) {
                return false;
            }
            editor.setCommonValue(val.defVal);
            editor.setStateModified(true);
            editor.setStateIsEqual(true);
        } catch(Exception e) {
            LOGGER.warning(e.toString());
            return false;
        }
        return true;
    }

    /**
     * Applies a state code to every component of the named editor; unknown names and the editor
     * whose edit component triggered the pass are skipped, so the field being typed in is never
     * cleared, hidden or disabled under the user.
     */
    private void setEditorState(String editorName, int state, Component lastChanged) {
        CommonValueEditor editor = getValueEditor(editorName);
        if (editor == null) {
            return;
        }
        if (editor.getEditComponent() == lastChanged) {
            return;
        }
        // Reset also clears the modified flag and empties the edit component, unchecking it or
        // blanking its text, and re-enables the editor unless it is not supported.
        if (state == EDITOR_STATE_RESET){
            editor.setStateModified(false);
        }
        Component[] components = editor.getComponents();
        for (int i = 0; i < components.length; i++) {
            switch (state){
            case EDITOR_STATE_RESET:
                components[i].setVisible(true);
                if (editor.getViewMode() != ViewMode.isNotSupported) {
                    components[i].setEnabled(true);
                }
                Component ec = editor.getEditComponent();
                if (ec instanceof JCheckBox) {
                    ((JCheckBox)ec).setSelected(false);
                }
                else if (ec instanceof BeanPasswordField) {
                    ((BeanPasswordField)ec).setText("");
                }
                else if (ec instanceof JTextComponent) {
                    ((JTextComponent)ec).setText("");
                }
                else if (ec instanceof JToggleButton) {
                    ((JToggleButton)ec).setSelected(false);
                }
                break;
            // Disabled keeps the components visible but greyed out.
            case EDITOR_STATE_DISABLED:
                components[i].setVisible(true);
                components[i].setEnabled(false);
                break;
            // Hidden changes only visibility, so the enabled state stays as it was.
            case EDITOR_STATE_HIDDEN:
                components[i].setVisible(false);
                break;
            // Read-only and not-supported editors are shown but keep their enabled state;
            // otherwise the component at index 0 is disabled for write-always editors, so a
            // write-always editor with two components gets component 0 disabled and component 1
            // enabled.
            case EDITOR_STATE_NORMAL:
            default:
                components[i].setVisible(true);
                if (!editor.getReadOnly() && (editor.getViewMode() != ViewMode.isNotSupported)) {
                    if (i == 0) {
                        components[i].setEnabled(!editor.getWriteAlways());
                    }
                    else {
                        components[i].setEnabled(true);
                    }
                }
                break;
            }
        }
    }

}
