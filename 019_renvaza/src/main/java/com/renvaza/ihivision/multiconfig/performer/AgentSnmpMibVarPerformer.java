/*
 * Maps configuration variables onto SNMP mib variables of an agent. Each implement description
 * value names a MIBVAR and an optional INSTANCE, whose $-tokens are filled from the config
 * object's properties. readDataRow reads every described value, translates agent values back
 * through the value's mapping and collects them into one fresh row. writeDataRow runs in a fixed
 * order: shared pre-write actions, each variable's direct write or postponement, shared post-write
 * actions, postponed writes with a single read-back, and finally the deferred lazy checks. SNMP
 * PDU timeouts in the read, direct-write, postponed and check steps abort the row by rethrowing;
 * other failures become warning callbacks so the remaining values still run.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.multiconfig.exceptions.InacceptableDataException;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.exceptions.ConfigDescrValueNotFound;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * AgentSnmpPerformer implementation that handles values for mib variables defined by the mibvar and instance properties.
 */
public class AgentSnmpMibVarPerformer extends AgentSnmpPerformer {

    /**
     * Boolean property keys looked up on each implement description value. postpone defers the
     * write to the end of writeDataRow. suppressDiffWarnOnWrite makes performCheck accept the
     * first read-back. lazyCheck defers that check until after every set of the row.
     */
    private static final String TAG_POSTPONE = "postpone";
    private static final String TAG_SUPPRESS_DIFF_WARN_ON_WRITE = "suppressDiffWarnOnWrite";
    private static final String TAG_LAZY_CHECK = "lazyCheck";

    private static final Logger LOGGER = Logger.getLogger(AgentSnmpMibVarPerformer.class.getName());

