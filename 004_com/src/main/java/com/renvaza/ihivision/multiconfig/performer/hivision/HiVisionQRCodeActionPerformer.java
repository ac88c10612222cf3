/*
 * Runs configured action sequences for a device, including commands fed with the device's QR code
 * contents, rather than reading and writing stored settings. readDataRow only shows defaults from
 * the implementation description, with variables filled in from the configuration object's
 * "$"-prefixed parameters. writeData gathers dictionary values and action names from the request,
 * adds the same parameters, and runs each action through handleAction. handleAction looks up the
 * implementation, builds an ActionSequence from its commands and executes it with a context that
 * reports progress through the status callbacks. The shared Dictionary carries values into the
 * commands and the ERROR_MESSAGE entry back out.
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
import com.renvaza.multiconfig.data.impl.QrCodeCommand;
import com.renvaza.multiconfig.data.impl.ActionImplementation;
import com.renvaza.multiconfig.data.impl.DictCommand2;
import com.renvaza.multiconfig.data.impl.Command2;
import com.renvaza.multiconfig.data.impl.ImplDescrValue;
import com.renvaza.multiconfig.data.values.ValueRow;
import com.renvaza.multiconfig.data.values.CommonData;
import com.renvaza.multiconfig.data.values.ConfigRequest;
import com.renvaza.multiconfig.data.values.factory.ResultFactory;
import com.renvaza.multiconfig.data.ConfigItem;
import com.renvaza.multiconfig.data.ConfigValueEntry;
import com.renvaza.multiconfig.data.callback.CBData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class HiVisionQRCodeActionPerformer extends HiVisionPerformer {
    private static Logger LOGGER = Logger.getLogger(HiVisionQRCodeActionPerformer.class.getName());

    /**
     * Fills a data row with the default values of the implementation
     * description, with variables replaced from the configuration object.
     *
     * @return The filled DataRow object.
     */
    @Override
    protected ValueRow readDataRow() {
        final ValueRow rsc = ResultFactory.createValueRow();
        for (final ImplDescrValue idv : this.implDescription) {
            try {
                String value = "";
                // Identifiers without a DEFAULT_VAL attribute start from an empty value, which the
                // value map below may still replace.
                if (idv.attributes.containsKey("DEFAULT_VAL")) {
                    final String defaultValue = idv.attributes.get("DEFAULT_VAL");
                    // The dictionary is rebuilt for each identifier that has a default, so each
                    // one sees the parameters as they are at that moment.
                    final Dictionary dictionary = buildDictionary();
                    value = dictionary.replaceVariables(defaultValue, false);
                }
                // map the value to a better representation if provided by map
                final String mappedValue = idv.valueMap.getKey(value);
                value = (mappedValue == null) ? value : mappedValue;

                rsc.add(new ConfigValueEntry(idv.identifier, value));
            } catch (final Exception e) {
                final Exception ex = new Exception(
                        "Error while reading ImplementDescriptionValue: " + idv.identifier,
                        e);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));

                // The status message is built from placeholder keys and the value's label key,
                // while the full stack trace goes to the log; the row gets no entry for this
                // identifier.
                final Exception status = new Exception(
                        "${CM_ERROR_READING_IMPLEMENTATION}: ${"
                                + this.implDescription.getDefinition().getValueDefinition(idv.identifier).labelKey + "}",
                        e);
                this.performerStatusCBSupport
                        .fireCBData(new PerformerMessage(
                                this,
                                CBData.ActionType.ACTION_READ,
                                CBData.StatusCode2.STATUS_WARNING,
                                0,
                                status));
            }
        }
        return rsc;
    }

    @Override
    public void writeData(final ConfigRequest request,
            @SuppressWarnings("unused") final ConfigRequest responseRef) {
        final CommonData cccRequest = request.getCommonData();
        boolean success = false;
        boolean failed = false;
        final Dictionary dictionary = new Dictionary();
        final List<String> imMasks = new ArrayList<String>();
        this.performerStatusCBSupport.fireCBData(new PerformerMessage(
                this,
                CBData.ActionType.ACTION_WRITE,
                CBData.StatusCode2.STATUS_BUSY,
                0));
        for (final ConfigItem ci : cccRequest.getItems()) {
            // Each request item is matched against every description value by identifier; items
            // with no match add nothing.
            for (final ImplDescrValue idv : this.implDescription) {
                if (ci.name.equals(idv.identifier)) {
                    if ((idv.attributes.get("DICTIONARY")) != null) {
                        // A mapping that is blank or missing falls back to the raw request value,
                        // so a blank mapping does not replace what was requested.
                        String dictionaryValue =
                                StringUtils.isNotBlank(idv.valueMap
                                        .get(ci.value)) ?
                                idv.valueMap.get(ci.value) : ci.value;
                        dictionary.put(ci.name, dictionaryValue);
                    }
                    final String anchor = idv.attributes.get("ACTION");
                    if (StringUtils.isNotBlank(anchor)) {
                        // Action names keep request order, and the same action named by two items
                        // is run twice.
                        imMasks.add(anchor);
                    }
                }
            }
        }
        // Configuration parameters are added after the request values, so a parameter such as
        // $NAME, stored as NAME, overwrites a request entry of the same name.
        for (final String key : this.configObjHelper.getConfigObject().parameters
                .keySet()) {
            if (key.startsWith("$")) {
                dictionary.put(key.substring(1),
                        this.configObjHelper.getConfigObject().parameters.get(key));
            }
        }
        String errorMsg = "";
        // The final status is OK only if every action succeeded. errorMsg keeps the message of the
        // last failed action. With no actions at all, success stays false and an error with an
        // empty message is reported.
        for (final String mask : imMasks) {
            try {
                success = this.handleAction(mask, dictionary);
            } catch (final ActionFailedException e) {
                // A thrown ActionFailedException ends the write at once with a RuntimeException
                // that prefers the dictionary's ERROR_MESSAGE as its message; later actions are
                // not run and no final status is sent.
                final String de = dictionary.get("ERROR_MESSAGE");
                if ((de != null) && (!de.isEmpty())) {
                    throw new RuntimeException(de, e);
                }
                throw new RuntimeException(e);
            }
            if (!success) {
                failed = true;
                // ERROR_MESSAGE may be absent, so errorMsg can be null here; the final message
                // turns null into an empty string.
                errorMsg = dictionary.get("ERROR_MESSAGE");
            }
        }
        final CBData.StatusCode2 statusCode = success && !failed ?
                CBData.StatusCode2.STATUS_OK : CBData.StatusCode2.STATUS_ERROR;
        this.performerStatusCBSupport.fireCBData(new PerformerMessage(
                this,
                CBData.ActionType.ACTION_WRITE,
                statusCode,
                100,
                errorMsg == null ? "" : errorMsg));
    }

    /**
     * Strips the leading $ from each configuration parameter key, e.g. $NAME becomes NAME, and
     * leaves out keys without it; writeData builds the same entries inline.
     */
    private Dictionary buildDictionary() {
        final Dictionary dictionary = new Dictionary();
        for (final String key : this.configObjHelper.getConfigObject().parameters
                .keySet()) {
            if (key.startsWith("$")) {
                dictionary.put(key.substring(1), this.configObjHelper
                        .getConfigObject().parameters.get(key));
            }
        }
        return dictionary;
    }

    private ActionImplementation findActionImplementation(final String actionMask)
            throws ActionImplementationNotFound {
        final ActionImplementation ret = this.implDescription.getActionImplementation(actionMask);
        // A missing implementation becomes ActionImplementationNotFound, with the action name in
        // its message.
        if (ret == null) {
            throw new ActionImplementationNotFound(
                    "ActionImplementation not found: " + actionMask);
        }
        return ret;
    }

    private boolean handleAction(final String actionMask,
            final Dictionary dictionary) throws ActionFailedException {
        final ActionImplementation action = this
                .findActionImplementation(actionMask);
        // The context forwards command progress to the status callbacks: busy with the given
        // percentage when there is no throwable, and a warning carrying the throwable otherwise.
        // Its dictionary is the one passed in, so changes that commands make are visible to
        // writeData afterwards.
        final ActionContext actionContext = new ActionContext() {

            @Override
            public void progress(final int value, final Throwable t) {
                PerformerMessage message;
                if (t == null) {
                    message =
                            new PerformerMessage(HiVisionQRCodeActionPerformer.this,
                                    CBData.ActionType.ACTION_WRITE,
                                    CBData.StatusCode2.STATUS_BUSY,
                                    value);
                } else {
                    message =
                            new PerformerMessage(HiVisionQRCodeActionPerformer.this,
                                    CBData.ActionType.ACTION_WRITE,
                                    CBData.StatusCode2.STATUS_WARNING,
                                    value,
                                    t);
                }
                HiVisionQRCodeActionPerformer.this.performerStatusCBSupport.fireCBData(message);
            }
        };
        actionContext.setDictionary(dictionary);
        final ActionSequence actionSequence = this.buildActionSequence(action);
        actionSequence.execute(actionContext);
        // The result comes from the context after the whole sequence has run, not from execute
        // itself.
        return actionContext.isSuccessful();
    }

    private ActionSequence buildActionSequence(
            final ActionImplementation actionImplementation) {
        final ActionSequence ret = new ActionSequence();
        // The ignore-error flag is copied from the implementation and left to ActionSequence to
        // apply.
        ret.setIgnoreError(actionImplementation.isIgnoreError());
        for (final Command2 command : actionImplementation.getCommands()) {
            IExecutable next = null;
            // Commands are added in their configured order. QR code commands get the device's QR
            // code contents, dictionary commands get their variable and value, and any other
            // command type is dropped.
            if (command instanceof QrCodeCommand) {
                next =
                        createQRCodeCommand((QrCodeCommand) command, this
                                .getGuiContainer().getDevice().getQrCodeContents());
            } else if (command instanceof DictCommand2) {
                next =
                        createDictCommandSequence((DictCommand2) command);
            }
            if (next != null) {
                ret.add(next);
            }
        }
        return ret;
    }

    private static IExecutable createQRCodeCommand(
            final QrCodeCommand qrCodeCommand, final String qrCodeData) {
        // The QR code data is fetched as a string when the sequence is built, so the command uses
        // the contents from that moment, not from when it runs.
        return new QRCommand(qrCodeCommand.getTarget(), qrCodeData,
                qrCodeCommand.getVariable());
    }

    private IExecutable createDictCommandSequence(final DictCommand2 dictCommand) {
        // Returns one command that holds the variable name and the value given in the
        // configuration.
        return new DictCommand(dictCommand.getVariable(),
                dictCommand.getValue());
    }
}
