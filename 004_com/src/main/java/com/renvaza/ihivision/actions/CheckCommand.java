/*
 * Command that parses a boolean expression once and, on execute, evaluates it with symbol values
 * read as integers over SNMP from the context agent. The result becomes the context success flag,
 * and a false result also writes ERROR_MESSAGE. When timeouts are ignored, a fixed result can take
 * the place of a timed-out evaluation.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.expressions.EvaluationException;
import com.renvaza.common.utils.expressions.ExpressionParser;
import com.renvaza.common.utils.expressions.IEvaluationContext;
import com.renvaza.common.utils.expressions.IExpression;
import com.renvaza.common.utils.expressions.ParsingException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CheckCommand extends BaseCommand implements IExecutable {

    protected static class MibEvaluationContext implements IEvaluationContext {

	final ActionContext actionContext;

	protected MibEvaluationContext(ActionContext actionContext) {
	    super();
	    this.actionContext = actionContext;
	}

	@Override
	public Object findSymbolValue(String symbolName) throws EvaluationException {
	    Object result;
	    try {
		// The symbol name is read from the agent as an integer; SNMP failures are wrapped in
		// EvaluationException.
		result = this.actionContext.getAgent().getSnmpVal(symbolName).getIntValue();
	    } catch (SnmpException e) {
		throw new EvaluationException(e);
	    }
	    return result;
	}
    }
    protected IExpression expression;
    /**
     * Result used in place of the evaluation when a timeout is ignored.
     */
    protected boolean onTimeoutExpression;
    protected String rawComplexExpresseion = "";

    public CheckCommand(String expression, boolean ignoreTimeout, boolean onTimeoutExpression) {
	super(ignoreTimeout);
	this.onTimeoutExpression = onTimeoutExpression;
	setExpression(expression);
	this.rawComplexExpresseion = expression;
    }

    @Override
    public void execute(ActionContext context) throws ActionException {
	boolean expressionValue = evaluateExpression(context);
	context.setSuccessful(expressionValue);
	if (!expressionValue) {
	    context.getDictionary().put("ERROR_MESSAGE", "Expression not true: '" + this.rawComplexExpresseion + "'");
	}
    }

    protected boolean evaluateExpression(ActionContext context) throws ActionException {
	MibEvaluationContext evaluationContext = new MibEvaluationContext(context);
	if (expression == null) {
	    // Reached when parsing failed in setExpression, which only logs the error and, after the
	    // constructor, leaves expression null.
	    throw new IllegalStateException("Expression could not be parsed: '" + this.rawComplexExpresseion + "'");
	}
	boolean result;
	try {
	    result = expression.isTrue(evaluationContext);
	} catch (EvaluationException e) {
	    // Only an Unknown-typed failure whose direct cause is a TimeoutPduException, with the
	    // inherited ignoreTimeout flag set, is replaced; any other failure becomes an
	    // ActionException.
	    if (EvaluationException.Type.Unknown.equals(e.getType())
		    && (e.getCause() instanceof SnmpException)
		    && this.ignoreTimeout
		    && (((SnmpException) e.getCause()) instanceof TimeoutPduException)) {
		result = onTimeoutExpression;
	    } else {
		throw new ActionException(e);
	    }
	}
	return result;
    }

    public void setExpression(String rawExpresseion) {
	try {
	    expression = ExpressionParser.parse(rawExpresseion);
	} catch (ParsingException ex) {
	    Logger.getLogger(CheckCommand.class.getName()).log(Level.SEVERE, null, ex);
	}
    }
    
   
}
