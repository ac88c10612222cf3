package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.logging.Logger;

public class GetCommand extends BaseCommand implements IExecutable
{
    // LOGGER
    protected static Logger LOGGER = LogHelper.getMyLogger(GetCommand.class);

    private MibVariableDefinition mibVariableDefinition;
    private String value;

    public GetCommand(String mibVarName, String mibVarInstance, String expression, boolean ignoreTimeout)
    {
        super(ignoreTimeout);
        this.mibVariableDefinition = MibVariableDefinition.create(mibVarName, mibVarInstance);
        this.value = expression;
    }

    /**
     * @see com.renvaza.ihivision.actions.IExecutable#execute(com.renvaza.ihivision.actions.ActionContext)
     */
    public void execute(ActionContext actionContext) throws ActionException
    {
        try
        {
            final Agent agent = actionContext.getAgent();
            final String val = agent.getSnmpVal(mibVariableDefinition.getName(), mibVariableDefinition.getInstance()).getValue();

            LOGGER.fine("Get: execute(): val: " + val);

            // An empty value is not stored, so an earlier entry under this name survives, yet the
            // command still succeeds.
            if (!val.isEmpty())
            {
                actionContext.getDictionary().put(this.value, val);
            }

            actionContext.setSuccessful(true);
        }
        catch (SnmpException snmpException)
        {
            // An ignored timeout neither stores a value nor touches the success flag.
            if (ignoreTimeout && snmpException instanceof TimeoutPduException)
            {
                // do nothing
            }
            else
            {
                throw new ActionException(snmpException);
            }
        }
    }
}
