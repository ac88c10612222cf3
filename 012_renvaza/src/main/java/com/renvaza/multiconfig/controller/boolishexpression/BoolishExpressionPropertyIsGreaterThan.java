package com.renvaza.multiconfig.controller.boolishexpression;

/**
 * True if the property value, as an integer, is greater than the given value.
 * (T property, {@link String}, value)
 * 
 *
 * @param <K> the key type
 */
public class BoolishExpressionPropertyIsGreaterThan <K> extends BoolishExpressionPropertyValue<K, String> {

	/**
	 * Instantiates a new boolish expression property is greater than.
	 *
	 * @param attribute the attribute
	 * @param value the value
	 */
	public BoolishExpressionPropertyIsGreaterThan(K attribute, String value) {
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
		// A property value that is not an integer throws NumberFormatException during evaluation
		// instead of giving false. Example: 10 is greater than 9 numerically.
		int i1 = Integer.valueOf(propVal);
		int i2 = Integer.valueOf(value);
		return i1 > i2;
	}

	public String toOperandExpr() {
		return property+" is greater than "+value;
	}

}
