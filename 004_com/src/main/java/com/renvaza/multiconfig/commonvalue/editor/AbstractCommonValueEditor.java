/*
 * Provides the shared state and default Swing row for one configuration value editor: a modify
 * checkbox, a mode-info icon label, a value label, the subclass's edit component and an optional
 * unit label. Subclasses must assign editComponent before any call that touches it, such as
 * setDescription, isEditable or updateModeInfo. Most state setters store their flag at once on the
 * calling thread, then queue updateModeInfo on the event queue. updateModeInfo derives the icon,
 * tooltip and enabled states from commonMode, readOnly, writeAlways, viewMode, isEqual and the
 * checkbox. The cached value is compared with the subclass's getCommonValue to decide isModified,
 * and a translator must be set before a view mode that needs a translated tooltip is shown.
 */
package com.renvaza.multiconfig.commonvalue.editor;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidator;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class AbstractCommonValueEditor implements CommonValueEditor {
    /**
     * Action command of the synthetic ActionEvent sent to the edit component's listeners when the
     * modify checkbox is cleared, so listeners can match it through getActionCommand.
     */
    public static final String ACTION_EVENT_SETVALUE = "AbstractDefaultCommonValueEditor.setCommonValue";

    protected JComponent editComponent;
    protected ConfigValueValidator valueValidator;
    /**
     * Cached value from the last setCommonValue; isModified compares it with the displayed value,
     * and setStateCleared and setStateErroneous reset it to "".
     */
    protected String value = "";
    protected String defaultValue = "";
    private CommonValueEditor.ViewMode viewMode = CommonValueEditor.ViewMode.isEqual;
    // default: true
    private boolean commonMode = true;
    /**
     * readOnly disables both the checkbox and the edit component; writeAlways disables only the
     * checkbox and keeps it selected on clear and on setStateModified.
     */
    private boolean readOnly;
    private boolean writeAlways;
    /**
     * When true, the not-equal icon stays hidden even while viewMode is isNotEqual.
     */
    private boolean isEqual = true;
    private String identifier = "";
    private String description;
    // Components for the default user interface.
    private JCheckBox modifyCheckbox = new JCheckBox();
    private JLabel valueLabel = new JLabel();
    /**
     * Icons are loaded once per class and scaled to 16x16; emptyImage keeps the label's space when
     * no state icon applies.
     */
    private static final ImageIcon isPartialSupportedImage = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/multiconfig/data/icons/partialSupported.png", 16, 16));
    private static final ImageIcon isNotSupportedImage = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/multiconfig/data/icons/notSupported.png", 16, 16));
    private static final ImageIcon isNotEqualImage = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/multiconfig/data/icons/notEqual.png", 16, 16));
    private static final ImageIcon emptyImage = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/multiconfig/data/icons/empty.png", 16, 16));
    private JLabel modeInfoLabel = new JLabel(emptyImage);
    private JLabel labelUnit = null;
    private TranslationProvider translator;

    protected AbstractCommonValueEditor() {
        super();
        modifyCheckbox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                modifyCheckboxActionPerformed();
                // Clearing the checkbox re-applies the cached value through setCommonValue; here
                // that only reassigns it, but an override can push it back into the edit
                // component.
                if (!modifyCheckbox.isSelected()) {
                    // reset the edit component to the cached value
                    setCommonValue(value);
                    // notify the action listeners of the edit component
                    EventQueue.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            ActionListener[] actionListeners = editComponent.getListeners(ActionListener.class);
                            for (ActionListener actionListener : actionListeners) {
                                actionListener.actionPerformed(new ActionEvent(AbstractCommonValueEditor.this, ActionEvent.ACTION_PERFORMED,
                                        ACTION_EVENT_SETVALUE, System.currentTimeMillis(), 0));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setTranslator(TranslationProvider translator) {
        this.translator = translator;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public boolean isModified() {
        // Example: cache "5", editor showing "7" gives true, but a read-only, disabled or hidden
        // editor always reports false.
        return isEditable() && !getCachedValue().equals(getCommonValue());
    }

    @Override
    public boolean getDoModify() {
        // Outside common mode changes are always written; in common mode the checkbox must be both
        // visible and selected.
        return (modifyCheckbox.isVisible() && modifyCheckbox.isSelected()) || !commonMode;
    }

    protected boolean isEditable() {
        return !readOnly && editComponent.isEnabled() && editComponent.isVisible();
    }

    @Override
    public void setValueLabel(final String valueLabel) {
        Threadtools.invokeLaterOrRun(new Runnable() {

            @Override
            public void run() {
                // An empty label gets no colon; "Port" is shown as "Port:".
                if (valueLabel.length() == 0) {
                    AbstractCommonValueEditor.this.valueLabel.setText("");
                } else {
                    AbstractCommonValueEditor.this.valueLabel.setText(valueLabel + ":");
                }
            }
        });
    }
    
    @Override
    public void setUnitLabel(String unit) {
        // Null or empty units create no label and leave any earlier unit label in place.
        if (unit != null && !unit.isEmpty()) {
            labelUnit = new JLabel();
            labelUnit.setText(unit);
        }
    }    
    

    @Override
    public void setDescription(String description) {
        // An empty description becomes null, so both components end up with no tooltip rather than
        // an empty one.
        if (description != null && description.isEmpty()) {
            description = null;
        }
        this.description = description;
        editComponent.setToolTipText(description);
        valueLabel.setToolTipText(description);
    }

    @Override
    public void setCommonMode(boolean commonMode) {
        // The flag changes at once, so getDoModify and getComponents see it immediately; checkbox
        // visibility follows on the event queue.
        this.commonMode = commonMode;
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                modifyCheckbox.setVisible(AbstractCommonValueEditor.this.commonMode);
                updateModeInfo();
            }
        });
    }

    @Override
    public void setViewMode(CommonValueEditor.ViewMode viewMode) {
        this.viewMode = viewMode;
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                updateModeInfo();
            }
        });
    }

    @Override
    public CommonValueEditor.ViewMode getViewMode() {
        return viewMode;
    }

    @Override
    public ConfigValueValidator getConfigValueValidator() {
        return valueValidator;
    }

    @Override
    public void setConfigValueValidator(ConfigValueValidator configValueValidator) {
        this.valueValidator = configValueValidator;
    }

    @Override
    public void setCommonValue(String value) {
        this.value = value;
    }

    @Override
    public void setDefaultValue(String root) {
        defaultValue = root;
    }

    @Override
    public String getCachedValue() {
        return value;
    }

    @Override
    public Component[] getComponents() {
        List<Component> list = new ArrayList<Component>();
        // Row order is checkbox, icon, label, editor, then unit; the checkbox appears only in
        // common mode.
        if (commonMode) {
            list.add(modifyCheckbox);
        }
        list.add(modeInfoLabel);
        list.add(valueLabel);
        list.add(editComponent);
        if (labelUnit != null) {
            list.add(labelUnit);
        }
        return list.toArray(new Component[list.size()]);
    }

    @Override
    public Component getEditComponent() {
        return editComponent;
    }

    @Override
    public void setStateCleared() {
        // viewMode, isEqual and the cache are reset synchronously; the checkbox is reset to
        // writeAlways, so write-always editors stay selected.
        viewMode = CommonValueEditor.ViewMode.isEqual;
        isEqual = true;
        this.value = "";
        // reset tooltip to original value when an errorText was set
        valueLabel.setToolTipText(description);

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                modifyCheckbox.setSelected(writeAlways);
                updateModeInfo();
                // reset label color to default
                if (valueLabel.isForegroundSet()) {
                    valueLabel.setForeground(null);
                }
            }
        });
    }

    @Override
    public void setStateDefault() {
        // Clearing must come first because it empties the cache; the reverse order would wipe the
        // default just set.
        setStateCleared();
        setCommonValue(defaultValue);
    }

    @Override
    public void setStateIsEqual(boolean commonMode) {
        // The argument, whatever its name, sets isEqual.
        this.isEqual = commonMode;
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                updateModeInfo();
            }
        });

    }

    @Override
    public void setStateModified(boolean preselectedModify) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // writeAlways forces selection; the hook is called explicitly because setSelected
                // fires no ActionEvent, so the checkbox listener would not run.
                modifyCheckbox.setSelected(preselectedModify || writeAlways);
                modifyCheckboxActionPerformed();
            }
        });
    }

    @Override
    public void setStateErroneous() {
        // Erroneous state empties the cache and unchecks the checkbox but keeps viewMode; the red
        // label stays until clearErrorText or setStateCleared.
        isEqual = true;
        this.value = "";

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                modifyCheckbox.setSelected(false);
                updateModeInfo();
                valueLabel.setForeground(Color.RED);
            }
        });
    }

    @Override
    public void clearErrorText() {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                valueLabel.setToolTipText(description);
                valueLabel.setForeground(null);
            }
        });
    }

    @Override
    public void displayErrorText(final String errorText) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                valueLabel.setToolTipText(errorText);
                valueLabel.setForeground(Color.RED);
            }
        });
    }

    @Override
    public void displayThrowable(Throwable t) {
        // The throwable is rendered as an HTML stack trace string and shown as the value label's
        // tooltip.
        displayErrorText(ExceptionUtilities.getStackTraceBranchHtmlString(t));
    }

    @Override
    public boolean getReadOnly() {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                updateModeInfo();
            }
        });
    }

    @Override
    public boolean getWriteAlways() {
        return writeAlways;
    }

    @Override
    public void setWriteAlways(boolean writeAlways) {
        this.writeAlways = writeAlways;
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                updateModeInfo();
            }
        });
    }

    /**
     * Runs on every checkbox action and from setStateModified; overrides should call this to keep
     * the icon and enabled states current.
     */
    protected void modifyCheckboxActionPerformed() {
        updateModeInfo();
    }

    private void updateModeInfo() {
        if (commonMode) {
            modeInfoLabel.setIcon(emptyImage);
        }
        // Example: writeAlways true, readOnly false, viewMode isEqual gives a disabled checkbox
        // and an enabled editor; isNotSupported disables both.
        modifyCheckbox.setEnabled(!readOnly && !writeAlways && viewMode != CommonValueEditor.ViewMode.isNotSupported);
        editComponent.setEnabled(!readOnly && viewMode != CommonValueEditor.ViewMode.isNotSupported);
        switch (viewMode) {
            case isNotSupported:
                modeInfoLabel.setIcon(isNotSupportedImage);
                modeInfoLabel.setToolTipText(translator.getTranslation("CLMGMT_CVEDITOR_ISNOTSUPPORTED"));
                break;
            case isPartialSupported:
                modeInfoLabel.setIcon(isPartialSupportedImage);
                modeInfoLabel.setToolTipText(translator.getTranslation("CLMGMT_CVEDITOR_ISPARTIALSUPPORTED"));
                break;
            case isNotEqual:
                // we only want to display 'isNotEqual' if not modifying the element
                if (modifyCheckbox.isSelected() || isEqual) {
                    modeInfoLabel.setIcon(emptyImage);
                    modeInfoLabel.setToolTipText(null);
                } else {
                    modeInfoLabel.setIcon(isNotEqualImage);
                    modeInfoLabel.setToolTipText(translator.getTranslation("CLMGMT_CVEDITOR_ISNOTEQUAL"));
                }
                break;
            default:
                modeInfoLabel.setIcon(emptyImage);
                modeInfoLabel.setToolTipText(null);
        }
    }
}
