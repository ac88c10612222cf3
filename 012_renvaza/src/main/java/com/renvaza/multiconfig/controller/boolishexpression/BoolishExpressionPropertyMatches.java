package com.renvaza.multiconfig.controller.boolishexpression;

/**
 * True if the property value matches the given regular expression.
 * (T property, String, value)
 * 
 */
public class BoolishExpressionPropertyMatches<K> extends BoolishExpressionPropertyString<K> {

	/**
	 * Instantiates a new boolish expression property matches.
	 *
	 * @param attribute the attribute
	 * @param value the value
	 */
	public BoolishExpressionPropertyMatches(K attribute, String value) {
		super(attribute, value);
	}

	@Override
	protected boolean _valueOperation(String propVal, String value) {
		// String.matches requires the whole property value to match the pattern. An invalid
		// pattern throws PatternSyntaxException during evaluation, not at construction.
		return propVal.matches(value);
	}

	public String toOperandExpr() {
		// Example: the key name and the value a.* give "name matches a.*", plus "(case ignored)"
		// when the test is case-insensitive.
		String r = property+" matches "+value;
		if(caseSensitive==false)
			r += "(case ignored)";
		return r;
	}
}
