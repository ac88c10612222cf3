/*
 * Ordering comparison node. It evaluates both children, requires two Integers, and returns a
 * Boolean Result for >, <, >= or <=.
 */
package com.renvaza.common.utils.expressions;

public class RelationalExpression extends BinaryExpression implements IExpression {
	public enum Operator {
		GreaterEqual, LowerEqual, Greater, Lower
	}

	private final Operator operator;

	public RelationalExpression(Operator operator) {
		this.operator = operator;
	}

	@Override
	public Result evaluate(IEvaluationContext context) throws EvaluationException {
		if (!this.hasTwoChildren()) throw new EvaluationException(EvaluationException.Type.NeedTwoChildren);

		Result a = this.children.get(0).evaluate(context);
		Result b = this.children.get(1).evaluate(context);

		Result r = new Result();
		// Only integers can be ordered; comparing strings or Booleans ends in WrongType.
		if (!a.isTypeInteger() || !b.isTypeInteger()) throw new EvaluationException(EvaluationException.Type.WrongType);
		int aInt = (Integer)a.getValue();
		int bInt = (Integer)b.getValue();
		boolean rVal = false;

		switch (this.operator) {
		case Greater: rVal = aInt > bInt; break;
		case Lower: rVal = aInt < bInt; break;
		case GreaterEqual: rVal = aInt >= bInt; break;
		case LowerEqual: rVal = aInt <= bInt; break;
		}

		r.setValue(rVal);

		return r;
	}
	
	@Override
	public int getPriority() {
		// Priority 6 is the smallest of the binary operators, so this node binds tightest: 1 < 2
		// == true groups as (1 < 2) == true.
		return 6;
	}
}
