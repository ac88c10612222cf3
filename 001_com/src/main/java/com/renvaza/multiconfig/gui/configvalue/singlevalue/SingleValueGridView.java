package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.multiconfig.gui.configvalue.CommonValueProvider;
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collection;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A view which shows one common value using the components of its value editors.
 * The components are arranged using a GridBagLayout, so that alignment works in more complex
 * configuration contexts. All other operations are delegated to an AbstractSingleValueView.
 */
public class SingleValueGridView extends JPanel implements SingleValueView {
    /**
     * The column index of the checkbox.
     */
    public static final int COL_CHECKBOX = 0;

    /**
     * The column index of the EditModeInfo component.
     */
    public static final int COL_MODE_INFO = 1;

    /**
     * The column index of the label.
     */
    public static final int COL_LABEL = 2;

    /**
     * The column index of the editor for the configuration value.
     */
    public static final int COL_EDIT_FIELD = 3;

    /**
     * The column index of the editor for the unit of the configuration value.
     */
    public static final int COL_UNIT = 4;

    /**
     * the maximum column count of the grid.
     */
    public static final int MAX_SPAN_SIZE = 4;

    /**
     * The singleValueView.
     */
    private SingleValueView singleValueView;

    /**
     * The actual y position of the grid.
     */
    private int actGridPosY = 0;

    /**
     * Creates the view.
     *
     * @param configDescription
     *            The description of rules and attributes pertaining to the common value presented by this view.
     */
    public SingleValueGridView(ConfigDescription configDescription) {
        super();
        // Orientation follows the default locale, so the LINE_START and LINE_END anchors below
        // mirror for right-to-left locales.
        setComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
        setLayout(new GridBagLayout());
        // The delegate keeps the editors and does the data handling. Overriding getComponent makes
        // it hand out this panel instead of a component of its own.
        singleValueView = new AbstractSingleValueView(configDescription) {
            @Override
            public Component getComponent() {
                return SingleValueGridView.this;
            }
        };
    }

