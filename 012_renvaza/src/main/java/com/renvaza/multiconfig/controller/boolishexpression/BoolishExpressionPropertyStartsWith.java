package com.renvaza.multiconfig.controller.boolishexpression;

/**
 * True if the property value starts with the given value.
 * (T property, String, value)
 * 
 */
public class BoolishExpressionPropertyStartsWith<K> extends BoolishExpressionPropertyString<K>  {

	/**
	 * Instantiates a new boolish expression property starts with.
	 *
	 * @param attribute the attribute
	 * @param value the value
	 */
	public BoolishExpressionPropertyStartsWith(K attribute, String value) {
		super(attribute, value);
	}

	@Override
	protected boolean _valueOperation(String propVal, String value) {
		// When case is ignored, both strings arrive here already lower-cased.
		return propVal.startsWith(value);
	}

	public String toOperandExpr() {
		// Example: the key name and the value ab give "name startsWith ab", plus "(case ignored)"
		// when the test is case-insensitive.
		String r = property+" startsWith "+value;
		if(caseSensitive==false)
			r += "(case ignored)";
		return r;
	}
}
