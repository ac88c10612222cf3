/*
 * Leaf node for an integer literal read by the parser. Each evaluation wraps the stored Integer in
 * a new Result.
 */
package com.renvaza.common.utils.expressions;

public class Numeric extends BaseExpression implements IExpression {
	final Integer value;
	
	public Numeric(Integer value) {
		this.value = value;
	}

	@Override
	public Result evaluate(IEvaluationContext context) {
		Result r = new Result();
		r.setValue(this.value);
		return r;
	}

	@Override
	public boolean acceptsChildren() {
		return false;
	}

	@Override
	public void addChild(IExpression expression) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean changeChild(IExpression oldExpression, IExpression newExpression) {
		return false;
	}

	@Override
	public int getPriority() {
		// Priority 1, shared by all leaves, is below every operator's priority, so the parser
		// never attaches an operator beneath a leaf; a following operator is placed above it.
		return 1;
	}
}
