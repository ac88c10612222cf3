/*
 * Node the parser returns for a null or empty input. It takes no children and evaluates to null.
 */
package com.renvaza.common.utils.expressions;

public class EmptyExpression extends BaseExpression implements IExpression {
	@Override
	public Result evaluate(IEvaluationContext context) {
		// It returns null instead of a Result, so isTrue on this node throws WrongExpectedType.
		return null;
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
		throw new UnsupportedOperationException();
	}

	@Override
	public int getPriority() {
		throw new UnsupportedOperationException();
	}
}
