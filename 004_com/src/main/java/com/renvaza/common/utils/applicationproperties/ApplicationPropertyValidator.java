package com.renvaza.common.utils.applicationproperties;

/**
 * Checks the values of an application property of one type.
 */
public interface ApplicationPropertyValidator {

	boolean isValid(String value);

	/** The name of the type, shown when a value is invalid. */
	String getTypeName();

	/** The values the property may take, or null when it is not limited to a list. */
	String[] getPossibleValues();
}
