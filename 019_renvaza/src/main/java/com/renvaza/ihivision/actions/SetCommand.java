/*
 * Writes one SNMP value to the agent after resolving both the value and the instance through the
 * dictionary. A value that is a "$" variable left unchanged by resolution is skipped and counted
 * as success. A timeout is tolerated only when the inherited ignoreTimeout flag is set; any other
 * failure marks the step unsuccessful and is rethrown wrapped.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.logging.Logger;

public class SetCommand extends BaseCommand implements IExecutable {
  private MibVariableDefinition mibVariableDefinition;
  private String value;

  protected static Logger LOGGER = LogHelper.getMyLogger(SetCommand.class);


  public SetCommand(String mibVarName, String mibVarInstance, String expression, boolean ignoreTimeout) {
    super(ignoreTimeout);
    mibVariableDefinition = MibVariableDefinition.create(mibVarName, mibVarInstance);
    value = expression;
  }


  @Override
  public void execute(ActionContext actionContext) throws ActionException {
    try {
      String resolvedValue = actionContext.getDictionary().replaceVariables(value);
      String resolvedInstance = actionContext.getDictionary().replaceVariables(mibVariableDefinition.getInstance());
      // For example, "$NEW_NAME" with no dictionary entry stays "$NEW_NAME" and is skipped.
      // "$A-$B" that resolves even partially differs from the original and is sent.
      if (value.startsWith("$") && value.equals(resolvedValue)) {
        LOGGER.info("Value is an unresolved variable: ignored. value: '" + value + "'");
        actionContext.setSuccessful(true);
        return;
      }

      actionContext.getAgent().setSnmpValUncaught(mibVariableDefinition.getName(),
                                                  resolvedInstance,
                                                  resolvedValue);
    } catch (Exception ex) {
      // When the timeout is ignored, execution falls through to the final setSuccessful(true), so
      // an ignored timeout counts as success.
      if ((ignoreTimeout) && (ex instanceof TimeoutPduException)) {
        // Not to throw ActionException
      }
      else {
        actionContext.setSuccessful(false);
        throw new ActionException(ex);
      }
    }
    actionContext.setSuccessful(true);
  }
}
