package com.renvaza.multiconfig.commonvalue.editor;

import java.util.Map;

/**
 * Interface, which provides the method to add available values which can be selected by the user.
 */
public interface ValueOptionsEditor extends CommonValueEditor {

	/**
	 * Add a value option to the GUI, which represents the value.
	 * 
	 * @param value
	 *            the option value
	 * @param description
	 *            The description of the value.
	 */
	void addOptionValue(String value, String description);

	/**
	 * Remove a previously added option value from the GUI.
	 * 
	 * @param value
	 *            The value to remove.
	 */
	void removeOptionValue(String value);

	/**
	 * Merge the given list of values with the list of options. Remove all values that are not given in the parameter. Add all values that are yet missing.
	 * 
	 * @param options
	 *            a Map with all option values, where the key is the value and the description the map value.
	 */
	void mergeOptionValues(Map<String, String> options);

	/**
	 * Indicate if the contents can be edited by the user.
	 * 
	 * @param editable
	 *            Set to TRUE if the editable mode should be activated.
	 */
	public void setEditable(boolean editable);
}
