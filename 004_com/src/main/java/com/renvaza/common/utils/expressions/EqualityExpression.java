/*
 * Equality and inequality node for two operands of the same type. Both children are evaluated, and
 * the pair is matched as Integer, String or Boolean. The comparison for that type then yields a
 * Boolean Result.
 */
package com.renvaza.common.utils.expressions;

public class EqualityExpression extends BinaryExpression implements IExpression {
	public enum Operator {
		Equal, NotEqual
	}

	private final Operator operator;

	public EqualityExpression(Operator operator) {
		this.operator = operator;
	}

	@Override
	public Result evaluate(IEvaluationContext context) throws EvaluationException {
		if (!this.hasTwoChildren()) throw new EvaluationException(EvaluationException.Type.NeedTwoChildren);

		Result a = this.children.get(0).evaluate(context);
		Result b = this.children.get(1).evaluate(context);

		boolean rInt = false;

		// Both sides must share a type: 1 == '1' pairs an Integer with a String and falls through
		// to WrongType instead of comparing as false.
		if (Result.areTypeInteger(a, b)) {
			rInt = this.buildIntegerResult((Integer)a.getValue(), (Integer)b.getValue());
		} else if (Result.areTypeString(a, b)) {
			rInt = this.buildStringResult((String)a.getValue(), (String)b.getValue());
		} else if (Result.areTypeBoolean(a, b)) {
			rInt = this.buildBooleanResult((Boolean)a.getValue(), (Boolean)b.getValue());
		} else {
			throw new EvaluationException(EvaluationException.Type.WrongType);
		}

		Result r = new Result();
		r.setValue(rInt);
		return r;
	}

	private boolean buildIntegerResult(int aInt, int bInt) {
		switch (this.operator) {
		case Equal: return aInt == bInt;
		case NotEqual: return aInt != bInt;
		}
		throw new UnsupportedOperationException("Unbekannter Operator");
	}

	private boolean buildBooleanResult(boolean aInt, boolean bInt) {
		switch (this.operator) {
		case Equal: return aInt == bInt;
		case NotEqual: return aInt != bInt;
		}
		throw new UnsupportedOperationException("Unbekannter Operator");
	}

	private boolean buildStringResult(String aInt, String bInt) {
		switch (this.operator) {
		// Strings compare by content, so 'ab' == "ab" is true whichever quote character each side
		// was written with.
		case Equal: return aInt.equals(bInt);
		case NotEqual: return !aInt.equals(bInt);
		}
		throw new UnsupportedOperationException("Unbekannter Operator");
	}
	
	@Override
	public int getPriority() {
		// Priority 7 sits above relational (6), so a < 1 == true groups as (a < 1) == true. It
		// sits below logical (11, 12), so a == 1 && b groups the comparison first.
		return 7;
	}
}
