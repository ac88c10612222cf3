/*
 * A ConfigVariable that carries two extra flags, isEqual and isAllSupported, which both default to
 * true.
 */
package com.renvaza.multiconfig.model;

public class CommonValue extends ConfigVariable {

	public boolean isEqual = true; // False if all variables doesn't share this value
	public boolean isAllSupported = true;

	// == constructors ==================================================================================================

	public CommonValue() {
	}

	public CommonValue(String varName, String varValue) {
		super(varName, varValue);
	}

	public CommonValue(String varName, String varValue, boolean isDirty) {
		super(varName, varValue, isDirty);
	}

	public CommonValue(String varName, String varValue, boolean isDirty, boolean isEqual, boolean isAllSupported) {
		this(varName, varValue, isDirty);
		this.isEqual = isEqual;
		this.isAllSupported = isAllSupported;
	}

	// == methods =======================================================================================================

	@Override
	public CommonValue cloneMe() {
		// Uses the five-argument constructor so the copy keeps the current isEqual and
		// isAllSupported flags instead of getting their default of true, alongside the name, value
		// and dirty flag.
		return new CommonValue(varName, varValue, isDirty, isEqual, isAllSupported);
	}

}
