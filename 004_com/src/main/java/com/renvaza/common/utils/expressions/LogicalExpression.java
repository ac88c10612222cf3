/*
 * And/Or node over two Boolean operands, returning a new Boolean Result.
 */
package com.renvaza.common.utils.expressions;

public class LogicalExpression extends BinaryExpression implements IExpression {
	public enum Operator {
		And, Or
	}

	private final Operator operator;

	public LogicalExpression(Operator operator) {
		this.operator = operator;
	}

	@Override
	public Result evaluate(IEvaluationContext context) throws EvaluationException {
		if (!this.hasTwoChildren()) throw new EvaluationException(EvaluationException.Type.NeedTwoChildren);

		// Both children are always evaluated before they are combined. So in false && x, a missing
		// symbol x still throws instead of being skipped.
		Result a = this.children.get(0).evaluate(context);
		Result b = this.children.get(1).evaluate(context);

		Result r = new Result();
		if (!a.isTypeBoolean() || !b.isTypeBoolean()) throw new EvaluationException(EvaluationException.Type.WrongType);

		boolean aVal = (Boolean)a.getValue();
		boolean bVal = (Boolean)b.getValue();
		boolean rVal = false;

		switch (this.operator) {
		case And: rVal = aVal && bVal; break;
		case Or: rVal = aVal || bVal; break;
		}

		r.setValue(rVal);
		return r;
	}
	
	@Override
	public int getPriority() {
		// And at 11 binds tighter than Or at 12. In a || b && c, b first sits under ||; when &&
		// arrives it takes b's place under || and adopts b, giving a || (b && c).
		return this.operator.equals(Operator.And) ? 11 : 12;
	}
}
