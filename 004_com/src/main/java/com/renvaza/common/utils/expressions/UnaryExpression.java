/*
 * Base for one-operand nodes with a single child slot. The parser fills the slot while
 * acceptsChildren is true, and the child can later be swapped by identity.
 */
package com.renvaza.common.utils.expressions;

public abstract class UnaryExpression extends BaseExpression implements IExpression {
	protected IExpression singleChild;

	@Override
	public boolean acceptsChildren() {
		return singleChild == null;
	}

	@Override
	public void addChild(IExpression child) {
		// This overwrites any earlier child; the parser only calls it while the slot is empty.
		this.singleChild = child;
	}
	
	@Override
	public boolean changeChild(IExpression oldExpression, IExpression newExpression) {
		if (this.singleChild == oldExpression) {
			this.singleChild = newExpression;
			return true;
		}
		return false;
	}
}
