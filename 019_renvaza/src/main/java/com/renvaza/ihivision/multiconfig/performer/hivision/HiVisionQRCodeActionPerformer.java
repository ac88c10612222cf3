/*
 * Runs configured actions, built from QR code and dictionary commands, for a config object, and
 * supplies default values when reading. readDataRow fills each identifier from its DEFAULT_VAL
 * property, with variables replaced from a dictionary of the object's "$"-prefixed properties,
 * then reverse maps it. writeData collects dictionary entries and action names from the incoming
 * variables and adds the object properties. It then runs each action through handleAction, which
 * builds an ActionSequence from the ActionImplementation's commands and executes it with a context
 * that relays progress as status callbacks. The final status is OK only when every action reported
 * success.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.actions.ActionContext;
import com.renvaza.ihivision.actions.ActionFailedException;
import com.renvaza.ihivision.actions.ActionImplementationNotFound;
import com.renvaza.ihivision.actions.ActionSequence;
import com.renvaza.ihivision.actions.DictCommand;
import com.renvaza.ihivision.actions.Dictionary;
import com.renvaza.ihivision.actions.IExecutable;
import com.renvaza.ihivision.actions.QRCommand;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ActionImplementation;
import com.renvaza.multiconfig.model.configdescription.CommandImplementation;
import com.renvaza.multiconfig.model.configdescription.DictCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.QRCodeCommandImplementation;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class HiVisionQRCodeActionPerformer extends HiVisionPerformer {

    private static Logger LOGGER = Logger.getLogger(HiVisionQRCodeActionPerformer.class.getName());

    @Override
    protected ConfigValueRow readDataRow() {
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        for (ImplementDescriptionValue valImplDescr : this.implDescription) {
            try {
                // Identifiers without a DEFAULT_VAL property read as "" before mapping.
                String varValue = "";
                if (valImplDescr.properties.containsKey("DEFAULT_VAL")) {
                    varValue = valImplDescr.properties.get("DEFAULT_VAL");
                    Dictionary dictionary = this.buildDictionary();
                    varValue = dictionary.replaceVariables(varValue, false);
                }
                // Reverse mapping turns the default into its config-side key, and the default is
                // kept when the lookup returns null.
                String mappedVal = valImplDescr.mapping.getKey(varValue);
                varValue = mappedVal == null ? varValue : mappedVal;
                result.setConfigData(new ConfigValue(valImplDescr.identifier, varValue));
            }
            catch (Exception ex) {
                // Two exceptions are built: a detailed one for the log, and a user-facing one made
                // of localization placeholders and the description value's label, which goes out
                // as a READ warning.
                Exception valImplLog = new Exception("Error while reading ImplementDescriptionValue: "+ valImplDescr.identifier, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplLog));
                Exception valImplEx = new Exception("${CM_ERROR_READING_IMPLEMENTATION}: ${"+ this.implDescription.getConfigDescription().getConfigDescriptionValue(valImplDescr.identifier).label +"}", ex);
                this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        return result;
    }

    public void writeData( ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable ) {
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();

        // Starts as false, so a write with no actions at all ends with STATUS_ERROR.
        boolean lastHandlingSuccess = false;
        boolean anyHandlingFailed = false;
        // This single dictionary is passed to every action's context in turn, and it is read
        // afterwards for ERROR_MESSAGE.
        Dictionary dictionary = new Dictionary();
        List<String> actionList = new ArrayList<String>();

        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        // Each variable is compared with every description value. Action names are collected in
        // row order and duplicates are kept, so the same action can run more than once.
        for (ConfigVariable value : singleData.getElementIterable()) {
            for (ImplementDescriptionValue valImplDescr : this.implDescription) {
                if (value.varName.equals(valImplDescr.identifier)) {
                    // DICTIONARY
                    String dictEntry = valImplDescr.properties.get("DICTIONARY");
                    // Only a present DICTIONARY property matters, whatever its value. The entry is
                    // stored under the variable name.
                    if (dictEntry != null) {
                        String mappedValue = valImplDescr.mapping.get(value.varValue);
                        // A null or blank mapped value falls back to the raw value. For example,
                        // "yes" with mapping "yes"->"1" stores "1", while an unmapped "yes" stores
                        // "yes".
                        boolean mapped = StringUtils.isNotBlank(mappedValue);
                        String symbolValue = mapped ? valImplDescr.mapping.get(value.varValue) : value.varValue;
                        dictionary.put(value.varName, symbolValue);
                    }
                    // Add action
                    String actionEntry = valImplDescr.properties.get("ACTION");
                    // Blank ACTION properties are skipped, so they never reach handleAction.
                    if (StringUtils.isNotBlank(actionEntry)) {
                        actionList.add(actionEntry);
                    }
                }
            }
        }

        //Add Configobject properties to current dictionary
        for (String key : this.configObjHelper.getConfigObject().objProperties.keySet()) {
            // Only "$"-prefixed object properties are added, with the prefix dropped ("$IP"
            // becomes "IP"), after all variable entries.
            if (key.startsWith("$")) {
                dictionary.put(key.substring(1), this.configObjHelper.getConfigObject().objProperties.get(key));
            }
        }

        String reason = "";
        for (String currentActionEntry : actionList) {
            try {
                lastHandlingSuccess = this.handleAction(currentActionEntry, dictionary);
            }
            catch (ActionFailedException ex) {
                String msg = dictionary.get("ERROR_MESSAGE");
                if (msg != null && !msg.isEmpty()) {
                    // An ActionFailedException aborts the whole write and skips the final status
                    // callback. The ERROR_MESSAGE entry, when non-empty, becomes the
                    // RuntimeException message.
                    throw new RuntimeException(msg, ex);
                } else {
                    throw new RuntimeException(ex);
                }
            }
            if (!lastHandlingSuccess) {
                // A failed action does not stop later actions, and the final status is then
                // STATUS_ERROR. The reason is the error message from the most recent failure, or
                // null.
                anyHandlingFailed = true;
                reason = dictionary.get("ERROR_MESSAGE");
            }
        }

        // The lastHandlingSuccess test adds nothing once the list has run, except in the
        // empty-list case, where it forces STATUS_ERROR.
        ObjectConfigStatus.Status resultingStatus = (lastHandlingSuccess && !anyHandlingFailed) ? ObjectConfigStatus.Status.STATUS_OK : ObjectConfigStatus.Status.STATUS_ERROR;
        // A null reason, when the failing action set no ERROR_MESSAGE, is sent as "".
        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, resultingStatus, 100, (reason == null) ? "" : reason));
    }

    /**
     * Builds the same "$"-property entries as writeData, but without any variable entries; it is
     * used only for reading defaults.
     */
    private Dictionary buildDictionary() {
        Dictionary dictionary = new Dictionary();
        for (String key : this.configObjHelper.getConfigObject().objProperties.keySet()) {
            if (key.startsWith("$")) {
                dictionary.put(key.substring(1), this.configObjHelper.getConfigObject().objProperties.get(key));
            }
        }
        return dictionary;
    }

    private ActionImplementation findActionImplementation(String identifier) throws ActionImplementationNotFound {
        ActionImplementation acimpl = this.implDescription.getActionImplementation(identifier);
        // A missing implementation is turned into ActionImplementationNotFound instead of
        // returning null.
        if (acimpl == null) {
            throw new ActionImplementationNotFound("ActionImplementation not found: " + identifier);
        }
        return acimpl;
    }

    private boolean handleAction(String actionName, Dictionary dictionary) throws ActionFailedException {
        ActionImplementation actionImplementation = this.findActionImplementation(actionName);
        // Progress without an error becomes a BUSY WRITE status at the given percentage. Progress
        // with an error becomes a WARNING that carries the error.
        ActionContext actionContext = new ActionContext() {
            @Override
            public void progress(int progressPercentage, Throwable error) {
                PerformerStatusCB cb;
                if (error == null) {
                    cb = new PerformerStatusCB(HiVisionQRCodeActionPerformer.this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, progressPercentage);
                }
                else {
                    cb = new PerformerStatusCB(HiVisionQRCodeActionPerformer.this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, progressPercentage, error);
                }
                HiVisionQRCodeActionPerformer.this.performerStatusCBSupport.fireCBData(cb);
            }
        };
        actionContext.setDictionary(dictionary);
        ActionSequence actionSequence = this.buildActionSequence(actionImplementation);
        actionSequence.execute(actionContext);
        // Success is taken from the context's state after the sequence has executed.
        return actionContext.isSuccessful();
    }

    private ActionSequence buildActionSequence(ActionImplementation actionImplementation) {
        ActionSequence actionSequence = new ActionSequence();
        // The implementation's ignore-error flag is copied onto the sequence.
        actionSequence.setIgnoreError(actionImplementation.isIgnoreError());
        for (CommandImplementation currentCommand : actionImplementation.getCommands()) {
            IExecutable newCommand = null;
            if (currentCommand instanceof QRCodeCommandImplementation) {
                // The QR contents come from the GUI container's device when the sequence is built.
                // Command types other than the two handled here are skipped.
                newCommand = HiVisionQRCodeActionPerformer.createQRCodeCommand((QRCodeCommandImplementation)currentCommand, this.getGuiContainer().getDevice().getQrCodeContents());
            } else if (currentCommand instanceof DictCommandImplementation) {
                newCommand = this.createDictCommandSequence((DictCommandImplementation)currentCommand);
            }
            if (newCommand != null) {
                actionSequence.add(newCommand);
            }
        }
        return actionSequence;
    }

    private static IExecutable createQRCodeCommand(QRCodeCommandImplementation commandConfig, String qrCode) {
        // Passes the configured file, the device's QR contents and the configured size to the QR
        // command.
        return new QRCommand(commandConfig.getFile(), qrCode, commandConfig.getQRSize());
    }

    private IExecutable createDictCommandSequence(DictCommandImplementation commandConfig) {
        // Passes the command's variable name and value to a new DictCommand.
        return new DictCommand(commandConfig.getVar(), commandConfig.getValue());
    }
}
