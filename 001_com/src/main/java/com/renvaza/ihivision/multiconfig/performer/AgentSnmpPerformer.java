/*
 * Base for SNMP performers. It keeps the property key names and the default instance, and wraps
 * agent GET and SET calls. setImplementDescription replaces the default "0" instance with the
 * description's own INSTANCE when one is set. Every read and write first calls requestDelay and
 * then logs the request at FINE level.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AgentSnmpPerformer extends AgentPerformer {

    /**
     * Uses AgentSnmpMibVarPerformer's logger name, so the level set for that logger also controls
     * these messages.
     */
    private static final Logger LOGGER = Logger.getLogger(AgentSnmpMibVarPerformer.class.getName());
    protected static final String TAG_MIBVAR = "MIBVAR";                                      // module mib variable
    protected static final String TAG_INSTANCE = "INSTANCE";                                    // instance of the module mib variable
    protected static final String TAG_SYNTAX = "SYNTAX";                                      // snmp syntax of variable
    /**
     * Default instance. Subclasses use it when a value's own INSTANCE property is empty.
     */
    protected String INSTANCE = "0";
    @Override
    public void setImplementDescription(ImplementDescription implDescription) {
        super.setImplementDescription(implDescription);

        // Only a non-null description-level INSTANCE replaces the default.
        String instance = implDescription.properties.get(TAG_INSTANCE);
        if (instance != null) {
            this.INSTANCE = instance;
        }
    }

    protected String readValue(Agent agent, String mibVar, String instance) throws InterruptedException, SnmpException {
        return readValue(agent, mibVar, instance, null);
    }

    protected String readValue(Agent agent, String mibVar, String instance,
        ImplementDescriptionValue valImplDescr) throws InterruptedException, SnmpException {

        requestDelay();
        MibVariable mvar = agent.getSnmpValUncaught(mibVar, instance);
        // The display value is taken before the set check, so both the log line and the exception
        // message can show it.
        String ret = mvar.getDisplayValue();
        LOGGER.log(Level.FINE, "Get: agent: {0}, mibVar: {1}, instance: {2}, ret: {3}",
                new Object[]{agent, mibVar, instance, ret});

        // An unset variable becomes a RuntimeException rather than an SnmpException, so callers
        // catch it with their general exception handling.
        if (!mvar.isValueSet()) {
            throw new RuntimeException("Unset MibVariable: agent: " + agent + ", mibVar: " + mibVar + ", instance: " + instance + ", ret: " + ret);
        }

        return ret;
    }

    protected void writeValue(Agent agent, String mibVar, String instance, String value)
        throws InterruptedException, SnmpException, NotConvertableException {
        requestDelay();
        agent.setSnmpValUncaught(mibVar, instance, value);
        LOGGER.log(Level.FINE, "Set: agent: {0}, mibVar: {1}, instance: {2}, value: {3}",
                new Object[]{agent, mibVar, instance, value});
    }
}
