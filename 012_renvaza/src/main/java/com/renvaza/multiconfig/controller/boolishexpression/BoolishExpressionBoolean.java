/*
 * Constant leaf expression that ignores the validation data and returns the value fixed at
 * construction; it accepts no children, and its operand text is just true or false.
 */
package com.renvaza.multiconfig.controller.boolishexpression;

public class BoolishExpressionBoolean<T> extends BoolishExpressionAbstract<T> {
	
	private final boolean isTrue;
	public BoolishExpressionBoolean(boolean isTrue) {
		this.isTrue = isTrue;
	}

	@Override
	protected boolean _isTrue(T validationData) {
		return isTrue;
	}

	@Override
	public void addChildExpression(BoolishExpression<T> boolishExpression) {
		throw new UnsupportedOperationException("No child validator allowed here");
	}

	@Override
	public void removeChildExpression(BoolishExpression<T> boolishExpression) {
		throw new UnsupportedOperationException("No child validator allowed here");
	}
	
	public String toOperandExpr() {
		return new StringBuffer().append(isTrue).toString();
	}
}
