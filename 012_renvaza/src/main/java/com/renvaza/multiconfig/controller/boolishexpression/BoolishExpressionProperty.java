package com.renvaza.multiconfig.controller.boolishexpression;

import java.util.Map;

/**
 * It is intended as super class for property operations
 * 
 * @param <K>
 *            the key type
 * @param <V>
 *            the value type
 */
public abstract class BoolishExpressionProperty<K, V> extends
		BoolishExpressionAbstract<Map<K, V>> {

	/**
	 * The map key tested by this expression. Property tests are leaves evaluated against a
	 * key-value map.
	 */
	protected final K property;

	protected BoolishExpressionProperty(K property) {
		this.property = property;
	}

	/**
	 * Property tests are leaves, so adding a child always throws.
	 */
	@Override
	public void addChildExpression(
			BoolishExpression<Map<K, V>> boolishExpression) {
		throw new UnsupportedOperationException(
				"No child validators allowed here");
	}

	/**
	 * Removing a child always throws, even for an expression that was never added.
	 */
	@Override
	public void removeChildExpression(
			BoolishExpression<Map<K, V>> boolishExpression) {
		throw new UnsupportedOperationException(
				"No child validators allowed here");
	}

}