    /**
     * Adds the editor and places its components in one grid row (two rows for password fields).
     *
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#addCommonValueEditor(com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditor)
     */
    @Override
    public void addCommonValueEditor(CommonValueEditor valueEditor) {
        // first store and save actGridPosY
        int y = actGridPosY;
        singleValueView.addCommonValueEditor(valueEditor);

        // Each component goes into the next column, in the order getComponents() returns them. The
        // COL_* constants only hold if every editor keeps that order.
        int columnIndex = 0;
        for (Component elem : valueEditor.getComponents()) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = columnIndex;
            gridBagConstraints.gridy = y;
            // Default: alignment left and first line (row)
            gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            // components have to get the full (component-) width available
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            // The password field spans rows y and y+1. Together with the increment at the end,
            // this moves the next editor to y+2.
            if (BeanPasswordField.class.isInstance(elem)) {
                // gridheight == 2 (both lines)
                gridBagConstraints.gridheight = 2;
                // fill = BOTH: password-field should honour the height of their labels
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                // password-field has 2 lines (rows)
                actGridPosY++;

                // "Retype"-Label
                final JLabel repeatPW = new JLabel("CM_REPEAT:");
                // The retype label goes one column left of the field, in the second row. For
                // example, a field in column 3 at row 4 gets its label at column 2, row 5. A field
                // in column 0 would give gridx -1, which is GridBagConstraints.RELATIVE.
                final GridBagConstraints repeatGBC = new GridBagConstraints();
                repeatGBC.gridx = columnIndex - 1;
                repeatGBC.gridy = y + 1;
                // use default inset top and bottom (8)
                repeatGBC.insets = new Insets(8,5,8,5);
                // Trailing alignment matches the labels in COL_LABEL, so both password labels line
                // up.
                repeatGBC.anchor = GridBagConstraints.FIRST_LINE_END;
                add(repeatPW, repeatGBC);

                // hand over to bean: it needs to know its repeat-Label
                ((BeanPasswordField) BeanPasswordField.class.cast(elem)).setRepeatLabel(repeatPW);
            } else if (JLabel.class.isInstance(elem) && columnIndex != 1) {
                // Beside headerlines (COL_MODE_INFO) all labels get useDefaultInset 8/5/8/5
                gridBagConstraints.insets = new Insets(8,5,8,5);
            } else {
                // Every component that is neither a password field nor a label outside column 1
                // gets 5 pixels on each side.
                gridBagConstraints.insets = new Insets(5,5,5,5);
            }

            // Labels are never stretched. This overrides the HORIZONTAL fill set above.
            if (JLabel.class.isInstance(elem)) { // NOSONAR
                gridBagConstraints.fill = GridBagConstraints.NONE;
                // The value label sits against the trailing edge, next to its edit field.
                if (columnIndex == COL_LABEL) {
                    gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
                } else { // for all other label columns, e.g. caption divider
                    gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
                }
            }
            // text edit fields select their whole content when they gain the focus
            if (CommonValueEditorTextComponent.class.isInstance(valueEditor) && columnIndex == COL_EDIT_FIELD
                    && JTextComponent.class.isInstance(elem)) {
                // Only text components of text editors in COL_EDIT_FIELD select all on focus, so
                // typing replaces the old value.
                final JTextComponent textComponent = (JTextComponent) JTextComponent.class.cast(elem);
                textComponent.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent evt) {
                        textComponent.selectAll();
                    }
                });
            }
            // for caption dividers the field should have equal spacings left and right
            if (CommonValueEditorSeparator.class.isInstance(valueEditor)) {
                // The span is 6 columns, wider than the five columns 0 to 4, so the divider
                // reaches the last column. weightx 1 gives it the spare width. This applies to
                // every component of a separator editor, each starting in its own column.
                gridBagConstraints.gridwidth = MAX_SPAN_SIZE + 2;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.weightx = 1f;
            }
            add(elem, gridBagConstraints);
            // All components of one editor share the editor's identifier as their name.
            elem.setName(valueEditor.getIdentifier());
            columnIndex++;
        }
        // Moves to the next row for the next editor, whether or not this editor added components.
        actGridPosY++;
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#sensitiveEditFields(java.awt.Component)
     */
    @Override
    public void sensitiveEditFields(Component lastChanged) {
        singleValueView.sensitiveEditFields(lastChanged);
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getValueEditor(java.lang.String)
     */
    @Override
    public CommonValueEditor getValueEditor(String editorName) {
        return singleValueView.getValueEditor(editorName);
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getValueEditors()
     */
    @Override
    public Collection<CommonValueEditor> getValueEditors() {
        return singleValueView.getValueEditors();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getConfigData()
     */
    @Override
    public ConfigVarOrigInstRow getConfigData() {
        return singleValueView.getConfigData();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#setConfigData(com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow)
     */
    @Override
    public void setConfigData(ConfigVarOrigInstRow commonData) {
        singleValueView.setConfigData(commonData);
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getComponent()
     */
    @Override
    public Component getComponent() {
        return singleValueView.getComponent();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getAccessType()
     */
    @Override
    public ConfigAccessType getAccessType() {
        return singleValueView.getAccessType();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getConfigTable()
     */
    @Override
    public JoinedContainerMatrix getConfigTable() {
        return singleValueView.getConfigTable();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getDoModify()
     */
    @Override
    public boolean getDoModify() {
        return singleValueView.getDoModify();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#isModified()
     */
    @Override
    public boolean isModified() {
        return singleValueView.isModified();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#setStateErroneous()
     */
    @Override
    public void setStateErroneous() {
        singleValueView.setStateErroneous();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#displayErrorText(java.lang.String)
     */
    @Override
    public void displayErrorText(String errorText) {
        singleValueView.displayErrorText(errorText);
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#displayThrowable(java.lang.Throwable)
     */
    @Override
    public void displayThrowable(Throwable th) {
        singleValueView.displayThrowable(th);
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getCommonValueProvider()
     */
    @Override
    public CommonValueProvider getCommonValueProvider() {
        return singleValueView.getCommonValueProvider();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#setCommonValueProvider(com.renvaza.multiconfig.gui.configvalue.CommonValueProvider)
     */
    @Override
    public void setCommonValueProvider(CommonValueProvider commonValueProvider) {
        singleValueView.setCommonValueProvider(commonValueProvider);
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#processReferenceTables()
     */
    @Override
    public void processReferenceTables() {
        singleValueView.processReferenceTables();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getCommonData()
     */
    @Override
    public void getCommonData() {
        singleValueView.getCommonData();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getObjData(com.renvaza.multiconfig.model.ConfigObject)
     */
    @Override
    public void getObjData(ConfigObject refObj) {
        singleValueView.getObjData(refObj);
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#writeConfigData()
     */
    @Override
    public void writeConfigData() {
        singleValueView.writeConfigData();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#checkWrite()
     */
    @Override
    public boolean checkWrite() {
        return singleValueView.checkWrite();
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#processCBData(com.renvaza.multiconfig.model.presetvalue.PresetValueSet)
     */
    @Override
    public void processCBData(PresetValueSet presetValueSet) {
        singleValueView.processCBData(presetValueSet);
    }

    /**
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView#getEditListener()
     */
    @Override
    public EditModeInfoListener getEditListener() {
        return singleValueView.getEditListener();
    }

}
