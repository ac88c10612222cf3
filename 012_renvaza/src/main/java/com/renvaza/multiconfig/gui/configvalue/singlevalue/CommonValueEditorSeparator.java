package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidator;

import java.awt.Component;

/**
 * Common editor for a separator to separate other {@link ConfigValue}s. This
 * class doesn't care about meaning of a subsequently defined {@link ConfigValue}. <br>
 * Optionally a checkbox could be displayed at the separators position.
 * 
 */
public class CommonValueEditorSeparator implements CommonValueEditor {

	private BeanSeparator separator = new BeanSeparator();
	/**
	 * Starts empty rather than null until setIdentifier is called.
	 */
	private String identifier = "";
	
	/**
	 * Creates a separator, optionally with a checkbox.
	 * @param checkbox true = separator with a check box, false = plain separator
	 */
	public CommonValueEditorSeparator(boolean checkbox) {
		if(checkbox) {
			this.separator.setEnableCheckBox(true);
		}
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public String getIdentifier() {
		return this.identifier;
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public String getCommonValue() {
		// The value is encoded as "1" for checked and "0" for unchecked. A separator without a
		// checkbox always reports "".
		if(this.separator.isEnableCheckBox()) {
			if(this.separator.isSelected()) {
				return "1";
			} else {
				return "0";
			}
		} 
		return "";
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setCommonValue(String value) {
		// Without a checkbox the value is ignored. With one, any value other than "1" unchecks it,
		// and a null value throws a NullPointerException from equals.
		if(this.separator.isEnableCheckBox()) {
			this.separator.setSelected(value.equals("1"));
		}
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public String getCachedValue() {
		// There is no separate cache, so the cached value is always the live checkbox state.
		return this.getCommonValue();
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean getDoModify() {
		// This is always false, and setStateModified ignores its argument, so the separator never
		// reports a pending change, even after the checkbox is toggled.
		return false;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setStateModified(boolean doModify) {
		// Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setValueLabel(String label) {
		this.separator.setText(label);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setDescription(String descr) {
		//Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setCommonMode(boolean enable) {
		//Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setViewMode(ViewMode viewMode) {
		// Do nothing		
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public ViewMode getViewMode() {
		// The mode is fixed, because setViewMode ignores its argument.
		return CommonValueEditor.ViewMode.isEqual;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setStateIsEqual(boolean isEqual) {
		// Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public ConfigValueValidator getConfigValueValidator() {
		// There is never a validator, since setConfigValueValidator discards what it is given.
		return null;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setConfigValueValidator(ConfigValueValidator valueValidator) {
		// Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public Component[] getComponents() {
		// The separator is both the single displayed component and the edit component.
		return new Component[]{this.separator};
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public Component getEditComponent() {		
		return this.separator;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setUnitLabel(String unitLabel) {
		// Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setStateCleared() {
		// Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setStateErroneous() {
		// Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void clearErrorText() {
		// Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void displayErrorText(String errorText) {
		// Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void displayThrowable(Throwable th) {
		// Do nothing
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean getReadOnly() {
		return false;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setReadOnly(boolean readOnly) {
		//Do nothing		
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean getWriteAlways() {
		return false;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setWriteAlways(boolean writeOnly) {
		// Do nothing
	}

	@Override
	public void setTranslator(TranslationProvider translator) {
		// Do nothing
	}

	@Override
	public boolean isModified() {
		// This stays false whatever the checkbox state, consistent with getDoModify.
		return false;
	}

	@Override
	public void setDefaultValue(String defVal) {
		// Do nothing
	}

	@Override
	public void setStateDefault() {
		// Do nothing
	}
}
