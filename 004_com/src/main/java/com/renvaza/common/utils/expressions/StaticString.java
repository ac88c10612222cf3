/*
 * Leaf node for a quoted literal. The parser passes in the text between the quotes, and evaluation
 * returns it as a String Result, so '5' never compares as the number 5.
 */
package com.renvaza.common.utils.expressions;

public class StaticString extends BaseExpression implements IExpression {
	final String stringValue;
	
	public StaticString(String stringValue) {
		this.stringValue = stringValue;
	}

	@Override
	public Result evaluate(IEvaluationContext context) throws EvaluationException {
		Result r = new Result();
		r.setValue(this.stringValue);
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
		// This node has no children, so no replacement can match and false is returned.
		return false;
	}

	@Override
	public int getPriority() {
		return 1;
	}
}
