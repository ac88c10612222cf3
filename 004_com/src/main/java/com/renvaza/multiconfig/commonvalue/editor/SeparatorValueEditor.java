package com.renvaza.multiconfig.commonvalue.editor;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidator;

import java.awt.Component;

/**
 * A common value editor used by separators. If the editor is set to a common
 * mode it can show a checkbox. The value of the checkbox will be represented as
 * a common value. If the editor is not in a multi-device mode (the editor
 * handles the values of a single device) the common value can be ignored.
 */
public class SeparatorValueEditor implements CommonValueEditor {

	private BeanSeparator separator = new BeanSeparator();
	private String identifier = "";

	/**
	 * Constructor.
	 * 
	 * @param isCommonMode
	 *            editor will be in a multi-device mode if true.
	 */
	public SeparatorValueEditor(boolean isCommonMode) {
		// The checkbox is enabled only in common mode. Both getCommonValue and setCommonValue
		// depend on this.
		if (isCommonMode) {
			separator.setEnableCheckBox(true);
		}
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
	public String getCommonValue() {
		// A selected checkbox gives "1" and an unselected one "0". Without the checkbox the value
		// is "".
		if (separator.isEnableCheckBox()) {
			if (separator.isSelected()) {
				return "1";
			} else {
				return "0";
			}
		} else {
			// not in a multi-device mode => hopefully this common value is not
			// written to any device(s).
			return "";
		}
	}

	@Override
	public void setCommonValue(String value) {
		if (separator.isEnableCheckBox()) {
			// Only "1" selects the box; any other string clears it. A null value throws here when
			// the checkbox is enabled.
			separator.setSelected(value.equals("1"));
		}
	}

	@Override
	public String getCachedValue() {
		// Nothing is cached; the cached value always equals the current one.
		return getCommonValue();
	}

	@Override
	public boolean getDoModify() {
		// The separator never reports a modification, and setStateModified ignores its argument.
		return false;
	}

	@Override
	public void setStateModified(boolean doModify) {
	}

	@Override
	public void setValueLabel(String valueLabel) {
		separator.setText(valueLabel);
	}

	@Override
	public void setDescription(String descriptionLabel) {
	}

	@Override
	public void setCommonMode(boolean commonModeState) {
	}

	@Override
	public void setViewMode(ViewMode viewMode) {
	}

	@Override
	public ViewMode getViewMode() {
		// The view mode is always isEqual, whatever setViewMode received.
		return ViewMode.isEqual;
	}

	@Override
	public void setStateIsEqual(boolean commonValueState) {
	}

	@Override
	public ConfigValueValidator getConfigValueValidator() {
		// There is never a validator; setConfigValueValidator discards its argument.
		return null;
	}

	@Override
	public void setConfigValueValidator(ConfigValueValidator valueValidator) {
	}

	@Override
	public Component[] getComponents() {
		// The only component is the separator, with no separate label or description.
		return new Component[] { separator };
	}

	@Override
	public Component getEditComponent() {
		return separator;
	}

	@Override
	public void setUnitLabel(String text) {
	}

	/**
	 * The state, error and default methods below do nothing.
	 */
	@Override
	public void setStateCleared() {
	}

	@Override
	public void setStateErroneous() {
	}

	@Override
	public void clearErrorText() {
	}

	@Override
	public void displayErrorText(String errorText) {
	}

	@Override
	public void displayThrowable(Throwable throwable) {
	}

	@Override
	public boolean getReadOnly() {
		return false;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
	}

	@Override
	public boolean getWriteAlways() {
		return false;
	}

	@Override
	public void setWriteAlways(boolean writeAlways) {
	}

	@Override
	public void setTranslator(TranslationProvider translator) {
	}

	@Override
	public void setDefaultValue(String defaultValue) {
	}

	@Override
	public void setStateDefault() {
	}

	@Override
	public boolean isModified() {
		return false;
	}

}
