/*
 * Reads and writes configuration values through named actions. On read, a value whose description
 * has both a MIB variable and a resolved instance goes to the parent SNMP performer, and any other
 * value falls back to a default with object-property variables substituted. On write, each
 * submitted variable is turned into a Dictionary entry through its description's mappings, the
 * ACTION names it carries are collected, and $-prefixed object properties are added. Each
 * collected action is then resolved to an ActionImplementation, built into an ActionSequence of
 * command objects and run against the agent with that one dictionary. Progress and the final
 * outcome go out through performerStatusCBSupport, not through a returned row.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.collectionstuff.KeyValueMapping;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.actions.ActionContext;
import com.renvaza.ihivision.actions.ActionException;
import com.renvaza.ihivision.actions.ActionFailedException;
import com.renvaza.ihivision.actions.ActionImplementationNotFound;
import com.renvaza.ihivision.actions.ActionSequence;
import com.renvaza.ihivision.actions.CheckCommand;
import com.renvaza.ihivision.actions.DictCommand;
import com.renvaza.ihivision.actions.Dictionary;
import com.renvaza.ihivision.actions.GetCommand;
import com.renvaza.ihivision.actions.GetTableCommand;
import com.renvaza.ihivision.actions.HttpCommand;
import com.renvaza.ihivision.actions.IExecutable;
import com.renvaza.ihivision.actions.PollCommand;
import com.renvaza.ihivision.actions.SetCommand;
import com.renvaza.ihivision.actions.TelnetCommandSequence;
import com.renvaza.ihivision.actions.WaitCommand;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ActionImplementation;
import com.renvaza.multiconfig.model.configdescription.CommandImplementation;
import com.renvaza.multiconfig.model.configdescription.DictCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.HttpCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.TelnetCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.TelnetCommandSequenceImplementation;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.snmp.SnmpException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class ActionPerformer extends AgentSnmpMibVarPerformer {

    private static final Logger LOGGER = Logger.getLogger(ActionPerformer.class.getName());

    /**
     * A live read needs both values. For example, MIBVAR set but INSTANCE resolving to null takes
     * the default branch.
     */
    @Override
    protected void readDataValue(final ConfigValueRow result, final ImplementDescriptionValue valImplDescr) throws InterruptedException, SnmpException {
        String mibVar = valImplDescr.properties.get("MIBVAR");
        String instance = getInstance(valImplDescr.properties.get("INSTANCE"));

        if (mibVar != null && instance != null) {
            super.readDataValue(result, valImplDescr);
        } else {
            // Without DEFAULT_VAL the value stays empty, and the empty string still goes through
            // the mapping lookup below.
            String varValue = "";
            if (valImplDescr.properties.containsKey("DEFAULT_VAL")) {
                varValue = valImplDescr.properties.get("DEFAULT_VAL");
                // This dictionary holds only the $-prefixed object properties, so a default can
                // refer to those but not to other variables' values.
                Dictionary dictionary = buildDictionary();
                varValue = dictionary.replaceVariables(varValue, false);
            }
            // The lookup uses getKey, the opposite direction to the get used on write; when it
            // yields null the unmapped value is kept.
            String mappedVal = valImplDescr.mapping.getKey(varValue);
            varValue = mappedVal == null ? varValue : mappedVal;
            result.setConfigData(new ConfigValue(valImplDescr.identifier, varValue));
        }
    }

    /**
     * Status is sent as BUSY at 0 before any work, then as OK or ERROR at 99 after all actions;
     * the method itself returns null.
     */
    @Override
    public ConfigValueRow writeDataRow(ConfigVarOrigInstRow singleData) {
        getAgent();
        boolean lastHandlingSuccess = false;
        // The same dictionary object is handed to every action of this write and read back
        // afterwards for ERROR_MESSAGE.
        Dictionary dictionary = new Dictionary();
        // Actions are collected in variable order. The same name can appear more than once if
        // several variables carry it, and each entry is run separately.
        List<String> actionList = new ArrayList<String>();

        performerStatusCBSupport
            .fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));

        // Every submitted variable is paired with every description entry, so the else branch runs
        // for each non-matching pair, not once per description.
        for (ConfigVariable value : singleData.getElementIterable()) {
            for (ImplementDescriptionValue valImplDescr : implDescription) {
                if (value.varName.equals(valImplDescr.identifier)) {
                    if (valImplDescr.properties.containsKey("DICTIONARY")) {
                        // The dictionary value comes from the plain mapping first, then the
                        // extended mapping, then the raw user value; blank mapped values count as
                        // absent. For example, raw value on with mapping on->1 stores 1, and with
                        // no mappings it stores on.
                        String mappedValue = valImplDescr.mapping.get(value.varValue);
                        boolean mapped = StringUtils.isNotBlank(mappedValue);
                        String extenedMappedValue = valImplDescr.extendedMapping.get(value.varValue);
                        boolean extenedMapped = StringUtils.isNotBlank(extenedMappedValue);
                        String symbolValue = mapped ? valImplDescr.mapping.get(value.varValue) : extenedMapped
                                ? valImplDescr.extendedMapping.get(value.varValue) : value.varValue;
                        dictionary.put(value.varName, symbolValue);

                        // if there's an extension mappng found, put the extension into the dictionary
                        KeyValueMapping mappedExtValue = valImplDescr.extensionMapping.get(value.varValue);
                        // The extension's own key and value become a separate entry, so one user
                        // value can set two dictionary keys.
                        if (mappedExtValue != null) {
                            dictionary.put(mappedExtValue.getKey(), mappedExtValue.getValue());
                        }
                    }

                    // ACTION is collected whether or not DICTIONARY is set, so a variable can
                    // trigger an action without adding a dictionary entry.
                    String actionEntry = valImplDescr.properties.get("ACTION");
                    if (StringUtils.isNotBlank(actionEntry)) {
                        actionList.add(actionEntry);
                    }
                } else {
                    // take the default value for manatory values where user has not specified something
                    if (singleData.getConfigData(valImplDescr.identifier) == null) {
                        if (valImplDescr.properties.containsKey("DICTIONARY")) {
                            if (valImplDescr.properties.containsKey("MANDATORY_VAL")) {
                                dictionary.put(valImplDescr.identifier, valImplDescr.properties.get("MANDATORY_VAL"));
                            }
                        }
                    }
                }
            }
        }

        // Add the object properties to the dictionary so they can be accessed in the communication layer
        // The object properties have identifiers starting with a $ so we can easily recognize them!
        for (String key : configObjHelper.getConfigObject().objProperties.keySet()) {
            // substring(1) strips the marker, so property $HOST becomes key HOST; these entries
            // are put after the variable entries.
            if (key.startsWith("$")) {
                dictionary.put(key.substring(1), configObjHelper.getConfigObject().objProperties.get(key));
            }
        }

        String reason = "";
        boolean anyHandlingFailed = false;

        // Actions run in collection order. An ActionFailedException aborts the whole write with a
        // RuntimeException that carries ERROR_MESSAGE when one is set, and no final status
        // callback is sent.
        for (String currentActionEntry : actionList) {
            try {
                lastHandlingSuccess = handleAction(currentActionEntry, dictionary);
            } catch (ActionFailedException ex) {
                String msg = dictionary.get("ERROR_MESSAGE");
                if (msg == null || msg.isEmpty()) {
                    throw new RuntimeException(ex);
                } else {
                    throw new RuntimeException(msg, ex);
                }
            }
            // A false result does not stop the loop; later actions still run. reason keeps the
            // ERROR_MESSAGE read after the most recent failing action.
            if (!lastHandlingSuccess) {
                anyHandlingFailed = true;
                reason = dictionary.get("ERROR_MESSAGE");
            }
        }

        // STATUS_OK is reported only when no action failed. An empty action list leaves
        // lastHandlingSuccess false, so STATUS_ERROR is reported.
        ObjectConfigStatus.Status resultingStatus = lastHandlingSuccess && !anyHandlingFailed ? ObjectConfigStatus.Status.STATUS_OK
                : ObjectConfigStatus.Status.STATUS_ERROR;
        // For example, with actions A then B, where A returns false and B returns true,
        // anyHandlingFailed stays true, so ERROR is sent with A's message. A null message is sent
        // as an empty string.
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, resultingStatus, 99, reason == null ? ""
                                                                                                                                                   : reason));
        return null;
    }

    private Dictionary buildDictionary() {
        Dictionary dictionary = new Dictionary();

        // Add the object properties to the dictionary so they can be accessed in the communication layer
        // The object properties have identifiers starting with a $ so we can easily recognize them!
        for (String key : configObjHelper.getConfigObject().objProperties.keySet()) {
            if (key.startsWith("$")) {
                dictionary.put(key.substring(1), configObjHelper.getConfigObject().objProperties.get(key));
            }
        }
        return dictionary;
    }

    /** @param identifier
     *            Name of an ActionImplementation
     * @return the found ActionImplementation
     * @throws ActionImplementationNotFound if no ActionImplementation could be resolved by the given name */
    private ActionImplementation findActionImplementation(String identifier) throws ActionImplementationNotFound {
        ActionImplementation acimpl = implDescription.getActionImplementation(identifier);
        if (acimpl == null) {
            throw new ActionImplementationNotFound("ActionImplementation not found: " + identifier);
        }

        return acimpl;
    }

    /** @param actionName
     *            name of the action to be handled. The
     *            {@link ActionImplementation} defined under the given name has to be available in the implementation description
     * @param dictionary
     *            the dictionary used for the actual action
     * @return success indicator
     * @throws ActionFailedException */
    private boolean handleAction(String actionName, Dictionary dictionary) throws ActionFailedException {
        ActionImplementation actionImplementation = findActionImplementation(actionName);

        // create agent based context
        ActionContext actionContext = new ActionContext() {
            @Override
            public void progress(int progressPercentage, Throwable error) {
                PerformerStatusCB cb;

                if (error == null) {
                    cb = new PerformerStatusCB(ActionPerformer.this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY,
                                               progressPercentage);
                } else if (ActionException.class.isInstance(error)
                        && ActionException.class.cast(error).getType().equals(ActionException.Type.Information)) {
                    cb = new PerformerStatusCB(ActionPerformer.this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_NOTE,
                                               progressPercentage, error.getMessage());
                } else {
                    cb = new PerformerStatusCB(ActionPerformer.this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING,
                                               progressPercentage, error);
                }
                performerStatusCBSupport.fireCBData(cb);
            }

        };
        actionContext.setAgent(getAgent());
        actionContext.setDictionary(dictionary);

        // create agent independent action sequence
        ActionSequence actionSequence = buildActionSequence(actionImplementation);
        // execute actions
        actionSequence.execute(actionContext);

        // Success is read from the context after execute returns, not from execute itself.
        return actionContext.isSuccessful();
    }

    private ActionSequence buildActionSequence(ActionImplementation actionImplementation) {
        ActionSequence actionSequence = new ActionSequence();
        // The action-level ignoreError flag is set on the sequence before any command is added.
        actionSequence.setIgnoreError(actionImplementation.isIgnoreError());

        // loop through all command implementations and create the commands to be executed
        for (CommandImplementation currentCommand : actionImplementation.getCommands()) {
            IExecutable newCommand;

            // The specialised implementations are checked before the generic fallback because they
            // are CommandImplementation instances too; reordering would send them to
            // createCommand.
            if (currentCommand instanceof HttpCommandImplementation) {
                newCommand = createHttpCommand((HttpCommandImplementation) currentCommand);
            } else if (currentCommand instanceof TelnetCommandSequenceImplementation) {
                newCommand = createTelnetCommandSequence((TelnetCommandSequenceImplementation) currentCommand);
            } else if (currentCommand instanceof DictCommandImplementation) {
                newCommand = createDictCommandSequence((DictCommandImplementation) currentCommand);
            } else {
                newCommand = createCommand(currentCommand);
            }

            actionSequence.add(newCommand);
        }

        return actionSequence;
    }

    private static IExecutable createCommand(CommandImplementation commandConfig) {
        // Comparing with == makes a null setting count as false.
        boolean ignoreTimeout = CommandImplementation.IgnoreTimeout.Yes == commandConfig.getIgnoreTimeout();
        boolean onTimeoutExpression = CommandImplementation.OnTimeoutExpression.Yes == commandConfig.getOnTimeoutExpressionTrue();

        if (CommandImplementation.Type.Set.equals(commandConfig.getType())) {
            return new SetCommand(commandConfig.getMibVariable(), commandConfig.getInstance(), commandConfig.getExpression(), ignoreTimeout);
        } else if (CommandImplementation.Type.Get.equals(commandConfig.getType())) {
            return new GetCommand(commandConfig.getMibVariable(), commandConfig.getInstance(), commandConfig.getExpression(), ignoreTimeout);
        } else if (CommandImplementation.Type.Poll.equals(commandConfig.getType())) {
            // A missing or unconvertible poll interval falls back to 0 and max poll count to -1.
            // The last flag is true only when the limit return value is Ok.
            return new PollCommand(commandConfig.getExpression(), ignoreTimeout, onTimeoutExpression, ConversionUtils
                    .convertToInt(commandConfig.getPollIntDeziSec(), 0), ConversionUtils.convertToInt(commandConfig.getMaxPollCount(), -1),
                                   CommandImplementation.PollLimitValue.Ok == commandConfig.getPollLimitRetVal());
        } else if (CommandImplementation.Type.Check.equals(commandConfig.getType())) {
            return new CheckCommand(commandConfig.getExpression(), ignoreTimeout, onTimeoutExpression);
        } else if (CommandImplementation.Type.GetTable.equals(commandConfig.getType())) {
            return new GetTableCommand(commandConfig.getMibVariable(), commandConfig.getFile(), ignoreTimeout);
        } else if (CommandImplementation.Type.Wait.equals(commandConfig.getType())) {
            return new WaitCommand(commandConfig.getWaitMillis());
        } else {
            return null;
        }
    }

    private static IExecutable createHttpCommand(HttpCommandImplementation commandConfig) {
        // Each flag is true only for its explicit enum value, so null settings yield false.
        boolean download = HttpCommandImplementation.TransferType.Download == commandConfig.getTransferType();
        boolean secure = HttpCommandImplementation.Secure.Yes == commandConfig.getSecure();
        boolean post = HttpCommandImplementation.Post.Yes == commandConfig.getPost();

        return new HttpCommand(download, commandConfig.getFile(), secure, post, commandConfig.getHttpPortNumber(), commandConfig.getHttpsPortNumber(),
                               commandConfig.getFileName(), commandConfig.getProductFamilyType(), commandConfig.getFileType(), commandConfig.getHandledCodes());
    }

    private static IExecutable createTelnetCommandSequence(TelnetCommandSequenceImplementation commandConfig) {
        TelnetCommandSequence ret = new TelnetCommandSequence();
        // Telnet steps are added in list order, each with its wait-for text, timeout and file.
        for (TelnetCommandImplementation telnetCommandImplementation : commandConfig.getCommandList()) {
            ret.add(telnetCommandImplementation.getCommand(), telnetCommandImplementation.getWaitfor(), telnetCommandImplementation.getTimeout(),
                    telnetCommandImplementation.getFile());
        }
        return ret;
    }

    private IExecutable createDictCommandSequence(DictCommandImplementation commandConfig) {
        // The variable name and value are passed through exactly as configured.
        return new DictCommand(commandConfig.getVar(), commandConfig.getValue());
    }
}
