/*
 * Leaf node for a bare name. true and false become Boolean constants; any other name is looked up
 * through the evaluation context on every evaluation.
 */
package com.renvaza.common.utils.expressions;

public class Symbol extends BaseExpression implements IExpression {
	final String symbol;
	
	public Symbol(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public Result evaluate(IEvaluationContext context) throws EvaluationException {
		Result r = new Result();
		// These literals are checked before the context, so a context value named true is never
		// consulted.
		if ("true".equals(this.symbol)) {
			r.setValue(true);
		} else if ("false".equals(this.symbol)) {
			r.setValue(false);
		} else {
			Object symbolValue = null;
			try {
				symbolValue = context.findSymbolValue(this.symbol);
			} catch (Exception e) {
				if (e instanceof EvaluationException) {
					throw (EvaluationException)e;
				} else {
					throw new EvaluationException(e);
				}
			}
			// A null lookup is reported as SymbolNotFound with the name as additional info, so a
			// symbol never evaluates to null.
			if (symbolValue == null) throw new EvaluationException(EvaluationException.Type.SymbolNotFound, this.symbol);
			r.setValue(symbolValue);
		}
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
		return 1;
	}
}
