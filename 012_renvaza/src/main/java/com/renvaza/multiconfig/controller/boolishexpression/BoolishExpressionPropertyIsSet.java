package com.renvaza.multiconfig.controller.boolishexpression;

import java.util.Map;

/**
 * True if the properties contain the given key.
 * (T property)
 * 
 * 
 */
public class BoolishExpressionPropertyIsSet<K, V> extends
		BoolishExpressionProperty<K, V> {

	/**
	 * Instantiates a new boolish expression property is set.
	 *
	 * @param attribute the attribute
	 */
	public BoolishExpressionPropertyIsSet(K attribute) {
		super(attribute);
	}

	@Override
	protected boolean _isTrue(Map<K, V> properties) {

		if (property == null)
			throw new NullPointerException(
					"Members not properly initialized");

		// True even for a key mapped to null, whereas the value tests give false for such a key.
		return properties.containsKey(this.property);
	}

	public String toOperandExpr() {
		// Example: the key name gives "isset name".
		return "isset " + property.toString();
	}

}
