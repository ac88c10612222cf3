/*
 * Declares what each value editor offers the controller: its Swing components and edit component,
 * identifier, labels, value as a string, and state flags such as modified, equal, read-only and
 * write-always. It also exposes a view mode, which the controller reads to hide editors and sets
 * from the equality of the row entries.
 */
package com.renvaza.multiconfig.commonvalue.editor;

import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidator;

import java.awt.Component;

public interface CommonValueEditor {
	Component[] getComponents();

	Component getEditComponent();

	// UI flags and fields
	public enum ViewMode {
		/**
		 * The controller hides isNotSupported editors, sets isNotEqual for entries that are not
		 * equal, and sets isPartialSupported for equal entries that are not supported by all.
		 */
		isEqual, isNotEqual, isPartialSupported, isNotSupported
	}

	void setCommonMode(boolean isCommon);

	void setViewMode(ViewMode viewMode);

	ViewMode getViewMode();

	void setTranslator(TranslationProvider translationClient);

	String getIdentifier();

	void setIdentifier(String identifier);

	void setValueLabel(String valueLabel);

	void setUnitLabel(String unitLabel);

	void setDescription(String description);

	// value:
	String getCommonValue();

	void setCommonValue(String commonValue);

	void setDefaultValue(String defaultValue);

	String getCachedValue();

	/**
	 * The controller collects a value only when this returns true, and it copies isModified into
	 * the collected entry.
	 */
	boolean getDoModify();

	void setStateModified(boolean isModified);

	void setStateIsEqual(boolean isEqual);

	void setStateCleared();

	void setStateDefault();

	void setStateErroneous();

	ConfigValueValidator getConfigValueValidator();

	void setConfigValueValidator(ConfigValueValidator configValueValidator);

	void clearErrorText();

	void displayErrorText(String text);

	void displayThrowable(Throwable throwable);

	boolean getReadOnly();

	void setReadOnly(boolean readOnly);

	boolean getWriteAlways();

	void setWriteAlways(boolean writeAlways);

	boolean isModified();
}
