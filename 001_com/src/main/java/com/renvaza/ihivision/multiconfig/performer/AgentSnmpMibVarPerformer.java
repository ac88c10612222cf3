/*
 * Reads and writes one row of configuration values over SNMP, one MIB variable per implementation
 * description value. Reading fetches each value's MIBVAR at its resolved instance and reverse-maps
 * the device value to a configuration value. Writing runs in a fixed order: collected pre-write
 * actions, then the normal writes (which collect post-write actions), then the post-write actions,
 * then postponed writes, then lazy read-back checks. Each step fills one shared result row with
 * the values read back from the device. A PDU timeout aborts the whole row as a RuntimeException;
 * other failures become warnings through the performer status callback and processing goes on.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.multiconfig.exceptions.InacceptableDataException;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.exceptions.ConfigDescrValueNotFound;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigObject;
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
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Action;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentSnmpMibVarPerformer extends AgentSnmpPerformer {

    private static final char CHAR_VARIABLE_START = '$';
    /**
     * Group 1 captures the whole token including the leading '$'; only letters match, so in
     * "$slot1" the token is "$slot".
     */
    protected static final String REPLACEABLE_TOKEN_PATTERN = "(\\" + CHAR_VARIABLE_START + "[a-zA-Z]+)";
    /**
     * Names of boolean properties that getInstance's callers read per value with
     * boolPropertyValue: postpone defers the write, suppressDiffWarnOnWrite ends the check after
     * one read, and lazyCheck moves the check to the end of the row.
     */
    private static final String TAG_POSTPONE = "postpone";
    private static final String TAG_SUPPRESS_DIFF_WARN_ON_WRITE = "suppressDiffWarnOnWrite";
    private static final String TAG_LAZY_CHECK = "lazyCheck";
    private static final Logger LOGGER = Logger.getLogger(AgentSnmpMibVarPerformer.class.getName());

    @Override
    protected ConfigValueRow readDataRow() {
        getAgent();
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        // Each value is read on its own, so one failing value does not stop the others, except for
        // a timeout.
        for (ImplementDescriptionValue valImplDescr : implDescription) {
            try {
                readDataValue(result, valImplDescr);
            } catch (TimeoutPduException ex) {
                // Wrapping in java.util.concurrent.TimeoutException inside a RuntimeException gets
                // the timeout past this method's signature and ends the whole row instead of
                // skipping a single value.
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            } catch (IllegalArgumentException ex) {
                // ignored
            } catch (Exception ex) {
                // An IllegalArgumentException skips the value with no report. Any other failure,
                // including readValue's RuntimeException for an unset variable, is logged with its
                // stack trace and fired as a read warning, and the loop goes on to the next value.
                Exception valImplEx = new Exception("Error while reading ImplementDescriptionValue: "
                    + valImplDescr.identifier, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_READ,
                    Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        return result;
    }

    protected void readDataValue(ConfigValueRow result, ImplementDescriptionValue valImplDescr)
        throws InterruptedException, SnmpException {
        // MIBVAR + INSTANCE
        String mibVar = valImplDescr.properties.get(TAG_MIBVAR);
        // getInstance turns an empty INSTANCE into the default instance and replaces $name tokens
        // with properties of the config object.
        String instance = getInstance(valImplDescr.properties.get(TAG_INSTANCE));

        // Both the variable and the instance must be known before a GET can be sent.
        if ((mibVar != null) && (instance != null)) {
            String loadedVal = readValue(getAgent(), mibVar, instance);
            // Remap
            String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
            // mapping.getKey maps the device value back to the configuration value; for example,
            // with "on" mapped to "1", a read of "1" yields "on". An unmapped value is kept as
            // read.
            mappedLoadedVal = (mappedLoadedVal == null) ? loadedVal : mappedLoadedVal;

            // Set
            result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal, mibVar, instance));

            LOGGER.log(Level.FINE, "Reading ImplementDescription {0}, "
                + "ImplementDescriptionValue {1}, MIBVAR==''{2}'', INSTANCE==''{3}'', value==''{4}(unmapped:''{5}'')''",
                new Object[]{implDescription.identifier, valImplDescr.identifier, mibVar, instance, mappedLoadedVal,
                    loadedVal});
        } else {
            // Only a missing instance is reported. A value with no MIBVAR but a resolved instance
            // is skipped silently.
            if (instance == null) {
                // error
                String warn = "Error reading ImplementDescription " + implDescription.identifier
                    + ", ImplementDescriptionValue " + valImplDescr.identifier
                    + ", MIBVAR=='" + mibVar + "', INSTANCE=='" + instance + "'";
                LOGGER.warning(warn);
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_READ,
                    Status.STATUS_WARNING, 0, warn));
            }
        }
    }

    /**
     * The agent is fetched here, and again before each request through getAgent(). The ordering
     * below matters: pre-write actions must reach the device before any normal write, and
     * post-write actions only after every normal write.
     */
    @Override
    public ConfigValueRow writeDataRow(ConfigVarOrigInstRow singleData) {
        getAgent();

        // pre write
        Map<String, ConfigValue> preWriteValues = new HashMap<String, ConfigValue>();

        // First pass: gathers pre-write actions from every variable in the row before any of them
        // is written.
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                ImplementDescriptionValue valImplDescr =
                    implDescription.getImplementDescriptionValue(value.varName);
                // pre write action
                String preWriteActions = valImplDescr.properties.get("PreWriteActions");
                if (preWriteActions != null) {
                    // PreWriteActions holds comma-separated action names. Each name N is defined
                    // by the description-level properties N.VALUE, N.MIBVAR and N.INSTANCE; for
                    // example "reset" reads reset.VALUE, reset.MIBVAR and reset.INSTANCE.
                    StringTokenizer st = new StringTokenizer(preWriteActions, ",");
                    while (st.hasMoreTokens()) {
                        String preWriteAction = st.nextToken();
                        // An action named by several variables is collected once per row, keeping
                        // its first definition.
                        if (!preWriteValues.containsKey(preWriteAction)) {
                            Map<String, String> ip = implDescription.properties;
                            ConfigValue cv = new ConfigValue(preWriteAction,
                                ip.get(preWriteAction + ".VALUE"),
                                ip.get(preWriteAction + "." + TAG_MIBVAR),
                                ip.get(preWriteAction + "." + TAG_INSTANCE));
                            // An action with a missing value or instance is reported as a write
                            // warning and is not run.
                            if (cv.varName == null || cv.varValue == null || cv.resourceLocator == null) {
                                String warn = "Pre-write action not properly defined: '" + preWriteAction
                                    + "', MIBVAR=='" + cv.varName
                                    + "', INSTANCE=='" + cv.resourceLocator
                                    + "', VALUE=='" + cv.varValue + "'";
                                LOGGER.warning(warn);
                                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                                    Status.STATUS_WARNING, 0, warn));
                            } else {
                                preWriteValues.put(preWriteAction, cv);
                            }
                        }
                    }
                }
            } catch (ImplDescrValueNotFound ex) {
                // may have others
            }
        }

        // Runs every collected pre-write action once, in HashMap order, which is unspecified. A
        // failed action is reported and the rest still run.
        for (Map.Entry<String, ConfigValue> preWrite : preWriteValues.entrySet()) {
            ConfigValue preWriteValue = preWrite.getValue();
            try {
                LOGGER.log(Level.FINE, "Pre writing action ''{0}'', MIBVAR==''{1}'', INSTANCE==''{2}'', "
                    + "value==''{3}''", new Object[]{preWrite.getKey(), preWriteValue.resourceName,
                        preWriteValue.resourceLocator, preWriteValue.varValue});
                writeValue(getAgent(), preWriteValue.resourceName, preWriteValue.resourceLocator, preWriteValue.varValue);
            } catch (Exception ex) {
                Exception valImplEx = new Exception("Error while prewriting mib variable: "
                    + preWriteValue.resourceName + "." + preWriteValue.resourceLocator + "=" + preWriteValue.varValue, ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                    Status.STATUS_WARNING, 0, valImplEx));


            }
        }

        // normal write
        Map<String, ConfigValue> postWriteValues = new HashMap<String, ConfigValue>();
        // Filled by writeDataValue: postponedVals holds writes deferred by the postpone tag, and
        // lazyCheckData holds read-back checks deferred by the lazyCheck tag.
        List<WriteInfo> postponedVals = new ArrayList<WriteInfo>();
        Map<ConfigVariable, CheckInfo> lazyCheckData = new HashMap<ConfigVariable, CheckInfo>();

        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        // Second pass: the normal writes. The order of the steps after this loop decides when the
        // post-write, postponed and lazy-check work reaches the device.
        for (ConfigVariable value : singleData.getElementIterable()) {
            try {
                ImplementDescriptionValue valImplDescr =
                    implDescription.getImplementDescriptionValue(value.varName);
                writeDataValue(result, value, valImplDescr, postWriteValues, postponedVals, lazyCheckData);
            } catch (ImplDescrValueNotFound ex) {
                // A variable with no implementation description value is skipped. It is logged
                // only at FINE level.
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(ex.toString());
                }
                // value not found at this point doesn't necessarily mean an error
            } catch (ErrorPduException ex) {
                // The agent answered with an error PDU. The warning carries the variable name and
                // the exception's message token, and the row continues.
                InacceptableDataException inacc = new InacceptableDataException(ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(inacc));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                    Status.STATUS_WARNING, 0, value.varName + ": " + inacc.getMessageToken()));
            } catch (TimeoutPduException ex) {
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            } catch (Exception ex) {
                Exception valImplEx = new Exception("Error while writing value: " + value.varName, ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                    Status.STATUS_WARNING, 0, valImplEx));
            }
        }

        // post write
        for (Map.Entry<String, ConfigValue> postWrite : postWriteValues.entrySet()) {
            // Post-write actions run only after all normal writes, once each, in unspecified
            // HashMap order. Failures are reported without stopping the others.
            ConfigValue postWriteValue = postWrite.getValue();

            try {
                LOGGER.log(Level.FINE, "Post writing action ''{0}'', MIBVAR==''{1}'', INSTANCE==''{2}'', "
                    + "value==''{3}''", new Object[]{postWrite.getKey(), postWriteValue.resourceName,
                        postWriteValue.resourceLocator, postWriteValue.varValue});
                writeValue(getAgent(), postWriteValue.resourceName,
                    postWriteValue.resourceLocator, postWriteValue.varValue);
            } catch (Exception ex) {
                Exception valImplEx = new Exception("Error while postwriting mib variable: "
                    + postWriteValue.resourceName + "." + postWriteValue.resourceLocator + "=" + postWriteValue.varValue, ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                    Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        // write postponed
        for (WriteInfo wi : postponedVals) {
            // Postponed values are written after the post-write actions and read back once. The
            // read value is mapped and stored with no comparison against what was written.
            try {
                writeValue(getAgent(), wi.mibVar, wi.instance, wi.writeVal);

                String loadedVal = readValue(getAgent(), wi.mibVar, wi.instance);

                // remap loaded
                String mappedLoadedVal = wi.valImplDescr.mapping.getKey(loadedVal);
                boolean noMappedLoaded = mappedLoadedVal == null;
                mappedLoadedVal = (noMappedLoaded) ? loadedVal : mappedLoadedVal;

                result.setConfigData(new ConfigValue(wi.valImplDescr.identifier, mappedLoadedVal, wi.mibVar, wi.instance));
            } catch (TimeoutPduException ex) {
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            } catch (Exception ex) {
                Exception valImplEx = new Exception("Error while writing: "
                    + wi.mibVar + "(" + wi.instance + ")=" + wi.writeVal, ex);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                    Status.STATUS_WARNING, 0, valImplEx));
            }
        }

        // Lazy checks run last, after every write, including the postponed ones, has reached the
        // device. Their HashMap order is unspecified.
        for (Map.Entry<ConfigVariable, CheckInfo> lazyCheckedVar : lazyCheckData.entrySet()) {
            ConfigVariable value = lazyCheckedVar.getKey();
            CheckInfo info = lazyCheckedVar.getValue();
            ConfigValue readValue = performCheck(value, info);
            result.setConfigData(readValue);
        }

        return result;
    }

    /**
     * Writes one variable and either stores its checked read-back in result or defers work into
     * the three collections. It returns early, storing nothing, when the value is skipped or
     * postponed.
     */
    protected void writeDataValue(ConfigValueRow result, ConfigVariable value,
        ImplementDescriptionValue valImplDescr, Map<String, ConfigValue> postwriteValues,
        List<WriteInfo> postponedVals, Map<ConfigVariable, CheckInfo> lazyCheckData)
        throws InterruptedException, SnmpException, NotConvertableException {

        String mibVar = valImplDescr.properties.get(TAG_MIBVAR);
        String instance = getInstance(valImplDescr.properties.get(TAG_INSTANCE));
        if ((mibVar != null) && (instance != null)) {
            // REMAP
            // remap write
            String remappedWriteVal = valImplDescr.mapping.get(value.varValue);

            boolean noRemappedWrite = (remappedWriteVal == null);
            // Only unmapped values can be skipped. If the value has no config description
            // (ConfigDescrValueNotFound), the write goes ahead.
            if (noRemappedWrite) {
                remappedWriteVal = value.varValue;

                /* skip writing an unmapped value of an Options or OptionsEditable
                 * description that equals one of its option values
                 */
                try {
                    ConfigDescription descr = implDescription.getConfigDescription();
                    ConfigDescriptionValue configvalue =
                        descr.getConfigDescriptionValue(valImplDescr.identifier);
                    boolean skip = false;
                    // The labeled break leaves the switch as soon as a match is found. Types other
                    // than Options and OptionsEditable never set skip.
                    check_type:
                    switch (configvalue.type) {
                        case Options:
                        case OptionsEditable:
                            ConfigDescriptionValueOptions descrValOptions = ConfigDescriptionValueOptions.class.cast(configvalue);
                            for (final ConfigDescriptionValueOptionValue option : descrValOptions) {
                                // If the raw value equals one of the description's option values,
                                // a NOTE is fired, and nothing is written or read back for this
                                // variable.
                                if (option.value.equals(value.varValue)) {
                                    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                                        Status.STATUS_NOTE, 0, "${CLMGMT_CVEDITOR_ISNOTSUPPORTED}: ${"
                                        + configvalue.label + "}/" + value.varValue));

                                    skip = true;
                                    break check_type;
                                }
                            }
                    }
                    if (skip) {
                        return;
                    }
                } catch (ConfigDescrValueNotFound ex) {
                }
            }

            LOGGER.log(Level.FINE, "Writing ImplementDescription {0}, "
                + "ImplementDescriptionValue {1}, MIBVAR==''{2}'', INSTANCE==''{3}'', "
                + "value==''{4}(unmapped:''{5}'')''",
                new Object[]{implDescription.identifier, valImplDescr.identifier, mibVar,
                    instance, value.varValue, remappedWriteVal});

            String writeVal = remappedWriteVal;

            // postpone?
            if (valImplDescr.boolPropertyValue(TAG_POSTPONE)) {
                // A postponed value gets no write here, no post-write actions and no check.
                // writeDataRow writes it later and reads it back once.
                postponedVals.add(new WriteInfo(valImplDescr, mibVar, instance, writeVal));
                return; // skip further processing
            }

            // write
            writeValue(getAgent(), mibVar, instance, writeVal);



            // post write action
            String postWriteActions = valImplDescr.properties.get("PostWriteActions");
            // Post-write actions are collected under the same naming and once-per-row rule as
            // pre-write actions, but they are only gathered for values actually written here.
            if (postWriteActions != null) {
                StringTokenizer st = new StringTokenizer(postWriteActions, ",");
                while (st.hasMoreTokens()) {
                    String postWriteAction = st.nextToken();
                    if (!postwriteValues.containsKey(postWriteAction)) {
                        Map<String, String> ip = implDescription.properties;
                        ConfigValue cv = new ConfigValue(postWriteAction,
                            ip.get(postWriteAction + ".VALUE"),
                            ip.get(postWriteAction + "." + TAG_MIBVAR),
                            ip.get(postWriteAction + "." + TAG_INSTANCE));
                        // default to the instance of the written value
                        if ((cv.resourceLocator == null) || (cv.resourceLocator.isEmpty())) {
                            // Because the first definition wins, a shared action with no INSTANCE
                            // uses the instance of the first written variable that named it.
                            cv.resourceLocator = instance;
                        }
                        if (cv.varName == null || cv.varValue == null || cv.resourceLocator == null) {
                            String warn = "Post-write action not properly defined: '" + postWriteAction
                                + "', MIBVAR=='" + cv.varName
                                + "', INSTANCE=='" + cv.resourceLocator
                                + "', VALUE=='" + cv.varValue + "'";
                            LOGGER.warning(warn);
                            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                                Status.STATUS_WARNING, 0, warn));
                        } else {
                            postwriteValues.put(postWriteAction, cv);
                        }
                    }
                }
            }

            // Holds what the check needs: the resolved variable and instance, and whether the
            // write was mapped, for the warning text.
            CheckInfo checkInfo = new CheckInfo(valImplDescr, mibVar, instance, null, noRemappedWrite, remappedWriteVal);
            // Without lazyCheck, the variable is read back now, before the next variable is
            // written.
            if (!valImplDescr.boolPropertyValue(TAG_LAZY_CHECK)) {
                ConfigValue readValue = performCheck(value, checkInfo);
                result.setConfigData(readValue);
            } else {
                lazyCheckData.put(value, checkInfo);
            }

        } else {
            // As when reading, only a missing instance is reported. A missing MIBVAR alone skips
            // the write silently.
            if (instance == null) {
                // error
                String warn = "Error while writing ImplementDescription " + implDescription.identifier
                    + ", ImplementDescriptionValue " + valImplDescr.identifier
                    + ", MIBVAR=='" + mibVar + "', INSTANCE=='" + instance + "'";
                LOGGER.warning(warn);
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                    Status.STATUS_WARNING, 0, warn));
            }
        }
    }

    /**
     * Polls the device until the reverse-mapped value equals the configuration value that was
     * written. It returns the last value read, or null if the read failed for a reason other than
     * a timeout.
     */
    private ConfigValue performCheck(ConfigVariable value, CheckInfo info) {
        ConfigValue result = null;
        try {
            long start = System.currentTimeMillis();
            String loadedVal;
            String mappedLoadedVal;
            while (true) {
                loadedVal = readValue(getAgent(), info.mibVar, info.instance, info.valImplDescr);
                // remap loaded
                mappedLoadedVal = info.valImplDescr.mapping.getKey(loadedVal);
                boolean noMappedLoaded = (mappedLoadedVal == null);
                mappedLoadedVal = (noMappedLoaded) ? loadedVal : mappedLoadedVal;

                // With suppressDiffWarnOnWrite set, the loop ends after the first read, whatever
                // the value is.
                boolean handleDiff = !info.valImplDescr.boolPropertyValue(TAG_SUPPRESS_DIFF_WARN_ON_WRITE)
                    && (!mappedLoadedVal.equals(value.varValue));
                if (!handleDiff) {
                    break;
                }
                // Retries every 250 ms for up to 10 s from the first read. For example, a device
                // that applies the value after 1 s is matched on roughly the fifth read. After 10
                // s, one warning is fired and the last value read is kept.
                if (System.currentTimeMillis() - start < 10000L) {
                    Thread.sleep(250L);
                } else {
                    // The unmapped forms are added to the message only when a mapping was actually
                    // applied.
                    String remappedWriteValMsg = ((info.noRemappedWrite) ? "" : "(unmapped:'" + info.remappedWriteVal + "')");
                    String unmappedLoadedValMsg = ((noMappedLoaded) ? "" : "(unmapped:'" + loadedVal + "')");

                    String warn = "For ImplementDescription: " + implDescription.identifier
                        + ", ImplementDescriptionValue " + info.valImplDescr.identifier
                        + ", value '" + value.varValue + "'" + remappedWriteValMsg + " was written but"
                        + " object returned value '" + mappedLoadedVal + "'" + unmappedLoadedValMsg;
                    LOGGER.warning(warn);
                    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                        Status.STATUS_WARNING, 0, warn));
                    break;
                }
            }
            // set
            result = new ConfigValue(info.valImplDescr.identifier, mappedLoadedVal, info.mibVar, info.instance);
        } catch (TimeoutPduException ex) {
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        } catch (Exception ex) {
            // Any other failure, including an interrupt during the sleep, is reported as a write
            // warning, and the caller receives null.
            Exception valImplEx = new Exception("Error while checking: "
                + info.mibVar + "(" + info.instance + ")", ex);
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(valImplEx));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE,
                Status.STATUS_WARNING, 0, valImplEx));
        }
        return result;
    }

    /**
     * Returns the instance to address: the default INSTANCE when the value is null or empty,
     * otherwise the string with each $name token replaced by the config object's property name.
     */
    String getInstance(String instance) {
        if ((instance == null) || (instance.length() == 0)) {
            instance = INSTANCE;
        }

        // Example: "$slot.$port" with properties slot=3 and port=7 becomes "3.7". When there is no
        // config object, the tokens stay as they are.
        if (instance.indexOf(CHAR_VARIABLE_START) != -1) {
            ConfigObject co = configObjHelper.getConfigObject();
            if (co != null) {
                List<String> replaceableTokens = new ArrayList<String>();
                Pattern p = Pattern.compile(REPLACEABLE_TOKEN_PATTERN);
                Matcher m = p.matcher(instance);
                // All tokens are collected before any replacement, so a repeated token such as
                // "$a.$a" is listed twice, and each replaceFirst consumes one occurrence.
                while (m.find()) {
                    replaceableTokens.add(m.group(1));
                }

                for (String token : replaceableTokens) {
                    String varName = token.substring(1);
                    instance = instance.replaceFirst("\\" + token,
                        co.objProperties.get(varName));
                }

            }
        }
        // A substitution that leaves an empty string falls back to the default instance.
        if ((instance == null) || (instance.length() == 0)) {
            instance = INSTANCE;
        }
        return instance;
    }
}
