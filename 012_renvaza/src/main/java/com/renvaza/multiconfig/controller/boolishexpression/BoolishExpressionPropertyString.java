package com.renvaza.multiconfig.controller.boolishexpression;

/**
 * Base class for string comparisons of a property value, optionally case insensitive.
 * (T property, String value)
 * 
 */
public abstract class BoolishExpressionPropertyString<K> extends BoolishExpressionPropertyValue<K, String> {
	
	/**
	 * Comparisons are case-sensitive unless this is switched off.
	 */
	protected boolean caseSensitive = true; 
	
	/**
	 * Instantiates a new boolish expression property string.
	 *
	 * @param attribute the attribute
	 * @param value the value
	 */
	public BoolishExpressionPropertyString(K attribute, String value) {
		super(attribute, value);
	}
	
	/**
	 * Sets the case sensitive.
	 *
	 * @param b true, if string comparison is case sensitive
	 */
	public void setCaseSensitive(boolean b) {
		this.caseSensitive=b;
	}
	
	protected boolean valueOperation(String propVal) {
		// When case is ignored, both sides are lower-cased with the default locale before
		// comparing. Example: ABC equals abc only in that mode.
		return caseSensitive ? 
			_valueOperation(propVal,value) : 
			_valueOperation(propVal.toLowerCase(), value.toLowerCase());
	}
	
	
	/**
	 * Subclasses receive both strings already normalised and apply only their own comparison.
	 */
	abstract protected boolean _valueOperation(String propVal, String value);
	
}
