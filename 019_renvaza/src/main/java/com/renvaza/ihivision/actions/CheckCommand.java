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

/**
 * Evaluates a boolean expression over SNMP values and sets the success flag. A false result stores
 * the expression text under ERROR_MESSAGE.
 */
public class CheckCommand extends BaseCommand implements IExecutable
{
    protected IExpression expression;
    protected boolean onTimeoutExpression;
    protected String rawComplexExpresseion = "";

    protected static class MibEvaluationContext implements IEvaluationContext
    {
        final ActionContext actionContext;

        protected MibEvaluationContext(ActionContext actionContext)
        {
            this.actionContext = actionContext;
        }

        /**
         * Each symbol is read from the agent as a MIB variable and returned as its int value. SNMP
         * errors are wrapped so that evaluateExpression can unwrap them.
         */
        @Override
        public Object findSymbolValue(String name) throws EvaluationException
        {
            try
            {
                Agent agent = actionContext.getAgent();
                MibVariable mibVariable = agent.getSnmpVal(name);
                return mibVariable.getIntValue();
            }
            catch (SnmpException snmpException)
            {
                throw new EvaluationException(snmpException);
            }
        }
    }

    /**
     * Constructs a Check command.
     *
     * The expression is parsed by the expression parser and may contain modifiers.
     * Example: "11.3.6.1.4.1.248.11.10.1.1.5.0 = ~0000000000000000000000 or \"<= 34\""
     *
     * Modifier:
     *      -> ~ between the '=' and the value: causes usage of SnmpString
     *      -> \" before the value statement -> compare the result against the error string instead of an numeric value e.g. "<= 34"
     *         NOTE: You must escape (with \) any quotation '"' if the compare expression is in quotatation itself
     *
     * @param complexExpression
     * @param ignoreTimeout
     * @param onTimeoutExpression
     */
    public CheckCommand(String complexExpression, boolean ignoreTimeout, boolean onTimeoutExpression)
    {
        super(ignoreTimeout);
        this.onTimeoutExpression = onTimeoutExpression;

        setExpression(complexExpression);
        // Set after setExpression, and not by it, so a later setExpression call keeps the
        // constructor text in error messages.
        rawComplexExpresseion = complexExpression; // preserve for logging
    }

    @Override
    public void execute(ActionContext actionContext) throws ActionException
    {
        boolean result = evaluateExpression(actionContext);
        actionContext.setSuccessful(result);
        if (!result)
        {
            actionContext.getDictionary().put(ErrorMessageToken, "Expression not true: '" + rawComplexExpresseion + "'");
        }
    }

    protected boolean evaluateExpression(ActionContext actionContext) throws ActionException
    {
        IEvaluationContext evaluationContext = new MibEvaluationContext(actionContext);
        if (expression == null)
        {
            throw new IllegalStateException("Expression could not be parsed: '" + rawComplexExpresseion + "'");
        }
        try
        {
            return expression.isTrue(evaluationContext);
        }
        catch (EvaluationException evaluationException)
        {
            // Only an Unknown-type wrapper around an SNMP exception is examined; any other failure
            // becomes an ActionException.
            if (EvaluationException.Type.Unknown.equals(evaluationException.getType()) && evaluationException.getCause() instanceof SnmpException)
            {
                SnmpException snmpException = (SnmpException) evaluationException.getCause();
                if (ignoreTimeout && snmpException instanceof TimeoutPduException)
                {
                    // With ignoreTimeout set, a timeout yields the configured onTimeoutExpression
                    // instead of an error.
                    return onTimeoutExpression;
                }
            }
            throw new ActionException(evaluationException);
        }
    }

    /**
     * Setter for the Command expression.
     * This expression will be evaluated by the expressionParser.
     * For modifier see constructor.
     * e.g. "11.3.6.1.4.1.248.11.10.1.1.5.0 = ~0000000000000000000000"
     * or: "11.3.6.1.4.1.248.11.10.1.1.5.0 != ~9xxxxxxxxxxxxxxxxxxxxx"
     *
     * @param complexExpression
     */
    public void setExpression(String complexExpression)
    {
        // A parse error is only logged. The previous expression stays, which is null when this is
        // called from the constructor.
        try
        {
            this.expression = ExpressionParser.parse(complexExpression);
        }
        catch (ParsingException ex)
        {
            Logger.getLogger(CheckCommand.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
