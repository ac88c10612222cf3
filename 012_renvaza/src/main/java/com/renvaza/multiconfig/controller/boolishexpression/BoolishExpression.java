package com.renvaza.multiconfig.controller.boolishexpression;

/**
 * A node of an expression tree over data of type T. Iterating a node yields its child operands, so
 * a tree can be walked without knowing the node types.
 */
public interface BoolishExpression<T> extends Iterable<BoolishExpression<T>> {

	/**
	 * true if right operands for this boolish-expression
	 * @param validationData the data to validate (e.g. a hashmap)
	 * @return true if valid
	 * @throws UnsupportedOperationException for detected circular dependency.
	 */
	public boolean isTrue(T validationData);
	
	/**
	 * Add (sub) boolishExpressions as operands
	 * @param boolishExpression
	 */
	public void addChildExpression(BoolishExpression<T> boolishExpression);
	
	/**
	 * Remove (sub) boolishExpressions as operands
	 * @param boolishExpression
	 */	
	public void removeChildExpression(BoolishExpression<T> boolishExpression);
	
	/**
	 * Returns a readable text form, for example (a)&&(b) for an and of two children.
	 */
	public String toOperandExpr();
}
