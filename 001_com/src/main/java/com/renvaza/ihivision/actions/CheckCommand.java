/*
 * Implements an executable check that evaluates a parsed boolean expression whose symbols are read
 * as integer values of SNMP MIB variables from the action's agent. The constructor parses the
 * expression text once; execute evaluates it, stores the result as the action's success flag and,
 * on false, puts an ERROR_MESSAGE entry into the dictionary. SNMP failures raised during symbol
 * lookup travel wrapped in an EvaluationException, and a timeout can be mapped to a fixed result
 * instead of an error.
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

    protected static class MibEvaluationContext implements IEvaluationContext {

        final ActionContext actionContext;

        protected MibEvaluationContext(ActionContext actionContext) {
            this.actionContext = actionContext;
        }

        @Override
        public Object findSymbolValue(String symbol) throws EvaluationException {
            try {
                Agent agent = actionContext.getAgent();
                MibVariable mibVariable = agent.getSnmpVal(symbol);
                return mibVariable.getIntValue();
            } catch (SnmpException snmpException) {
                throw new EvaluationException(snmpException);
            }
        }
    }
    protected IExpression expression;
    protected boolean onTimeoutExpression;
    protected String rawComplexExpresseion = "";

    /**
     * The expression is parsed here; if parsing fails, expression stays null and the failure only
     * surfaces as an IllegalStateException when evaluateExpression runs.
     */
    public CheckCommand(String complexExpression, boolean ignoreTimeout, boolean onTimeoutExpression) {
        super(ignoreTimeout);
        this.onTimeoutExpression = onTimeoutExpression;
        setExpression(complexExpression);
        rawComplexExpresseion = complexExpression;
    }

    @Override
    public void execute(ActionContext actionContext) throws ActionException {
        boolean result = evaluateExpression(actionContext);
        actionContext.setSuccessful(result);
        if (!result) {
            actionContext.getDictionary().put("ERROR_MESSAGE", "Expression not true: '" + rawComplexExpresseion + "'");
        }
    }

    protected boolean evaluateExpression(ActionContext actionContext) throws ActionException {
        IEvaluationContext evaluationContext = new MibEvaluationContext(actionContext);
        if (expression == null) {
            throw new IllegalStateException("Expression could not be parsed: '" + rawComplexExpresseion + "'");
        }
        try {
         return expression.isTrue(evaluationContext);
        } catch (EvaluationException evaluationException) {
            // Only an Unknown-type evaluation error caused by SNMP is examined; with ignoreTimeout
            // set, a TimeoutPduException yields onTimeoutExpression as the result, while every
            // other failure becomes an ActionException.
            if (EvaluationException.Type.Unknown.equals(evaluationException.getType()) && evaluationException.getCause() instanceof SnmpException) {
                SnmpException snmpException = (SnmpException) evaluationException.getCause();
                if (ignoreTimeout && snmpException instanceof TimeoutPduException) {
                    return onTimeoutExpression;
                }
            }
            throw new ActionException(evaluationException);
        }
    }

    public void setExpression(String complexExpression) {
        try {
            // A ParsingException is logged and swallowed, leaving the previous expression in
            // place, which is null when this is called from the constructor.
            expression = ExpressionParser.parse(complexExpression);
        } catch (ParsingException ex) {
            Logger.getLogger(CheckCommand.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
