package com.renvaza.multiconfig.controller.boolishexpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides a Iterator from the ArrayList
 * It is intended as super class for single operand operations
 *
 * @param <T> the generic type
 */
public class BoolishExpressionNeutral<T> extends BoolishExpressionAbstract<T>{
	
	/**
	 * Holds at most one child, and a child must be added before evaluation.
	 */
	private BoolishExpression<T> child = null;
	
	/**
	 * Drops the child unconditionally, unlike the overload below, which removes it only when it is
	 * the same instance.
	 */
	public void removeChildExpression(){
		child = null;
	}
	
	@Override
	protected boolean _isTrue(T validationData){
		// Passes the child's result through unchanged.
		return child.isTrue(validationData);
	}
	
	@Override
	public void addChildExpression(BoolishExpression<T> boolishExpression){
		// A second add is refused rather than replacing the first child, so the first child must
		// be removed beforehand.
		if(child==null)
			child = boolishExpression;
		else
			throw new UnsupportedOperationException("Not more than one child validator allowed here");
	}
	
	/**
	 * Remove a child expression
	 * @param boolishExpression the expression to remove; the child is only removed if it is this expression
	 */
	@Override
	public void removeChildExpression(BoolishExpression<T> boolishExpression){
		if (child == boolishExpression)
			this.child = null;
	}

	@Override
	public Iterator<BoolishExpression<T>> iterator() {
		// Always exactly one element, which is null while no child is set.
		List<BoolishExpression<T>> childs = new ArrayList<BoolishExpression<T>>();
		childs.add(child);
		return childs.iterator();
	}
	
	@Override
	public String toOperandExpr() {
		if(child==null) {
			String s = "child==null";
		}
		String childExpr;
		try {
			childExpr = child.toOperandExpr();
		}catch(Exception ex) {
			childExpr = ex.toString();
		}
		// Example: the child text a==1 gives (a==1).
		return "(" + childExpr +")";
	}
}
