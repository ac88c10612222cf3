/*
 * Writes one SNMP value to the agent's MIB variable after resolving dictionary variables in the
 * value and the instance. Failures become ActionExceptions unless ignoreTimeout is set and the
 * failure is a TimeoutPduException.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.logging.Logger;

public class SetCommand extends BaseCommand implements IExecutable  {

	private MibVariableDefinition mibVariableDefinition;
	private String value;

	protected static Logger LOGGER = LogHelper.getMyLogger(SetCommand.class);

	public SetCommand(
			final String name,
			final String instance,
			final String value,
			final boolean ignoreTimeout
			)
	{
		super(ignoreTimeout);
		this.mibVariableDefinition = MibVariableDefinition.create(name, instance);
		this.value = value;
	}

	@Override
	public void execute(final ActionContext context) throws ActionException {
		try {
			final String resolvedValue = context.getDictionary().replaceVariables(this.value);
			final String resolvedInstance = context.getDictionary().replaceVariables(this.mibVariableDefinition.getInstance());
			// A value starting with $ that resolution left unchanged is skipped and counted as
			// success rather than sent literally.
			if(this.value.startsWith("$") && this.value.equals(resolvedValue)){
				LOGGER.info("Value is an unresolved variable: ignored. value: '" + this.value + "'");
				context.setSuccessful(true);
				return;
			}
			context.getAgent().setSnmpValUncaught(this.mibVariableDefinition.getName(), resolvedInstance, resolvedValue);
		} catch (final Exception e) {
			// A tolerated timeout falls through to the success marking below, so the context still
			// ends successful.
			if(!this.ignoreTimeout || !(e instanceof TimeoutPduException)){
				context.setSuccessful(false);
				throw new ActionException(e);
			}
		}
		context.setSuccessful(true);
	}

}
