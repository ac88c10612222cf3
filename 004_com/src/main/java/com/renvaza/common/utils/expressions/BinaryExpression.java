/*
 * Base for two-operand nodes. Operands are kept in insertion order, so for evaluate index 0 is the
 * left side and index 1 is the right side.
 */
package com.renvaza.common.utils.expressions;

import java.util.ArrayList;
import java.util.List;

public abstract class BinaryExpression extends BaseExpression implements IExpression {
	protected final List<IExpression> children = new ArrayList<IExpression>();

	protected BinaryExpression() {
	}
	
	public boolean hasTwoChildren() {
		return this.children.size() == 2;
	}
	
	@Override
	public boolean acceptsChildren() {
		// The parser checks this before it calls addChild, because addChild does no count check of
		// its own.
		return this.children.size() < 2;
	}
	
	@Override
	public void addChild(IExpression expression) {
		this.children.add(expression);
	}
	
	@Override
	public boolean changeChild(IExpression oldExpression, IExpression newExpression) {
		for (int i = 0; i < this.children.size(); i++) {
			if (this.children.get(i) == oldExpression) {
				// Replacing at the same index keeps the operand on its side, which matters for
				// non-symmetric operators like <. Matching is by identity, not equals.
				this.children.remove(i);
				this.children.add(i, newExpression);
				return true;
			}
		}
		return false;
	}
}
