/*
 * Reads one MIB variable instance from the context's agent and stores its string value in the
 * dictionary under the key passed as expression. Timeouts are swallowed when ignoreTimeout is set.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.logging.Logger;

public class GetCommand extends BaseCommand implements IExecutable {

	// Members
	protected static Logger LOGGER = LogHelper.getMyLogger(GetCommand.class);
	private MibVariableDefinition mibVariableDefinition;
	private String value;

	public GetCommand(String mibVarName, String mibVarInstance, String expression, boolean ignoreTimeout) {
		super(ignoreTimeout);
		this.mibVariableDefinition = MibVariableDefinition.create(mibVarName, mibVarInstance);
		this.value = expression;
	}

	@Override
	public void execute(ActionContext actionContext) throws ActionException {
		try {
			String val = actionContext.getAgent().getSnmpVal(mibVariableDefinition.getName(), mibVariableDefinition.getInstance())
					.getValue();
			LOGGER.fine("Get: execute(): val: " + val);
			// An empty value is not stored, so any earlier entry under this key stays, yet the
			// action still counts as successful.
			if (!val.isEmpty()) {
				actionContext.getDictionary().put(value, val);
			}
			actionContext.setSuccessful(true);
		} catch (SnmpException snmpException) {
			// On an ignored timeout nothing is stored and setSuccessful is not called, so the flag
			// keeps whatever value it had before.
			if (!ignoreTimeout || !(snmpException instanceof TimeoutPduException)) {
				throw new ActionException(snmpException);
			}
		}
	}
}
