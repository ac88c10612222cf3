package com.renvaza.multiconfig.controller.boolishexpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides a Iterator from the ArrayList
 * It is intended as super class for multi operand operations
 *
 * @param <T> the generic type
 */
public abstract class BoolishExpressionMultiOp<T> extends BoolishExpressionAbstract<T> {
	
	/**
	 * Kept in insertion order, and duplicates are kept. Evaluation and text both follow this
	 * order.
	 */
	protected List<BoolishExpression<T>> childs = new ArrayList<BoolishExpression<T>>();
	
	public void addChildExpression(BoolishExpression<T> boolishExpression){
		childs.add(boolishExpression);
	}
	
	public void removeChildExpression(BoolishExpression<T> boolishExpression){
		// Removes only the first element equal to the argument.
		childs.remove(boolishExpression);
	}

	@Override
	public Iterator<BoolishExpression<T>> iterator() {
		return childs.iterator();
	}
}
