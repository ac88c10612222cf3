/*
 * Parses a boolean expression once, when the command is built, and on execute evaluates it with
 * each symbol resolved to the integer value of a MIB variable read from the context's agent. The
 * result becomes the context's success flag. On false, an ERROR_MESSAGE dictionary entry is
 * written: the configured message with variables replaced, or a default that quotes the raw
 * expression. An SNMP timeout, when ignoreTimeout is set, yields onTimeoutExpression instead of an
 * exception.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.expressions.EvaluationException;
import com.renvaza.common.utils.expressions.ExpressionParser;
import com.renvaza.common.utils.expressions.IEvaluationContext;
import com.renvaza.common.utils.expressions.IExpression;
import com.renvaza.common.utils.expressions.ParsingException;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CheckCommand extends BaseCommand implements IExecutable {

	protected IExpression expression;
	/**
	 * Result to report in place of an evaluation that an ignored SNMP timeout cut short.
	 */
	protected boolean onTimeoutExpression;
	protected String rawComplexExpresseion = "";
	protected String errorMessage;

	protected static class MibEvaluationContext implements IEvaluationContext {

		final ActionContext actionContext;

		protected MibEvaluationContext(ActionContext actionContext) {
			this.actionContext = actionContext;
		}

		@Override
		public Object findSymbolValue(String symbol) throws EvaluationException {
			try {
				Agent agent = actionContext.getAgent();
				// The SnmpException is wrapped as the cause so that evaluateExpression can unwrap
				// it and spot a timeout.
				MibVariable mibVariable = agent.getSnmpVal(symbol);
				return mibVariable.getIntValue();
			} catch (SnmpException snmpException) {
				throw new EvaluationException(snmpException);
			}
		}

	};

	public CheckCommand(String complexExpression, boolean ignoreTimeout, boolean onTimeoutExpression, String errorMessage) {
		super(ignoreTimeout);
		this.onTimeoutExpression = onTimeoutExpression;
		// A parse failure throws IllegalArgumentException here, so a bad expression stops
		// construction before the raw text is stored.
		setExpression(complexExpression);
                rawComplexExpresseion = complexExpression;
		this.errorMessage = errorMessage;

	}

	@Override
	public void execute(ActionContext actionContext) throws ActionException {
		boolean result = evaluateExpression(actionContext);
		actionContext.setSuccessful(result);
		if(!result){
			String errMsg = null;
			if(errorMessage != null)
			{
				errMsg = actionContext.getDictionary().replaceVariables(errorMessage);
			}
			// If errorMessage is null, or replaceVariables returns null, the default message is
			// used.
			if(errMsg != null)
			{
				actionContext.getDictionary().put("ERROR_MESSAGE", errMsg);
			}
			else
			{
				actionContext.getDictionary().put("ERROR_MESSAGE", "Expression not true: '" + rawComplexExpresseion + "'");
			}
		}
	}

	protected boolean evaluateExpression(ActionContext actionContext) throws ActionException {
		IEvaluationContext evaluationContext = new MibEvaluationContext(actionContext);
		try {
			return expression.isTrue(evaluationContext);
		} catch (EvaluationException evaluationException) {
			// The unwrap happens only for type Unknown with an SnmpException cause. Any other
			// error, or a timeout while ignoreTimeout is false, becomes an ActionException. For
			// example, with ignoreTimeout true and onTimeoutExpression false, a timeout makes
			// execute record a failure with ERROR_MESSAGE.
			if (EvaluationException.Type.Unknown.equals(evaluationException.getType())
					&& evaluationException.getCause() instanceof SnmpException) {
				SnmpException snmpException = (SnmpException) evaluationException.getCause();
				if (ignoreTimeout) {
					if (snmpException instanceof TimeoutPduException) {
						return onTimeoutExpression;
					}
				}
			}
			throw new ActionException(evaluationException);
		}
	}

	/**
	 * Calling this after construction replaces the expression but not rawComplexExpresseion, so
	 * the default error message still quotes the constructor's text.
	 */
	public void setExpression(String complexExpression) {
		try {
			expression = ExpressionParser.parse(complexExpression);
		} catch (ParsingException ex) {
			Logger.getLogger(CheckCommand.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalArgumentException("Cannot parse expression: '" + complexExpression + "'", ex);
		}
	}
}
