/*
 * Shared base for expression tree nodes. It holds the parent link that the parser sets while it
 * rebuilds the tree, and it turns an evaluation into a yes/no answer.
 */
package com.renvaza.common.utils.expressions;

public abstract class BaseExpression implements IExpression {
	private IExpression parent;

	protected BaseExpression() {
	}

	@Override
	public IExpression getParent() {
		return this.parent;
	}

	@Override
	public boolean isTrue(IEvaluationContext context) throws EvaluationException {
		Result r = this.evaluate(context);
		// A null result, such as the one EmptyExpression returns, or any non-Boolean value ends in
		// WrongExpectedType instead of counting as false.
		if (r == null || !r.isTypeBoolean()) throw new EvaluationException(EvaluationException.Type.WrongExpectedType);
		return Boolean.TRUE.equals(r.getValue());
	}
	
	@Override
	public void setParent(IExpression parent) {
		this.parent = parent;
	}
}
