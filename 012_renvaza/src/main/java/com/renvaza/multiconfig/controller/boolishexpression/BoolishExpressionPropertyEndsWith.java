package com.renvaza.multiconfig.controller.boolishexpression;

/**
 * True if the property value ends with the given value.
 * (T property, String, value)
 * 
 */
public class BoolishExpressionPropertyEndsWith <K> extends BoolishExpressionPropertyString<K>  {

	/**
	 * Instantiates a new boolish expression property ends with.
	 *
	 * @param attribute the attribute
	 * @param value the value
	 */
	public BoolishExpressionPropertyEndsWith(K attribute, String value) {
		super(attribute, value);
	}

	@Override
	protected boolean _valueOperation(String propVal, String value) {
		// When case is ignored, both strings arrive here already lower-cased.
		return propVal.endsWith(value);
	}

	public String toOperandExpr() {
		// Example: the key name and the value ab give "name endsWith ab", plus "(case ignored)"
		// when the test is case-insensitive.
		String r = property+" endsWith "+value;
		if(caseSensitive==false)
			r += "(case ignored)";
		return r;
	}
}
