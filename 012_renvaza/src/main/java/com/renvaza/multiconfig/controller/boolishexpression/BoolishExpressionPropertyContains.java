package com.renvaza.multiconfig.controller.boolishexpression;

/**
 * True if the property value contains the given value.
 * (T property, String, value)
 * 
 */
public class BoolishExpressionPropertyContains<K> extends BoolishExpressionPropertyString<K> {

	/**
	 * Instantiates a new boolish expression property contains.
	 *
	 * @param attribute the attribute
	 * @param value the value
	 */
	public BoolishExpressionPropertyContains(K attribute, String value) {
		super(attribute, value);
	}

	@Override
	protected boolean _valueOperation(String propVal, String value) {
		// When case is ignored, both strings arrive here already lower-cased.
		return propVal.contains(value);
	}
	
	public String toOperandExpr() {
		// Example: the key name and the value ab give "name contains ab", with "(case ignored)"
		// appended when the test is case-insensitive.
		String r = property+" contains "+value;
		if(caseSensitive==false)
			r += "(case ignored)";
		return r;
	}

}