    /**
     * Reads each implement description value in turn into one row, so one failing value does not
     * stop the others. The exception is a PDU timeout, which abandons the whole row.
     */
    @Override
    protected ConfigValueRow readDataRow() {
        getAgent();
        // Create map for reading values, each ConfigObject (instance) will access only one read value
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        for (ImplementDescriptionValue valImplDescr : implDescription) {
            try {
                // Values that readDataValue skips, such as those with no MIBVAR, leave no entry in
                // the row.
                readDataValue(result, valImplDescr);
            } catch (TimeoutPduException ex) {
                // The TimeoutException carries the PDU timeout as its cause. The unchecked wrapper
                // lets it leave this method, which declares no checked exceptions.
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            } catch (IllegalArgumentException ex) {
                // values that cannot be read are skipped silently
            } catch (Exception ex) {
                // Any other failure is logged with the value's identifier and fired as a read
                // warning, and the loop moves on. This includes readValue's RuntimeException for
                // an unset mib variable.
                Exception valImplEx = new Exception("Error while reading ImplementDescriptionValue: "
                        + valImplDescr.identifier, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ,
                        ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        return result;
    }

    /**
     * Resolves the MIBVAR property and the effective instance: an empty instance falls back to
     * INSTANCE and $-tokens are replaced. It then reads the agent value and stores it under the
     * value's identifier, together with the mib variable and instance.
     */
    protected void readDataValue(ConfigValueRow result, ImplementDescriptionValue valImplDescr) throws InterruptedException, SnmpException {
        String mibVar = valImplDescr.properties.get(AgentSnmpMibVarPerformer.TAG_MIBVAR);
        String instance = getInstance(valImplDescr.properties.get(AgentSnmpMibVarPerformer.TAG_INSTANCE));
        if (validMibVarSpecified(mibVar,instance)) {
            String loadedVal = readValue(getAgent(), mibVar, instance);
            // mapping.getKey turns the agent's value back into the configuration value, and with
            // no match the raw value is kept. For example, a loaded "1" becomes "enabled" only if
            // the mapping holds enabled -> 1.
            String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
            boolean noMappedLoaded = mappedLoadedVal == null;
            mappedLoadedVal = noMappedLoaded ? loadedVal : mappedLoadedVal;
            result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal, mibVar, instance));
            LOGGER.log(Level.FINE,
                    "Reading ImplementDescription {0}, ImplementDescriptionValue {1}, MIBVAR==''{2}'', INSTANCE==''{3}'', value==''{4}(unmapped:''{5}'')''",
                    new Object[]{implDescription.identifier, valImplDescr.identifier, mibVar, instance, mappedLoadedVal, loadedVal});
        } else if(instance==null){
            // Only a null instance is reported here; a missing MIBVAR with a resolved instance is
            // skipped without any warning.
            String warn = "Error reading ImplementDescription " + 
                    implDescription.identifier + ", ImplementDescriptionValue " + 
                    valImplDescr.identifier + ", MIBVAR=='" + mibVar +"', INSTANCE=='" + instance + "'";
            LOGGER.warning(warn);
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ,
                ObjectConfigStatus.Status.STATUS_WARNING, 0, warn));
        }

    }

    /**
     * Writes one row of variables and returns what the agent reports afterwards, not the requested
     * values. Pre-write actions are set before any variable and post-write actions after all
     * direct writes. Postponed writes follow those, and lazy checks come last, so each lazy check
     * sees the agent after every set of the row.
     */
    @Override
    public ConfigValueRow writeDataRow(ConfigVarOrigInstRow singleData) {
        getAgent();

        // prepare and execute pre write actions
        Map<String, ConfigValue> preWriteValues = new HashMap<String, ConfigValue>();
        // Collects pre-write actions named in each variable's comma-separated PreWriteActions
        // property. Keying by action name makes an action shared by several variables run once;
        // for example, lists "a,b" and "b" yield the two actions a and b.
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                // A variable without an implement description value throws ImplDescrValueNotFound
                // and contributes no actions.
                ImplementDescriptionValue valImplDescr = implDescription.getImplementDescriptionValue(value.varName);
                String preWriteActions = valImplDescr.properties.get("PreWriteActions");
                if (preWriteActions != null) {
                    StringTokenizer st = new StringTokenizer(preWriteActions, ",");
                    while (st.hasMoreTokens()) {
                        String preWriteAction = st.nextToken();
                        if (!preWriteValues.containsKey(preWriteAction)) {
                            // find corresponding pre write action in ImplementDescription
                            Map<String, String> ip = implDescription.properties;
                            // An action named X is defined by the description-level properties
                            // X.VALUE, X.MIBVAR and X.INSTANCE. Unlike post-write actions, no
                            // instance fallback applies here.
                            ConfigValue cv = new ConfigValue(preWriteAction, ip.get(preWriteAction + ".VALUE"), ip.get(preWriteAction
                                    + ".MIBVAR"), ip.get(preWriteAction + ".INSTANCE"));
                            // cv.varName holds the token, which StringTokenizer never returns as
                            // null. In effect the action is dropped with a write warning when
                            // X.VALUE or X.INSTANCE is absent.
                            if (cv.varName == null || cv.varValue == null || cv.resourceLocator == null) {
                                String warn = "Pre-write action not properly defined: '" + preWriteAction + "', MIBVAR=='"
                                        + cv.varName + "', INSTANCE=='" + cv.resourceLocator + "', VALUE=='" + cv.varValue + "'";
                                LOGGER.warning(warn);
                                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                                        ObjectConfigStatus.Status.STATUS_WARNING, 0, warn));
                            } else {
                                preWriteValues.put(preWriteAction, cv);
                            }
                        }
                    }
                }
            } catch (ImplDescrValueNotFound ex) {
                // ignore no corresponding ImplDescrValue for value
            }
        }

        // prewrite values
        for (Map.Entry<String, ConfigValue> preWrite : preWriteValues.entrySet()) {
            // Pre-write actions are set in HashMap iteration order, which is unspecified. A
            // failure, even a PDU timeout, becomes a write warning and does not stop the row.
            ConfigValue preWriteValue = preWrite.getValue();
            try {
                LOGGER.log(Level.FINE, "Pre writing action ''{0}'', MIBVAR==''{1}'', INSTANCE==''{2}'', value==''{3}''", new Object[]{
                        preWrite.getKey(), preWriteValue.resourceName, preWriteValue.resourceLocator, preWriteValue.varValue});
                writeValue(getAgent(), preWriteValue.resourceName, preWriteValue.resourceLocator, preWriteValue.varValue);
            } catch (Exception ex) {
                Exception valImplEx = new Exception("Error while prewriting mib variable: " + preWriteValue.resourceName + "."
                         + preWriteValue.resourceLocator + "=" + preWriteValue.varValue, ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                        ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }

        // prepare post write actions
        Map<String, ConfigValue> postWriteValues = new HashMap<String, ConfigValue>();
        // postponedVals keeps insertion order, so postponed writes happen in the row's variable
        // order. lazyCheckData is keyed by the variable object itself.
        List<WriteInfo> postponedVals = new ArrayList<WriteInfo>();
        Map<ConfigVariable, CheckInfo> lazyCheckData = new HashMap<ConfigVariable, CheckInfo>();
        // Create map for reading values, each ConfigObject (instance) will access only one read value
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                // writeDataValue writes the variable and, as side effects, fills result,
                // postWriteValues, postponedVals and lazyCheckData.
                ImplementDescriptionValue valImplDescr = implDescription.getImplementDescriptionValue(value.varName);
                writeDataValue(result, value, valImplDescr, postWriteValues, postponedVals, lazyCheckData);
            } catch (ImplDescrValueNotFound ex) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(ex.toString());
                }
            } catch (ErrorPduException ex) {
                // An error PDU from the agent counts as rejected data. The warning carries the
                // variable name and the exception's message token, and the next variable is still
                // written.
                InacceptableDataException inacc = new InacceptableDataException(ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(inacc));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                        ObjectConfigStatus.Status.STATUS_WARNING, 0, value.varName + ": " + inacc.getMessageToken()));
            } catch (TimeoutPduException ex) {
                // A timeout during a direct write skips the remaining variables, post-write
                // actions, postponed writes and lazy checks. Pre-write actions already set stay in
                // effect.
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            } catch (Exception ex) {
                Exception valImplEx = new Exception("Error while writing value: " + value.varName, ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                        ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        // postwrite values
        for (Map.Entry<String, ConfigValue> postWrite : postWriteValues.entrySet()) {
            // Post-write actions run after every direct write of the row, once per action name and
            // in unspecified order. Postponed values contribute none, because writeDataValue
            // returns before reading their PostWriteActions.
            ConfigValue postWriteValue = postWrite.getValue();
            try {
                LOGGER.log(Level.FINE, "Post writing action ''{0}'', MIBVAR==''{1}'', INSTANCE==''{2}'', value==''{3}''", new Object[]{
                        postWrite.getKey(), postWriteValue.resourceName, postWriteValue.resourceLocator, postWriteValue.varValue});
                writeValue(getAgent(), postWriteValue.resourceName, postWriteValue.resourceLocator, postWriteValue.varValue);
            } catch (Exception ex) {
                Exception valImplEx = new Exception("Error while postwriting mib variable: " + postWriteValue.resourceName + "."
                         + postWriteValue.resourceLocator + "=" + postWriteValue.varValue, ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                        ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }

        // write postponed values
        for (WriteInfo wi : postponedVals) {
            try {
                // A postponed value is set, then read back once and mapped as on a read. No
                // comparison with the requested value is made.
                writeValue(getAgent(), wi.mibVar, wi.instance, wi.writeVal);
                String loadedVal = readValue(getAgent(), wi.mibVar, wi.instance);
                String mappedLoadedVal = wi.valImplDescr.mapping.getKey(loadedVal);
                boolean noMappedLoaded = mappedLoadedVal == null;
                mappedLoadedVal = noMappedLoaded ? loadedVal : mappedLoadedVal;
                result.setConfigData(new ConfigValue(wi.valImplDescr.identifier, mappedLoadedVal, wi.mibVar, wi.instance));
            } catch (TimeoutPduException ex) {
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            } catch (Exception ex) {
                // A failing postponed write or read-back is reported and leaves no entry for that
                // value in the row.
                Exception valImplEx = new Exception("Error while writing: " + wi.mibVar + "(" + wi.instance + ")=" + wi.writeVal, ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                        ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        // Lazy checks run last, each with its own retry window of up to ten seconds, and their
        // read-back values fill the row.
        for (Map.Entry<ConfigVariable, CheckInfo> lazyCheckedVar : lazyCheckData.entrySet()) {
            ConfigVariable value = lazyCheckedVar.getKey();
            CheckInfo info = lazyCheckedVar.getValue();
            ConfigValue readValue = performCheck(value, info);
            result.setConfigData(readValue);

        }
        // Return read data
        return result;
    }

    /**
     * Writes one variable or defers it. The requested value is mapped to the agent's form; then
     * the direct write, the post-write action collection and the read-back check follow, or the
     * check is queued in lazyCheckData.
     */
    protected void writeDataValue(ConfigValueRow result, ConfigVariable value, ImplementDescriptionValue valImplDescr,
            Map<String, ConfigValue> postWriteValues, List<WriteInfo> postponedVals, Map<ConfigVariable, CheckInfo> lazyCheckData)
            throws InterruptedException, SnmpException, NotConvertableException {
        String mibVar = valImplDescr.properties.get(AgentSnmpMibVarPerformer.TAG_MIBVAR);
        String instance = getInstance(valImplDescr.properties.get(AgentSnmpMibVarPerformer.TAG_INSTANCE));
        if (validMibVarSpecified(mibVar,instance)) {
            // mapping.get is the forward direction of the getKey lookup used on reads: it turns a
            // config value into an agent value.
            String remappedWriteVal = valImplDescr.mapping.get(value.varValue);
            boolean noRemappedWrite = remappedWriteVal == null;
            // Without a mapping entry the raw value is written, unless it equals one of the
            // options of an Options or OptionsEditable description. Such an option gets a
            // not-supported note callback and is not written.
            if (noRemappedWrite){
                remappedWriteVal = value.varValue;
                try {
                    // If the config description has no value for this identifier,
                    // ConfigDescrValueNotFound is swallowed and the raw value is written.
                    ConfigDescription descr = implDescription.getConfigDescription();
                    ConfigDescriptionValue configvalue = descr.getConfigDescriptionValue(valImplDescr.identifier);
                    boolean skip = false;
                    // Other description types have no case and keep the raw value. A free-text
                    // OptionsEditable value that matches no option is also written unchanged.
                    switch (configvalue.type){
                        case Options:
                        case OptionsEditable:
                            ConfigDescriptionValueOptions descrValOptions = ConfigDescriptionValueOptions.class.cast(configvalue);
                            for (ConfigDescriptionValueOptionValue option : descrValOptions) {
                                if (option.value.equals(value.varValue)) {
                                    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,
                                            ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_NOTE, 0,
                                            "${CLMGMT_CVEDITOR_ISNOTSUPPORTED}: ${" + configvalue.label + "}/" + value.varValue));
                                    skip = true;
                                    break;
                                }
                            }
                    }
                    if (skip) {
                        return;
                    }
                }
                catch (ConfigDescrValueNotFound ex) { }
            }
            LOGGER.log(Level.FINE,
                    "Writing ImplementDescription {0}, ImplementDescriptionValue {1}, MIBVAR==''{2}'', INSTANCE==''{3}'', value==''{4}(unmapped:''{5}'')''",
                    new Object[]{implDescription.identifier, valImplDescr.identifier, mibVar, instance, value.varValue, 
                    remappedWriteVal});

            // write value
            String writeVal = remappedWriteVal;
            // A postponed value returns here, before post-write actions and the check, and
            // writeDataRow writes it later.
            if (valImplDescr.boolPropertyValue(AgentSnmpMibVarPerformer.TAG_POSTPONE)) {
                // do not write now, but postpone it
                postponedVals.add(new WriteInfo(valImplDescr, mibVar, instance, writeVal));
                return;
            } else {
                writeValue(getAgent(), mibVar, instance, writeVal);
            }
            String postWriteActions = valImplDescr.properties.get("PostWriteActions");
            if (postWriteActions != null) {
                StringTokenizer st = new StringTokenizer(postWriteActions, ",");
                while (st.hasMoreTokens()) {
                    String postWriteAction = st.nextToken();
                    if (!postWriteValues.containsKey(postWriteAction)) {
                        // find corresponding post write action in ImplementDescription
                        Map<String, String> ip = implDescription.properties;
                        // Post-write action Y uses Y.VALUE, Y.MIBVAR and Y.INSTANCE from the
                        // description-level properties.
                        ConfigValue cv = new ConfigValue(postWriteAction, ip.get(postWriteAction + ".VALUE"), ip.get(postWriteAction
                                + '.' + AgentSnmpMibVarPerformer.TAG_MIBVAR), ip.get(postWriteAction + '.' + AgentSnmpMibVarPerformer.TAG_INSTANCE));
                        // A missing or empty Y.INSTANCE falls back to this variable's instance.
                        // Because actions are deduplicated by name, the first variable that lists
                        // Y decides that instance.
                        if (cv.resourceLocator == null || cv.resourceLocator.isEmpty()) {
                            cv.resourceLocator = instance;
                        }
                        if (cv.varName == null || cv.varValue == null || cv.resourceLocator == null) {
                            String warn = "Post-write action not properly defined: '" + postWriteAction + "', MIBVAR=='" + cv.varName + "', INSTANCE=='" + cv.resourceLocator + "', VALUE=='" + cv.varValue + "'";
                            LOGGER.warning(warn);
                            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                                    ObjectConfigStatus.Status.STATUS_WARNING, 0, warn));
                        } else {
                            postWriteValues.put(postWriteAction, cv);
                        }
                    }

                }
            }

            // noRemappedWrite and remappedWriteVal let performCheck's warning also show the
            // agent-side value when a mapping was used.
            CheckInfo checkInfo = new CheckInfo(valImplDescr, mibVar, instance, null, noRemappedWrite, remappedWriteVal);
             // if not lazy check, then check now
            if (!valImplDescr.boolPropertyValue(AgentSnmpMibVarPerformer.TAG_LAZY_CHECK)){
                // Without lazyCheck the read-back happens right after this write and before the
                // next variable is processed.
                ConfigValue readValue = performCheck(value, checkInfo);
                result.setConfigData(readValue);
            }
            else{
                // Queued checks are keyed by the ConfigVariable and run at the end of
                // writeDataRow.
                lazyCheckData.put(value, checkInfo);
            }

        } else if(instance==null){
            // As on reads, only a null instance is reported; a null MIBVAR alone is skipped
            // silently.
            String warn = "Error while writing ImplementDescription " + 
                    implDescription.identifier + ", ImplementDescriptionValue " + 
                    valImplDescr.identifier + ", MIBVAR=='" + mibVar + "', INSTANCE=='" + instance +"'";
            LOGGER.warning(warn);
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                    ObjectConfigStatus.Status.STATUS_WARNING, 0, warn));
        }
    }
    /**
     * Reads the value back, maps it through getKey and compares it with the requested config
     * value, not the agent-side one. On a mismatch it polls every 250 ms for up to 10000 ms, about
     * 40 reads, then warns and keeps the last read. It returns null after any non-timeout failure.
     */
    private ConfigValue performCheck(ConfigVariable value, CheckInfo info){
        ConfigValue result = null;
        try {
            long start = System.currentTimeMillis();
            String mappedLoadedVal;
            while (true) {
                String loadedVal = readValue(getAgent(), info.mibVar, info.instance, info.valImplDescr);
                mappedLoadedVal = info.valImplDescr.mapping.getKey(loadedVal);
                boolean noMappedLoaded = mappedLoadedVal == null;
                mappedLoadedVal = noMappedLoaded ? loadedVal : mappedLoadedVal;
                // With suppressDiffWarnOnWrite set, any read-back is accepted at once, so there is
                // no retry and no warning.
                boolean handleDiff = !info.valImplDescr.boolPropertyValue(AgentSnmpMibVarPerformer.TAG_SUPPRESS_DIFF_WARN_ON_WRITE)
                        && !mappedLoadedVal.equals(value.varValue);
                if (handleDiff) {
                    final long timeout = 10000;
                    // read again until the value matches or the timeout has elapsed
                    if (System.currentTimeMillis() - start < timeout) {
                        // For example, a value that settles after 1.2 s matches on about the sixth
                        // read; one that never settles yields a warning after 10 s.
                        Thread.sleep(250);
                        continue;
                    } else {
                        // The "(unmapped:...)" parts appear only when a mapping translated the
                        // written or the loaded value.
                        String remappedWriteValMsg = info.noRemappedWrite?"":"(unmapped:'" + info.remappedWriteVal + "')";
                        String unmappedLoadedValMsg = noMappedLoaded?"":"(unmapped:'" + loadedVal + "')";
                        String warn = "For ImplementDescription: "+implDescription.identifier+", ImplementDescriptionValue "+info.valImplDescr.identifier+
                                ", value '" + value.varValue + "'"+ remappedWriteValMsg + " was written but object returned value '" + 
                                mappedLoadedVal + "'" + unmappedLoadedValMsg;                   
                        LOGGER.warning(warn);
                        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                                ObjectConfigStatus.Status.STATUS_WARNING, 0, warn));
                        break;
                    }
                }
                else{
                    break;
                }
            }
            result = new ConfigValue(info.valImplDescr.identifier, mappedLoadedVal, info.mibVar, info.instance);
            return result;
        } catch (TimeoutPduException ex) {
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        } catch (Exception ex) {
            // Other failures are reported as write warnings and leave result null. This includes
            // an InterruptedException from the sleep.
            Exception valImplEx = new Exception("Error while checking: " + info.mibVar + "(" + info.instance + ")", ex);
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                    ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
            return result;
        }

}
