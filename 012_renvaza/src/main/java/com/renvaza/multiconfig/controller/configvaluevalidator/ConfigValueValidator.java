package com.renvaza.multiconfig.controller.configvaluevalidator;

/**
 * Interface for validating user input
 */
public interface ConfigValueValidator
{
	/**
	 * Returns true when configValue is acceptable for the described value.
	 */
	public
	boolean
	validate(String configValue);
}
