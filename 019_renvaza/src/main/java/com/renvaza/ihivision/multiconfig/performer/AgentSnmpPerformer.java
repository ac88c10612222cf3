package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AgentSnmpPerformer extends AgentPerformer {

    private static final Logger LOGGER = Logger.getLogger(AgentSnmpMibVarPerformer.class.getName());

    /**
     * Default INSTANCE constant.
     */
    protected String INSTANCE = "0";
    protected static final char CHAR_VARIABLE_START = '$';
    /**
     * Matches '$' followed by one or more ASCII letters, so in "$slot.$port" the tokens are
     * "$slot" and "$port". A digit or underscore ends the name.
     */
    protected static final String REPLACEABLE_TOKEN_PATTERN = "(\\" + CHAR_VARIABLE_START + "[a-zA-Z]+)";
    protected static final String TAG_MIBVAR = "MIBVAR";
    protected static final String TAG_INSTANCE = "INSTANCE";
    protected static final String TAG_SYNTAX = "SYNTAX";

    /**
     * A description-level INSTANCE becomes the default for every value whose own INSTANCE is
     * missing or empty. Without one, the previous default stays, initially "0".
     */
    @Override
    public void setImplementDescription(ImplementDescription implDescription){
        super.setImplementDescription(implDescription);
        String instance = implDescription.properties.get(TAG_INSTANCE);
        if (instance != null) {
            INSTANCE = instance;
        }
    }

    protected String readValue(Agent agent, String mibVar, String instance) throws InterruptedException, SnmpException {
        return readValue(agent, mibVar, instance, null);
    }

    /**
     * Waits the request delay before every get. A variable that comes back without a value is
     * raised as a RuntimeException, which readDataRow reports as a warning.
     */
    protected String readValue(Agent agent, String mibVar, String instance, ImplementDescriptionValue valImplDescr)
            throws InterruptedException, SnmpException {
        requestDelay();
        MibVariable mvar = agent.getSnmpValUncaught(mibVar, instance);

        String ret = mvar.getDisplayValue();
        
        LOGGER.log(Level.FINE, "Get: agent: {0}, mibVar: {1}, instance: {2}, ret: {3}", new Object[] { agent, mibVar,
                instance, ret });

        if (!mvar.isValueSet()) {
            throw new RuntimeException("Unset MibVariable: agent: " + agent + ", mibVar: " + mibVar + ", instance: "
                    + instance + ", ret: " + ret);
        }

        return ret;
    }

    protected void writeValue(Agent agent, String mibVar, String instance, String value) throws InterruptedException,
            SnmpException, NotConvertableException {
        requestDelay();

        agent.setSnmpValUncaught(mibVar, instance, value);
        
        LOGGER.log(Level.FINE, "Set: agent: {0}, mibVar: {1}, instance: {2}, value: {3}", new Object[] { agent, mibVar,
                instance, value });
    }
    
    /**
     * A missing or empty instance falls back to INSTANCE. Each $name token is then replaced, left
     * to right, by the config object's property of that name. Example: "$slot.$port" with slot=2
     * and port=5 gives "2.5". Without a config object the tokens stay. The property value is used
     * as a replaceFirst replacement string, so '$' or '\' in it is interpreted. A missing property
     * makes replaceFirst throw a NullPointerException.
     */
    String getInstance(String instance) {
        if ((instance == null) || (instance.length() == 0)) {
            instance = INSTANCE;
        }
        // Replace object property tokens with values
        if (instance.indexOf(CHAR_VARIABLE_START) != -1) {
            ConfigObject co = this.configObjHelper.getConfigObject();
            if (co != null) {
                List<String> replaceableTokens = new ArrayList<String>();
                Pattern p = Pattern.compile(REPLACEABLE_TOKEN_PATTERN);
                Matcher m = p.matcher(instance);
                while (m.find()) {
                    replaceableTokens.add(m.group(1));
                }
                for (String token : replaceableTokens) {
                    String varName = token.substring(1);
                    instance = instance.replaceFirst("\\" + token, co.objProperties.get(varName));
                }
            }
        }
        // An instance that resolves to empty also falls back to INSTANCE.
        return ((instance == null) || (instance.length() == 0)) ? INSTANCE : instance; 
    }

    /**
     * Tests if a MibVariable and an instance were specified properly. Depending on the PSM, this method can be overwritten.
     * 
     * @param valImplDescr The ImplementDescriptionValue containing at least the TAGS MIBVAR and Instance.
     * @return true if mibvar and instance were specified else false.
     */
    boolean validMibVarSpecified(ImplementDescriptionValue valImplDescr) {
        String mibVar = valImplDescr.properties.get(TAG_MIBVAR);
        String instance = getInstance(valImplDescr.properties.get(TAG_INSTANCE));
        return validMibVarSpecified(mibVar,instance);
    }
    /**
     * Tests if a MibVariable and an instance were specified properly. Depending on the PSM, this method can be overwritten.
     * 
     * @param mibvar The mibvar.
     * @param instance effective value from TAG property INSTANCE which may be calculated
     * @return true if mibvar and instance were specified else false.
     */
    boolean validMibVarSpecified(String mibvar, String instance) {
        // Only null is rejected; an empty MIBVAR still counts as specified.
        return mibvar != null && instance != null;
    }
}
