/*
 * Defines the contract for one value editor in a single-value configuration view. The editor
 * exposes its Swing components, an identifier, a string value and a set of state flags. The view
 * sets these flags while loading data and reads them when collecting changes to write.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidator;

import java.awt.Component;

public interface CommonValueEditor {
    /**
     * All components that the view shows, hides or enables together. The view treats index 0
     * specially when the editor is write-always.
     */
    public abstract Component[] getComponents();

    /**
     * The component the view attaches listeners to, and compares against the last changed
     * component when applying states.
     */
    public abstract Component getEditComponent();

    public abstract void setCommonMode(boolean commonMode);

    public abstract void setViewMode(ViewMode viewMode);

    public abstract ViewMode getViewMode();

    public abstract void setTranslator(TranslationProvider translator);

    public abstract String getIdentifier();

    public abstract void setIdentifier(String identifier);

    public abstract void setValueLabel(String valueLabel);

    public abstract void setUnitLabel(String unitLabel);

    public abstract void setDescription(String description);

    public abstract String getCommonValue();

    public abstract void setCommonValue(String commonValue);

    public abstract void setDefaultValue(String commonValue);

    public abstract String getCachedValue();

    /**
     * Decides whether the view includes this editor's value when building data to write.
     */
    public abstract boolean getDoModify();

    public abstract void setStateModified(boolean stateModified);

    public abstract void setStateIsEqual(boolean stateIsEqual);

    public abstract void setStateCleared();

    public abstract void setStateDefault();

    public abstract void setStateErroneous();

    public abstract ConfigValueValidator getConfigValueValidator();

    public abstract void setConfigValueValidator(ConfigValueValidator configValueValidator);

    public abstract void clearErrorText();

    public abstract void displayErrorText(String errorText);

    public abstract void displayThrowable(Throwable th);

    public abstract boolean getReadOnly();

    public abstract void setReadOnly(boolean readOnly);

    public abstract boolean getWriteAlways();

    public abstract void setWriteAlways(boolean writeAlways);

    public abstract boolean isModified();

    /**
     * In the view, isNotSupported hides the editor and keeps it from being enabled. isNotEqual
     * marks values that differ between instances, and isPartialSupported marks values that not
     * every instance supports.
     */
    public enum ViewMode {isEqual, isNotEqual, isPartialSupported, isNotSupported}
}
