/*
 * Logical negation node. It evaluates its one child, requires a Boolean, and returns the inverted
 * value in a new Result.
 */
package com.renvaza.common.utils.expressions;

public class BooleanExpression extends UnaryExpression implements IExpression {
	public enum Operator {
		Not
	}

	private final Operator operator;
	
	public BooleanExpression(Operator operator) {
		this.operator = operator;
	}

	@Override
	public Result evaluate(IEvaluationContext context) throws EvaluationException {
		if (this.singleChild == null) throw new EvaluationException(EvaluationException.Type.NeedOneChild);
		
		Result a = this.singleChild.evaluate(context);
		if (!a.isTypeBoolean()) throw new EvaluationException(EvaluationException.Type.WrongType);
		boolean aBool = (Boolean)a.getValue();
		
		Result r = new Result();
		boolean rVal = false;
		
		switch (this.operator) {
		case Not: rVal = !aBool; break;
		}
		
		r.setValue(rVal);
		return r;
	}
	
	@Override
	public int getPriority() {
		// Priority 2 binds tighter than every binary operator. So for !a && b the parser climbs
		// from a up to !, and the whole !a becomes the left operand of &&.
		return 2;
	}
}
