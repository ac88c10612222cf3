package com.renvaza.multiconfig.controller.boolishexpression;

/**
 * True if the property value, as an integer, is lower than the given value.
 * (T property, {@link String}, value)
 */
public class BoolishExpressionPropertyIsLowerThan <K> extends BoolishExpressionPropertyValue<K, String> {

	/**
	 * Instantiates a new boolish expression property is lower than.
	 *
	 * @param attribute the attribute
	 * @param value the value
	 */
	public BoolishExpressionPropertyIsLowerThan(K attribute, String value) {
		// The value is parsed below only to fail early: a non-integer or null value throws
		// NumberFormatException at construction.
		super(attribute, value);
		/*
		 * just to check value == int
		 */
		Integer.valueOf(value);
	}

	@Override
	protected boolean valueOperation(String propVal) {
		// A property value that is not an integer throws NumberFormatException during evaluation.
		// Example: 9 is lower than 10 numerically.
		int i1 = Integer.valueOf(propVal);
		int i2 = Integer.valueOf(value);
		return i1 < i2;
	}

	public String toOperandExpr() {
		return property+" is lower than "+value;
	}
}
