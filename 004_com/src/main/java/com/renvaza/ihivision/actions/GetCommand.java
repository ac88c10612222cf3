/*
 * Command that reads one SNMP variable through the context agent and stores its text in the
 * dictionary under the key held in value.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.logging.Logger;

public class GetCommand extends BaseCommand implements IExecutable {

    protected static Logger LOGGER = LogHelper.getMyLogger(GetCommand.class);
    private MibVariableDefinition mibVariableDefinition;
    private String value;

    public GetCommand(String name, String instance, String value, boolean ignoreTimeout) {
        super(ignoreTimeout);
        mibVariableDefinition = MibVariableDefinition.create(name, instance);
        this.value = value;
    }

    /**
     * Reads the MIB variable and stores a non-empty value in the dictionary.
     *
     * @throws ActionException
     */
    public void execute(ActionContext context) throws ActionException {
        try {
            String val = context.getAgent().getSnmpVal(mibVariableDefinition.getName(), mibVariableDefinition.getInstance()).getValue();
            LOGGER.fine("Get: execute(): val: " + val);
            // An empty reading is not stored, so any earlier value under that key stays in the
            // dictionary.
            if (!val.isEmpty()) {
                context.getDictionary().put(value, val);
            }
            context.setSuccessful(true);
        } catch (SnmpException e) {
            // Only a TimeoutPduException with ignoreTimeout set is swallowed, and the success flag
            // is then left as it was; any other SnmpException becomes an ActionException.
            if (!ignoreTimeout || !(e instanceof TimeoutPduException)) {
                throw new ActionException(e);
            }
        }
    }
}
