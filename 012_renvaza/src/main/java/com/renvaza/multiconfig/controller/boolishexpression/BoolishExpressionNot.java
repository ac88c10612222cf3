/*
 * Negates the result of its single child; adding a second child throws, and a child must be set
 * before isTrue is called, since evaluation dereferences it directly.
 */
package com.renvaza.multiconfig.controller.boolishexpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoolishExpressionNot<T> extends BoolishExpressionAbstract<T> {

	private BoolishExpression<T> child = null;

	@Override
	protected boolean _isTrue(T validationData) {
		return !child.isTrue(validationData);
	}

	@Override
	public void addChildExpression(BoolishExpression<T> boolishExpression) {
		if (child == null)
			child = boolishExpression;
		else
			throw new UnsupportedOperationException(
					"Not more than one child validator allowed here");
	}

	@Override
	public void removeChildExpression(BoolishExpression<T> boolishExpression) {
		if (child == boolishExpression)
			this.child = null;
	}

	@Override
	public Iterator<BoolishExpression<T>> iterator() {
		// Yields exactly one element, which is null when no child has been set.
		List<BoolishExpression<T>> childs = new ArrayList<BoolishExpression<T>>();
		childs.add(child);
		return childs.iterator();
	}

	public String toOperandExpr() {
		if(child==null) {
			String s = "child==null";
		}
		String childExpr;
		try {
			// With no child this call throws, and the exception text then appears inside the !( )
			// wrapper.
			childExpr = child.toOperandExpr();
		}catch(Exception ex) {
			childExpr = ex.toString();
		}
		return "!(" + childExpr +")";
	}

	
}
