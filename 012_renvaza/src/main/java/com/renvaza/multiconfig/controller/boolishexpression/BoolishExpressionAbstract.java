/*
 * Base for every expression node; isTrue wraps the subclass's _isTrue with a per-instance flag, so
 * reaching the same node again mid-evaluation, as in a cyclic tree, throws.
 */
package com.renvaza.multiconfig.controller.boolishexpression;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BoolishExpressionAbstract<T> implements
		BoolishExpression<T> {

	private boolean recursionFlag = false;

	abstract protected boolean _isTrue(T validationData);

	@Override
	final public boolean isTrue(T validationData) {
		if (recursionFlag)
			throw new UnsupportedOperationException("circular recursion detected!");
		try {
			recursionFlag = true;
			return _isTrue(validationData);
		} finally {
			// Cleared in finally so a child's exception does not leave this node stuck as in
			// progress.
			recursionFlag = false;
		}
	}

	@Override
	public Iterator<BoolishExpression<T>> iterator() {
		return (new ArrayList<BoolishExpression<T>>()).iterator();
	}

}
